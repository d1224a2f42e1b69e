/*
 * Shows one story as a scrolling page: a header with the story name, owner and cover, then a list
 * of dated image entries with comment, like and share buttons. onCreate calls initViews, which
 * takes the Story from the intent (or only its id), and then initDatas, whose getStory request is
 * answered in httpComplete under GET_STORY; that handler rebuilds storys, imageStorys and the
 * adapter. Click handlers read a position from a view's tag and index into storys, so that list
 * must match the adapter's rows. Favourite and like requests change the shared Story objects and
 * button states; sharing goes through a popup whose buttons fall through to share.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.chen.story.StoryImagePreviewActivity;
import cn.brarafen.ishow.adapter.StoryImagesAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StorySay;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryImagesActivity extends BaseFragmentScrollViewActivity<Story> implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Either the Story from the intent, or a stub that holds only story_id; succGetModle replaces
	 * it with the server model after each load.
	 */
	private Story story = null;
	/**
	 * Entries in server order; list positions and button tags index into it, so it is swapped as a
	 * whole together with the adapter's data.
	 */
	private ArrayList<Story> storys = new ArrayList<Story>();
	/**
	 * The entries with a non-empty cover_url, in list order; handed to the preview screen as its
	 * page set.
	 */
	private ArrayList<Story> imageStorys = new ArrayList<Story>();
	private TextView storyNameTv;
	private TextView weddingNameTv;
	private ListView imageLin;
	private StoryImagesAdapter storyImagesAdapter;
	/**
	 * REQUEST_EDIT is an activity request code and the other constants are HTTP codes routed by
	 * httpComplete, so the shared value 1 does not clash.
	 */
	private final int REQUEST_EDIT = 1;
	private final int GET_STORY = 1;
	private final int HTTP_ZAN = 2;
	private final int GET_USER = 3;
	private final int CORRECT = 4;
	private final int DIS_CORRECT = 5;
	private View titles;
	/**
	 * Reused buffer for getLocationOnScreen, where index 0 is x and index 1 is y.
	 */
	int[] locations = new int[2];
	// Makes the title bar opaque once the wedding name has scrolled off the top of the screen
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The message content is ignored. For example, y = 120 means the name is still on
			// screen, so the bar stays transparent; y = -40 turns it white.
			weddingNameTv.getLocationOnScreen(locations);
			if (locations[1] > 0) {
				titles.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			} else {
				titles.setBackgroundColor(getResources().getColor(R.color.white));
			}
		};
	};
	
    private View rootV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because getStory reads story.story_id, which initViews sets.
		setContentView(R.layout.activity_story_list_show);
		initViews();
		initDatas();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// Posts an event keyed by EditStoryBeforeActivity's class name, then reloads the whole
		// story.
		EventUtils.postMainMethod(EditStoryBeforeActivity.class.getName());
		initDatas();
	}

	@Override
	protected void initDatas() {
		getStory();
	}

	private ImageView correctIv;

	@Override
	protected void initViews() {
		correctIv = (ImageView) findViewById(R.id.correct);
		rootV = findViewById(R.id.root);
		titles = findViewById(R.id.top_title_root);
		View s = findViewById(R.id.scroll);
		s.setOnTouchListener(this);
		// Without this extra the id comes from Config.ID and defaults to 0.
		story = (Story) getIntent().getSerializableExtra(
				Story.class.getName());
		// Starts empty; the GET_STORY response fills it.
		storyImagesAdapter = new StoryImagesAdapter(this, new ArrayList<Story>(),
				R.layout.item_story_image);
		storyNameTv = (TextView) findViewById(R.id.story_name);
		storyNameTv.setFocusable(false);
		storyNameTv.setEnabled(false);
		weddingNameTv = (TextView) findViewById(R.id.wedding_name);
		findViewById(R.id.head_bg).setOnClickListener(this);
		imageLin = (ListView) findViewById(R.id.storys);
		imageLin.setFocusable(false);
		imageLin.setAdapter(storyImagesAdapter);
		imageLin.setOnItemClickListener(this);
		findViewById(R.id.setting).setVisibility(View.GONE);
		
		findViewById(R.id.four_btns).setVisibility(View.VISIBLE);
		// With only an id, the header waits for the server response; a full Story lets the header
		// show at once.
		if (story == null) {
			story = new Story();
			story.story_id = getIntent().getIntExtra(Config.ID, 0);
		}else {
			initShowInfo();
		}
	}
	public void initShowInfo() {
		// isUser is true only when someone is logged in and their uid equals the story owner's
		// uid; it picks the edit icon and the analytics ids used in onClick.
		if (User.getInstance().getBean(this) != null) {
			isUser = User.getInstance().getBean(this).getUid() == story.uid ? true
					: false;
			if (isUser) {
				findViewById(R.id.edit_iv).setVisibility(View.VISIBLE);
			}
		}
		storyNameTv.setText(story.name);
		// Set only while the view is empty, so later reloads keep the first nick name shown.
		if (StringUtils.isEmpty(weddingNameTv.getText().toString())) {
			weddingNameTv.setText(story.nick_name);
		}
		if (!StringUtils.isEmpty(story.head_img_url)) {
			IshowApplication.getBitmapUtils().displayHead(findViewById(R.id.head),
					story.head_img_url);
		}
	}
	
	/**
	 * Asks for page 1 with page_size Integer.MAX_VALUE, so the whole story comes back in one
	 * response and each refresh is a full reload. Exceptions and errors are only printed, so in
	 * that case no response arrives.
	 */
	private void getStory() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.story_id);
			obj.put("page_no", 1);
			obj.put("page_size", Integer.MAX_VALUE);
			HttpTool.post(this, obj, Config.GET_STORY, this, GET_STORY, true,
					R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The tag is the entry's position in storys.
		case R.id.image_frame:
			UmUtils.mark(this, R.string.m20114);
			startActivity(new Intent(this, StoryImagePreviewActivity.class)
					.putExtra(Story.class.getName(),
							storys.get((Integer) v.getTag())));
			break;
		case R.id.head_bg:
			System.out.println(story.toString());
			if (checkIsLogin()) {
				// Tapping your own avatar opens your own page; any other owner opens that user's
				// page with their uid.
				if (User.getInstance().getBean(this).getUid() == story.uid) {
					startActivity(new Intent(this,
							WoActivity.class));
				} else {
					startActivity(new Intent(this,
							FoucsFriendsItemActivity.class).putExtra(
							Config.ID, story.uid));
				}
			}
			break;
		case R.id.say:
			if (isUser) {
				UmUtils.mark(this, R.string.m20113);
			}else {
				UmUtils.mark(this, R.string.m20211);
			}
			startActivity(new Intent(this, StorySaysActivity.class)
					.putExtra(Story.class.getName(),
							storys.get((Integer) v.getTag()))
					.putExtra("hasImage", true));
			break;
		case R.id.share:
			if (isUser) {
				UmUtils.mark(this, R.string.m20105);
			}
			
			// Clicks on the first four children of lin1 and on sina come back to this method;
			// their ids reach the default branch and call share, while cancel only dismisses the
			// popup.
			final View shareUi = getLayoutInflater().inflate(
					R.layout.popup_share, null);
			LinearLayout lin1 = (LinearLayout) shareUi
					.findViewById(R.id.lin1);
			for (int i = 0; i < 4; i++) {
				lin1.getChildAt(i).setOnClickListener(this);
			}
			shareUi.findViewById(R.id.sina).setOnClickListener(this);
			shareUi.findViewById(R.id.cancel).setOnClickListener(this);
			popupWindow = MyDialog.showPopup(shareUi, getWindow(),
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
			popupWindow.showAtLocation(rootV, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.back:
			finish();
			break;
		case R.id.correct:
			if (isUser) {
				UmUtils.mark(this, R.string.m20103);
			}else {
				UmUtils.mark(this, R.string.m20209);
			}
			if (checkIsLogin()) {
				connect();
			}
			break;
		case R.id.gift:
			startActivity(new Intent(this, GiftShowActivity.class)
					.putExtra(Config.ID,
							story.uid).putExtra("type",story.type));
			break;
		case R.id.zan:
			if (isUser) {
				UmUtils.mark(this, R.string.m20112);
			}else {
				UmUtils.mark(this, R.string.m20210);
			}
			// A CompoundButton has already toggled itself before onClick runs, so the
			// not-logged-in branch toggles it back.
			CompoundButton tempButton = (CompoundButton) v;
			if (checkIsLogin()) {
				int position = (Integer) v.getTag();
				// Remembers the button for each position so zan and its callbacks can find it.
				btns.put(position, tempButton);
				zan(storys.get(position), position);
				
			}else {
				tempButton.setChecked(!tempButton.isChecked() ? true : false);
			}
			break;
		case R.id.edit_iv:
			// Editing needs a loaded story; before the first response, a tap rebuilds the views
			// and requests the story again.
			if (isGetStory) {
				startActivityForResult(
						new Intent(this, EditStoryImagesActivity.class)
								.putExtra(Config.ID,
										story.story_id), REQUEST_EDIT);
			}else {
				initViews();
				initDatas();
			}
			break;
		case R.id.say_top:
			if (isUser) {
				UmUtils.mark(this, R.string.m20208);
			}else {
				UmUtils.mark(this, R.string.m20104);
			}
			startActivity(new Intent(this, StorySaysActivity.class).putExtra(
					Story.class.getName(), story).putExtra("isAll", true));
			break;
		case R.id.cancel:
			UmUtils.mark(this, R.string.m20111);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		default:
			share(v);
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK closes this screen, whatever the request code.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Picks the request from is_fav: 0 posts to ADDFOUCSWEDDINGURL with code CORRECT, anything
	 * else posts to DELFAVURL with DIS_CORRECT. The handlers in httpComplete flip is_fav, so the
	 * next tap sends the opposite request.
	 */
	private void connect() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("item_id", story.story_id);
			obj.put("type", 6);
			HttpTool.post(this, obj,
					story.is_fav == 0 ? Config.ADDFOUCSWEDDINGURL
							: Config.DELFAVURL, this,
					story.is_fav == 0 ? CORRECT : DIS_CORRECT, false,
					story.is_fav == 0 ? getString(R.string.correcting) : getString(R.string.dis_correcting), true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		switch (httpCode) {
		case GET_STORY:
			// Ends the base class's loading state. isGetStory then allows the edit screen.
			onPullUpLoadMoreFinish(json);
			isGetStory = true;
			try {
				ArrayList<Story> newStorys = new ArrayList<Story>();
				JSONObject obj = new JSONObject(json);
				Gson gson = new Gson();
				story = succGetModle(json);
				initShowInfo();
				if (!StringUtils.isEmpty(story.cover_url)) {
					IshowApplication.getBitmapUtils().display(
							findViewById(R.id.story_image), story.cover_url);
				}
				correctIv.setImageResource(story.is_fav == 1 ? R.drawable.blue_correct_full
						: R.drawable.blue_correct);
				ArrayList<StorySay> storySays = new ArrayList<StorySay>();
				
				// Story-level comments come from data.comment_list.list.
				JSONArray storySaysArray = obj.getJSONObject("data")
						.getJSONObject("comment_list").getJSONArray("list");
				for (int i = 0; i < storySaysArray.length(); i++) {
					storySays.add(gson.fromJson(storySaysArray.getJSONObject(i)
							.toString(), StorySay.class));
				}
				story.says = storySays;
				
				
				String tempTime = "";
				JSONArray array = obj.getJSONObject("data")
						.getJSONArray("list");
				imageStorys.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					Story item = gson.fromJson(jsonob.toString(),
							Story.class);
					// create_time is epoch milliseconds formatted as a day. isShowDate marks the
					// first entry of each run of the same day: days A, A, B, A give true, false,
					// true, true, because only the previous entry's day is kept.
					String dateStr = DateUtils.longToDate(
							DateStyle.YYYY_MM_DD.getValue(),
							Long.parseLong(item.create_time));
					if (!tempTime.equals(dateStr)) {
						tempTime = dateStr;
						item.isShowDate = true;
					}
					JSONArray saysArray = jsonob.getJSONObject("comment_list").getJSONArray("list");
					ArrayList<StorySay> says = new ArrayList<StorySay>();
					for (int j = 0; j < saysArray.length(); j++) {
						says.add(gson.fromJson(saysArray.getJSONObject(j)
								.toString(), StorySay.class));
						
					}
					// This is the same list already stored in story.says, so the story ends up
					// with its own comments followed by each entry's comments in order.
					storySays.addAll(says);
					item.says = says;
					if (!StringUtils.isEmpty(item.cover_url)) {
						imageStorys.add(item);
					}
					newStorys.add(item);
				}
				story.says = storySays;
				// The list and the adapter are replaced only after the whole array has parsed.
				storys = newStorys;
				storyImagesAdapter.setmDatas(newStorys);
				storyImagesAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		case HTTP_ZAN:
			UmUtils.mark(this, R.string.m20214);
			if (json != null) {
				BaseGsonBean baseGsonBean = new Gson().fromJson(json,
						BaseGsonBean.class);
				if (baseGsonBean.getCode() == 0) {
					if (tempButton.isChecked()) {
						storys.get(
								Integer.parseInt(tempButton.getTag().toString()))
								.is_praise = 1;
						tempButton.setText((Integer.parseInt(tempButton
								.getText().toString()) + 1) + "");
					} else {
						storys.get(
								Integer.parseInt(tempButton.getTag().toString()))
								.is_praise = 0;
						tempButton.setText((Integer.parseInt(tempButton
								.getText().toString()) - 1) + "");
					}
				} else {
					showToast(baseGsonBean.getMsg());
				}
			}
			break;
		// Keeps is_fav in step with the icon, so the next tap of correct sends the opposite
		// request.
		case CORRECT:
			correctIv.setImageResource(R.drawable.blue_correct_full);
			story.is_fav = 1;
			break;
		case DIS_CORRECT:
			correctIv.setImageResource(R.drawable.blue_correct);
			story.is_fav = 0;
			break;
		default:
			break;
		}
	}

	 private void share(View v) {
	 ShareSDK.initSDK(this);
	 Platform platform = null;
	 // Appended to the share link as the android parameter; for example, nextInt 27 gives 27 % 11
	 // = 5, plus 5 = 10.
	 int randomValue = Math.abs(new Random().nextInt()) % 11 + 5;
	 System.out.println(Config.APP_WEB_ROOT + "/wedding/wedding_info.html?"
	 + "&android="
	 + randomValue
	 + "&weddingId="
	 + story.story_id
	 + "  imagephoto "
	 + story.cover_url
	 + "   ---    " + 
	 "艾秀婚礼 — 美好婚姻的开始"
	 + " nickName " + story.name + "的婚礼，快来围观点赞！！");
	 // The gift share link carries story_id and type=1. Only Sina Weibo gets the link appended to
	 // the message text.
	 String msg = "快来看看ta心仪的礼物吧!";
	 String url = Config.APP_WEB_ROOT
	 + "/story/gift/share?" + "&android=" + randomValue + "&storyId="
	 + story.story_id
	 + "&type=" + 1;
	 switch (v.getId()) {
	 case R.id.friend_group:
		 UmUtils.mark(this, R.string.m20106);
		 platform = ShareSDK.getPlatform(WechatMoments.NAME);
		 break;
	 case R.id.wechatfs:
		 UmUtils.mark(this, R.string.m20107);
		 platform = ShareSDK.getPlatform(Wechat.NAME);
		 break;
	 case R.id.qqfriend:
		 UmUtils.mark(this, R.string.m20108);
		 platform = ShareSDK.getPlatform(QQ.NAME);
		 break;
	 case R.id.qqzone:
		 UmUtils.mark(this, R.string.m20109);
		 platform = ShareSDK.getPlatform(QZone.NAME);
		 break;
	 case R.id.sina:
		 UmUtils.mark(this, R.string.m20110);
		 platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		 msg = msg + url;
		 break;
	 default:
		 break;
	 }
	 // The popup closes for any id, but only the five share ids pick a platform; anything else
	 // shares nothing. The image falls back to Config.ICON when the story has no cover.
	 if (popupWindow != null) {
		 popupWindow.dismiss();
	 }
	 if (platform != null) {
		 ShareUtil.showShare(
				 this,
				 url,
				 StringUtils.isEmpty(story.cover_url) ? Config.ICON
						 : story.cover_url, story.name, msg, platform);
	 }
	 }
	 
	@Override
	protected void onPullUpLoadMore() {
		// Pulling up or down both reload the whole story, since getStory always fetches
		// everything.
		super.onPullUpLoadMore();
		getStory();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		getStory();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private CompoundButton tempButton;

	private boolean isUser = false;

	private boolean isGetStory = false;

	PopupWindow popupWindow;
	HashMap<Integer, CompoundButton> btns = new HashMap<Integer, CompoundButton>();

	/**
	 * Updates the count before the request: the button text must be an integer. The checked state
	 * adds or removes one and sets is_praise. A non-zero server code or a failed connection
	 * restores the old count and flips the check back. For example, "7" and checked shows 8; a
	 * failure shows 7 again, unchecked.
	 */
	private void zan(Story pic, final int position) {
		final CompoundButton tempButton = btns.get(position);
		final int nums = Integer.parseInt(tempButton.getText().toString());
		if (tempButton.isChecked()) {
			storys.get(position).is_praise = 1;
			tempButton.setText((nums + 1) + "");
		} else {
			storys.get(position).is_praise = 0;
			tempButton.setText((nums - 1) + "");
		}
		JSONObject o = new JSONObject();
		try {
			// Likes target the entry's own id, not the story's id; type 6 is the same value sent
			// by connect.
			o.put("item_id", pic.id);
			o.put("type", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.ADDSHOWLIKEURL, new HttpOperate() {

			@Override
			public void succ(String json, int httpCode) {
				System.out.println("json " + json);
				if (json != null) {
					BaseGsonBean baseGsonBean = new Gson().fromJson(json,
							BaseGsonBean.class);
					// Success needs no work because the count was already changed.
					if (baseGsonBean.getCode() == 0) {
					} else {
						if (tempButton.isChecked()) {
							storys.get(position).is_praise = 1;
							tempButton.setText(nums + "");
						} else {
							storys.get(position).is_praise = 0;
							tempButton.setText(nums + "");
						}
						tempButton.setChecked(!tempButton.isChecked());
					}
				}
			}

			@Override
			public void loadingOperate(long total, long current,
					boolean isUploading) {

			}

			@Override
			public void httpBefore() {

			}

			@Override
			public void httpAfter() {
			}

			// Same rollback as a rejected response: the text returns to nums and the checked state
			// is inverted.
			@Override
			public void falseConnect(String reason, int httpCode) {
				System.out.println("reason " + reason);
				if (tempButton.isChecked()) {
					storys.get(position).is_praise = 1;
					tempButton.setText(nums + "");
				} else {
					storys.get(position).is_praise = 0;
					tempButton.setText(nums + "");
				}
				tempButton.setChecked(!tempButton.isChecked());
			}
		}, HTTP_ZAN, false, "正在操作", true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only entries with a cover open the preview. The match is by id in imageStorys, falling
		// back to 0 if none is found. For example, storys [A with cover, B without, C with cover]:
		// tapping C (position 2) gives imageStorys [A, C] and imagePosition 1.
		if (!StringUtils.isEmpty(storys.get(position).cover_url)) {
			int currId = storys.get(position).id;
			int imagePosition = 0;
			for (int i = 0; i < imageStorys.size(); i++) {
				if (imageStorys.get(i).id == currId) {
					imagePosition = i;
					break;
				}
			}
			startActivity(new Intent(this, StoryImagePreviewActivity.class)
					.putExtra(Story.class.getName(), imageStorys).putExtra(
							"position", imagePosition).putExtra(Config.FROM, isUser));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean value = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			handler.sendEmptyMessage(1);
			break;
		}
		return value;
		
	}
}
