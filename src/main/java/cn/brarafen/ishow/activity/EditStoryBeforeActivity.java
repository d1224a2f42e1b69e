/*
 * Shows one story's detail page and lets the viewer comment, like, share it, or open its gifts.
 * onCreate calls initViews, which reads the Story passed in the Intent, then initDatas, which
 * posts the story request. httpComplete receives every reply and picks a branch by request code:
 * it fills the header, cover, description and gift card, appends a new comment, or raises the like
 * count. The fields story, gifts, says and popupWindow are shared between the click handlers and
 * the reply handlers, and the Timer is used only to open the keyboard after a delay.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import cn.brarafen.ishow.adapter.StorySaysAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StorySay;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditStoryBeforeActivity extends BaseFragmentScrollViewActivity<Story> implements
		SayclickSpan.SayInterface {
	private View zanRoot;
	private ImageView zanIv;
	private TextView zanTv;
	/**
	 * Request codes passed to HttpTool.post; each comes back as httpCode in httpComplete to choose
	 * which reply branch runs.
	 */
	private final int HTTP_GET_STORY = 1, HTTP_WISH = 2, HTTP_ZAN = 3;
	private View imageRoot;
	private Story story;
	private ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
	/**
	 * Holds whichever popup was shown last, either the share sheet or the comment box, so cancel,
	 * share and a successful comment can dismiss it.
	 */
	private PopupWindow popupWindow;
	private EditText sayEt;
	/**
	 * Backing list of the adapter; comments are added to this same list so that
	 * notifyDataSetChanged shows them.
	 */
	private ArrayList<StorySay> says = new ArrayList<StorySay>();
	private StorySaysAdapter adapter;
	/**
	 * Single timer that schedules ShowKeyTask; it is cancelled in onDestroy so no pending keyboard
	 * task runs after the activity is gone.
	 */
	private Timer t = new Timer();
	private TextView storyNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wish_detail);
		initViews();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		t.cancel();
		super.onDestroy();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// Posts an event keyed by the WoFragment_new class name, then reloads the story from the
		// server.
		EventUtils.postMainMethod(WoFragment_new.class.getName());
		initDatas();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// story stays null when the Intent has no Story extra; getStory then falls back to the
		// integer extra under Config.ID, which defaults to 0.
		story = (Story) getIntent().getSerializableExtra(
				Story.class.getName());
		zanRoot = findViewById(R.id.zan_root);
		zanIv = (ImageView) findViewById(R.id.zan);
		zanTv = (TextView) findViewById(R.id.zan_tv);
		ImageView share = (ImageView) findViewById(R.id.btn_right);
		share.setImageResource(R.drawable.share_img);
		share.setVisibility(View.VISIBLE);
		imageRoot = findViewById(R.id.image_frame);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setFocusable(false);
		listView.setAdapter(adapter = new StorySaysAdapter(this, says,
				R.layout.item_story_say_image, false));
		((Button) findViewById(R.id.hegou)).setText("祝福");
		((TextView) findViewById(R.id.textView1)).setText("");
		storyNameTv = (TextView) findViewById(R.id.story_name);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		getStory();
	}

	private void getStory() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story == null ? getIntent().getIntExtra(Config.ID, 0) : story.story_id);
			obj.put("page_no", 1);
			// page_no 1 with page_size Integer.MAX_VALUE asks for every item in a single page.
			obj.put("page_size", Integer.MAX_VALUE);
			HttpTool.post(this, obj, Config.GET_STORY, this, HTTP_GET_STORY,
					true, R.string.loading,true);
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
		case R.id.commit:
			// The empty check runs before the login check, so a blank comment gets a toast even
			// when logged out.
			if (StringUtils.isEmpty(sayEt.getText().toString())) {
				showToast("评论不能为空");
			} else {
				if (checkIsLogin()) {
					say();
				}
			}
			break;
		case R.id.btn_right: {
			View shareUi = getLayoutInflater().inflate(R.layout.popup_share,
					null);
			LinearLayout lin1 = (LinearLayout) shareUi.findViewById(R.id.lin1);
			// The first four children of lin1, plus sina, get this listener; their ids have no
			// case here, so they fall to the default branch and reach share(v).
			for (int i = 0; i < 4; i++) {
				lin1.getChildAt(i).setOnClickListener(this);
			}
			shareUi.findViewById(R.id.sina).setOnClickListener(this);
			shareUi.findViewById(R.id.cancel).setOnClickListener(this);
			popupWindow = MyDialog.showPopup(shareUi, getWindow(),
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
			popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM,
					0, 0);
		}
			break;
		case R.id.more:
			startActivity(new Intent(this, StoryGiftsActivity.class)
					.putExtra(GiftDetailBean.class.getName(), gifts)
					.putExtra(Story.class.getName(), story));
			break;
		case R.id.buy: {
			UmUtils.mark(this, R.string.m20220);
			// The first gift is the one shown in the gift card filled by getGifts.
			GiftDetailBean gift = gifts.get(0);
			// The story owner opens the gift detail; anyone else opens the give screen with the
			// gift id as a string and the owner's uid as to_uid, both with request code 1.
			if (isMyself()) {
				startActivityForResult(new Intent(this,
						GiftDetailActivity.class).putExtra(
						GiftDetailBean.class.getName(), gift),
						1);
			} else {
				startActivityForResult(new Intent(this,
						GiftGiveActivity.class).putExtra("giftId",
						gift.getId() + "").putExtra("to_uid", story.uid),
						1);
			}
		}
			break;
		case R.id.hegou: {
			View view = getLayoutInflater().inflate(R.layout.page_says_bottom,
					null);
			sayEt = (EditText) view.findViewById(R.id.say);
			view.findViewById(R.id.commit).setOnClickListener(this);
			popupWindow = MyDialog.showPopup(view, findViewById(R.id.root),
					getWindow());
			// Sets the window alpha back to fully opaque right after the comment popup is shown.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			// The keyboard is opened 700 ms later by ShowKeyTask on the timer's thread, not at
			// once.
			t.schedule(new ShowKeyTask(), 700);
		}
			break;
		case R.id.cancel:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20111);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.zan_root:
			if (checkIsLogin()) {
				try {
					JSONObject o = new JSONObject();
					o.put("item_id", story.story_id);
					// type 5 is the same item type that say() sends with a comment.
					o.put("type", 5);
					HttpTool.post(this, o, Config.ADDSHOWLIKEURL, this,
							HTTP_ZAN, true, R.string.zaning,true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.all_story:{
			if (!isMyself()) {
				UmUtils.mark(this, R.string.m20207);
			}
			Intent it = new Intent(this, StoryImagesActivity.class);
			it.putExtra(Story.class.getName(), story);
			startActivity(it);
		}
			break;
		// Any id not listed above, such as the share sheet buttons, is treated as a share target.
		default:
			share(v);
			break;
		}
	}

	private void share(View v) {
		ShareSDK.initSDK(this);
		Platform platform = null;
		// Random query value: for example nextInt() = 27 gives 27 % 11 = 5, plus 5 = 10; for most
		// draws the result lies between 5 and 15.
		int randomNum = Math.abs(new Random().nextInt()) % 11 + 5;
		String url = Config.APP_WEB_ROOT + "/story/gift/share?" + "&android="
				+ randomNum + "&storyId=" + story.story_id+"&type=1";
		String msg = "快来看看ta心仪的礼物吧!";
		switch (v.getId()) {
		case R.id.friend_group:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20106);
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.wechatfs:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20107);
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case R.id.qqfriend:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20108);
			platform = ShareSDK.getPlatform(QQ.NAME);
			break;
		case R.id.qqzone:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20109);
			platform = ShareSDK.getPlatform(QZone.NAME);
			break;
		case R.id.sina:
			UmUtils.mark(EditStoryBeforeActivity.this, R.string.m20110);
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			// Only the Weibo share carries the link inside the message text; the other platforms
			// get it through the url argument.
			msg += url;
			break;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Logs a description to stdout; this printed link uses weddingId, while the shared url
		// uses storyId.
		System.out.println(Config.APP_WEB_ROOT + "/story/gift/share?"
				+ "&android=" + randomNum + "&weddingId=" + story.story_id
				+ "  imagephoto " + story.cover_url + "   ---    "
				+ "艾秀婚礼 — 美好婚姻的开始" + " nickName " + story.name
				+ "的婚礼，快来围观点赞！！");
		// A view id that matches no case leaves platform null, so nothing is shared, though the
		// popup has still been dismissed.
		if (platform != null) {
			ShareUtil.showShare(
					this,
					url,
					StringUtils.isEmpty(story.cover_url) ? Config.ICON
							: story.cover_url, story.name, msg, platform);
		}
	}

	/**
	 * True only when a user is logged in and their uid equals the story's uid; with no user it
	 * returns false.
	 */
	public boolean isMyself() {
		UserBean user = User.getInstance().getBean(this);
		if (user != null
				&& story.uid == User.getInstance().getBean(this).getUid()) {
			return true;
		}
		return false;
	}

	private void say() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", 5);
			o.put("comment", sayEt.getText().toString());
			// With no logged-in user it shows a toast and returns before any request is sent.
			if (User.getInstance().getBean(this) == null) {
				showToast(R.string.no_login);
				return;
			} else {
				String fromName = User.getInstance().getBean(this)
						.getNickname();
				// The nickname is replaced by the login name when it is null, empty or the literal
				// text "null".
				if (fromName == null || fromName.isEmpty()
						|| fromName.equals("null")) {
					fromName = User.getInstance().getBean(this).getLoginName();
				}
				o.put("uid", User.getInstance().getBean(this).getUid());
				// to_uid 0 and an empty To_name are sent, so the comment is addressed to the story
				// item and not to a user.
				int toUid = 0;
				String toName = "";
				o.put("item_id", story.story_id);
				o.put("to_uid", toUid);
				o.put("To_name", toName);
				o.put("from_name", fromName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The post is outside the try, so it is still sent if an earlier put failed, with whatever
		// fields were set by then.
		HttpTool.post(this, o, Config.WRITECOMMENTURL, this, HTTP_WISH, true,
				"正在评论..",true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case HTTP_GET_STORY:
			// The parsed story replaces the one from the Intent; the later branches and getStorys
			// read and update this instance.
			story = succGetModle(json);
			((TextView) findViewById(R.id.user_name)).setText(story.user_name);
			storyNameTv.setText(story.name);
			if (!StringUtils.isEmpty(story.head_img_url)) {
				IshowApplication.getBitmapUtils().displayHead(
						findViewById(R.id.user_head), story.head_img_url);
			}
			// The owner sees "查看" on the buy button, and the wish area and its spacer are hidden.
			if (isMyself()) {
				((TextView) findViewById(R.id.buy)).setText("查看");
				findViewById(R.id.wish_root).setVisibility(View.GONE);
				findViewById(R.id.space).setVisibility(View.GONE);
			}
			// Only type 8 stories show the like widget, already styled as liked and showing the
			// current praise count.
			if (story.type == 8) {
				zanRoot.setVisibility(View.VISIBLE);
				zanIv.setImageResource(R.drawable.had_zan);
				zanTv.setTextColor(getResources().getColor(R.color.c3cc3b8));
				zanTv.setText(story.praise_number + "");
			}
			// Both helpers parse the same reply again, each for its own part of the data object.
			getStorys(json);
			getGifts(json);
			break;
		case HTTP_WISH:
			try {
				// Builds a StorySay from the reply; createTime is a millisecond string formatted
				// with the MM_DD_HH_MM_SS style.
				JSONObject obj = new JSONObject(json).getJSONObject(Config.DATA);
				StorySay say = new StorySay();
				say.to_name = obj.getString("toName");
				say.uid = obj.getInt("uid");
				say.to_uid = obj.getInt("toUid");
				say.item_id = obj.getInt("relationId");
				say.create_time = DateUtils
						.longToDate(DateStyle.MM_DD_HH_MM_SS.getValue(), Long
								.parseLong(obj.getString("createTime")));
				say.comment = obj.getString("msg");
				say.from_name = obj.getString("fromName");
				say.avatra = obj.getString("fromImg");
				say.id = obj.getInt("id");
				say.type = obj.getInt("type");
				say.nick_name = say.from_name;
				says.add(say);
				adapter.notifyDataSetChanged();
				// Runs only if every field parsed; any parse failure skips this, so the comment
				// box and keyboard stay open.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				ViewUtils.closeKeyboard(this);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		case HTTP_ZAN:
			// The count shown is raised by one locally; the reply body is not read.
			story.praise_number += 1;
			zanTv.setText(story.praise_number + "");
			break;
		}
	}

	private void getStorys(String json) {
		// The image frame is shown first and hidden again below if the cover is empty.
		imageRoot.setVisibility(View.VISIBLE);
		try {
			JSONObject obj = new JSONObject(json).getJSONObject(Config.DATA);
			story.name = obj.getString("name");
			storyNameTv.setText(story.name);
			// cover_url may list several images separated by commas; only the first is kept, so
			// "a.jpg,b.jpg" becomes "a.jpg".
			story.cover_url = obj.getString("cover_url").split(",")[0];
			story.describes = obj
					.getString("desprition");
			if (StringUtils.isEmpty(story.cover_url)) {
				imageRoot.setVisibility(View.GONE);
			} else {
				IshowApplication.getBitmapUtils().display(
						imageRoot.findViewById(R.id.story_image),
						story.cover_url);
			}
			((TextView) findViewById(R.id.text)).setText(story.describes);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private void getGifts(String json) {
		try {
			// Clearing first keeps a reload from duplicating gifts.
			gifts.clear();
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONObject(Config.DATA).getJSONArray(
					"gift_arr");
			for (int i = 0; i < arr.length(); i++) {
				gifts.add(new Gson().fromJson(arr.getJSONObject(i).toString(),
						GiftDetailBean.class));
			}
			// An empty gift_arr makes get(0) throw; the catch skips filling the card, and the
			// visibility line after the try then hides it.
			GiftDetailBean gift = gifts.get(0);
			findViewById(R.id.bg_gift).setVisibility(
					gift.getGoods_id() > 0 ? View.GONE : View.VISIBLE);
			IshowApplication.getBitmapUtils().display(
					findViewById(R.id.gift_image),
					gift.getCover_url().split(",")[0]);
			((TextView) findViewById(R.id.gift_name)).setText(gift
					.getGift_name());
			((TextView) findViewById(R.id.gift_price)).setText("￥"
					+ gift.getSplit_price() + "元/份");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Placed outside the try so the card is hidden whenever the list is empty, even after a
		// parse failure.
		findViewById(R.id.gift_root).setVisibility(
				gifts.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@SuppressWarnings("unused")
	private void getStorySays(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arr = obj.getJSONObject(Config.DATA).getJSONObject(
					"comment_list").getJSONArray("list");
			Gson gson = new Gson();
			says.clear();
			for (int i = 0; i < arr.length(); i++) {
				StorySay say = gson.fromJson(arr.getJSONObject(i).toString(),
						StorySay.class);
				says.add(say);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's thread; the null check covers the case where the comment box was never
	 * inflated.
	 */
	private class ShowKeyTask extends TimerTask {
		public void run() {
			if (sayEt != null) {
				ViewUtils.openKeyboard(EditStoryBeforeActivity.this, sayEt);
			}
		}
	}

	@Override
	public void fromClick(TextView textview) {

	}

	@Override
	public void toClick(TextView textview) {

	}

	@Override
	public void sayClick(TextView textview) {

	}

}
