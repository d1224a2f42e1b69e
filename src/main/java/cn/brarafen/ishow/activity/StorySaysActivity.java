/*
 * Shows one story's comment thread. When the intent's hasImage flag is set, it also shows a header
 * with the cover image, description, date, comment and like counts, and liker avatars. Each server
 * call goes through HttpTool.post with a request code, and httpComplete switches on that code to
 * update story, the list adapter and the counters. Tapping a comment routes to clickSay, which
 * stores the row index in tempPosition; that index later picks the reply target in say() or the
 * row removed when a delete succeeds. The like state is returned to the caller as the "zan" result
 * extra on close.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.StorySaysAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StorySay;
import cn.brarafen.ishow.bean.UserHead;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.CommentDialog;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item-click, focus, comment-span and text-change listener, and is passed
 * as the callback to HttpTool.post so responses return to httpComplete.
 */
public class StorySaysActivity extends BaseFragmentActivity<StorySay, View>
		implements AdapterView.OnItemClickListener, View.OnFocusChangeListener,
		SayclickSpan.SayInterface, TextWatcher {

	private CheckBox sayCb;
	private CheckBox zanCb;
	private ImageView correctIv;
	private EditText sayEt;
	private StorySaysAdapter saysAdapter;
	/**
	 * Header views (sayCb, zanCb, headNums, heads) are only created when this is true, which is
	 * why sayCb and zanCb are null-checked before use.
	 */
	private boolean hasImage;
	private TextView headNums;
	private LinearLayout headsLin;
	private boolean isFoucus = false;
	/**
	 * Switches correctIv between a favorite toggle (true) and a like toggle (false), and sets the
	 * comment type in say() to 5 instead of 6.
	 */
	private boolean isAllSays = false;
	private ArrayList<UserHead> heads;
	/**
	 * Index in story.says of the comment being replied to or deleted; -1 means none. httpComplete
	 * resets it to -1 after a comment or delete response.
	 */
	private int tempPosition = -1;
	/**
	 * Request codes: each is passed to HttpTool.post and comes back as httpCode in httpComplete,
	 * which picks the branch that handles that response.
	 */
	private final int SAY = 2;// 评论故事
	private final int HTTP_ZAN = 3;// 点赞

	private final int HTTP_HEADS = 4;// 获取赞头像

	private final int HTTP_DEL_SAY = 5;// 删除评论

	private final int HTTP_SAY = 6;// 写评论

	private final int HTTP_GET_SAYS = 7;// 获取评论

	private final int CORRECT = 8;// 收藏

	private final int DIS_CORRECT = 9;// 取消收藏

	private final int GET_STORY = 10;
	/**
	 * The send button; onTextChanged shows it in place of correctIv while the input has text.
	 */
	private ImageView iv;
	CommentDialog commentDialog;
	private String tempUrl;
	private Story story;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_says);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setFocusable(false);
		story = (Story) getIntent().getSerializableExtra(
				Story.class.getName());
		hasImage = getIntent().getBooleanExtra("hasImage", false);
		if (hasImage) {
			findViewById(R.id.says_root).setVisibility(View.VISIBLE);
			View image = ViewUtils.formatView(findViewById(R.id.image), 1.5f);
			if (StringUtils.isEmpty(story.cover_url)) {
				image.setVisibility(View.GONE);
			} else {
				// latitude and longitude are read as the cover image's width and height. For
				// example, 300 and 600 give per = 2, so on a 1080-wide screen the image is laid
				// out 1080 by 2160 with FIT_XY.
				float width = StringUtils.isEmpty(story.latitude) ? 0 : Float.parseFloat(story.latitude);
				float heigh = StringUtils.isEmpty(story.longitude) ? 0 : Float.parseFloat(story.longitude);
				if (!StringUtils.isEmpty(story.latitude)
						&& !StringUtils.isEmpty(story.longitude) && width > 0
						&& heigh > 0) {
					float per = heigh / width;
					ViewUtils.formatView(image, IshowApplication.getPoint().x,
							IshowApplication.getPoint().x * per);
					((ImageView) image).setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					// Missing or non-positive dimensions fall back to a 4:3 box (height three
					// quarters of the screen width), cropped to fill.
					ViewUtils.formatView(image, IshowApplication.getPoint().x,
							IshowApplication.getPoint().x * 3 / 4);
					((ImageView) image).setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				IshowApplication.getBitmapUtils().display(image,
						story.cover_url);
			}
			headNums = (TextView) findViewById(R.id.head_nums);
			headNums.setText(new StringBuilder(String
					.valueOf(story.praise_number)).toString());
			((TextView) findViewById(R.id.text)).setText(story.describes);
			((TextView) findViewById(R.id.time)).setText(DateUtils
					.longToDate(DateStyle.YYYY_MM_DD.getValue(),
							Long.parseLong(story.create_time)));
			sayCb = (CheckBox) findViewById(R.id.say_cb);
			sayCb.setText(new StringBuilder(String
					.valueOf(story.comment_number)).toString());
			zanCb = (CheckBox) findViewById(R.id.zan_cb);
			heads = new ArrayList<UserHead>();
			getZanHeads();
		}

		// Guarantees a list before the adapter is built over it, because later branches index, add
		// to and remove from story.says.
		if (story.says == null)
			story.says = new ArrayList<StorySay>();
		if (hasImage)
			saysAdapter = new StorySaysAdapter(this, story.says,
					R.layout.item_story_says_image, hasImage);
		else
			saysAdapter = new StorySaysAdapter(this, story.says,
					R.layout.item_story_say_image, hasImage);
		// Comments are fetched only when none arrived with the intent; the response replaces the
		// list in HTTP_GET_SAYS.
		if (story.says.isEmpty())
			getSays();
		isAllSays = getIntent().getBooleanExtra("isAll", false);
		headsLin = (LinearLayout) findViewById(R.id.heads);
		sayEt = (EditText) findViewById(R.id.say);
		sayEt.setOnFocusChangeListener(this);
		sayEt.clearFocus();
		sayEt.addTextChangedListener(this);
		correctIv = (ImageView) findViewById(R.id.correct);
		correctIv.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.commit);
		lv.setAdapter(saysAdapter);
		lv.setOnItemClickListener(this);
		// Runs after correctIv is assigned, because setPraise sets its image.
		setPraise();
	}

	public void refreshCorrectIv() {
		correctIv
				.setImageResource(story.is_fav == 1 ? R.drawable.says_correct_check
						: R.drawable.says_correct);
	}

	/**
	 * Requests the likers of this story; the HTTP_HEADS branch rebuilds the like count and avatar
	 * row from the reply.
	 */
	private void getZanHeads() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("relation_id", story.id);
			obj.put("type", 6);
			obj.put("favor_type", 10);
			HttpTool.post(this, obj, Config.GET_FOLLOW_HEADS, this, HTTP_HEADS,
					false, "", true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the list row, which matches the index in story.says that the adapter was
		// given.
		tempUrl = story.says.get(position).cover_url;
		sayEt.setFocusable(true);
		sayEt.setFocusableInTouchMode(true);
		sayEt.requestFocus();
		// clickSay reads the row index from the TextView's tag, not from position.
		clickSay((TextView) view.findViewById(R.id.say));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit:
			if (isAllSays) {
				UmUtils.mark(this, R.string.m20215);
			} else {
				UmUtils.mark(this, R.string.m20532);
			}
			// Both actions post only for a logged-in user; checkIsLogin is from the base class.
			if (checkIsLogin())
				say();
			break;
		case R.id.correct:
			if (isAllSays) {
				UmUtils.mark(this, R.string.m20531);
			} else {
				UmUtils.mark(this, R.string.m20214);
			}
			if (checkIsLogin()) {
				zan(story);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With isAllSays, the request adds or removes a favorite depending on is_fav, and the matching
	 * CORRECT or DIS_CORRECT branch flips is_fav on success. Otherwise it posts a like for pic.id.
	 */
	private void zan(Story pic) {
		try {
			if (isAllSays) {
				JSONObject obj = new JSONObject();
				obj.put("item_id", story.story_id);
				obj.put("type", 6);
				HttpTool.post(this, obj, (story.is_fav == 0) ? Config.ADDFOUCSWEDDINGURL
						: Config.DELFAVURL, this, (story.is_fav == 0) ? CORRECT
						: DIS_CORRECT, false, (story.is_fav == 0) ? getString(R.string.correcting)
						: getString(R.string.dis_correcting), true);
			} else {
				UmUtils.mark(this, R.string.m20121);
				JSONObject o = new JSONObject();
				o.put("item_id", pic.id);
				o.put("type", 6);
				// The same URL is used to like and unlike; HTTP_ZAN flips is_praise locally from
				// its current value.
				HttpTool.post(this, o, Config.ADDSHOWLIKEURL, this, HTTP_ZAN,
						true, "正在操作", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		}
	}

	public void initInput() {
		sayEt.setText("");
		sayEt.clearFocus();
	}

	/**
	 * Posts the typed text as a new comment, or as a reply when tempPosition points at a row; the
	 * SAY branch appends the server's copy.
	 */
	private void say() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", isAllSays ? 5 : 6);
			o.put("comment", sayEt.getText().toString());
			// Returns before posting, so no request is made without a user bean.
			if (User.getInstance().getBean(this) == null) {
				showToast(R.string.no_login);
				return;
			}
			String fromName = User.getInstance().getBean(this).getNickname();
			// The nickname is replaced by the login name when it is null, empty or the literal
			// text "null".
			if (fromName == null || fromName.isEmpty()
					|| fromName.equals("null")) {
				fromName = User.getInstance().getBean(this).getLoginName();
			}
			o.put("uid", User.getInstance().getBean(this).getUid());
			int toUid = 0;
			String toName = "";
			// A reply uses the target comment's author and item_id; a plain comment uses story.id
			// with to_uid 0 and an empty name.
			if (tempPosition > -1) {
				StorySay ss = story.says.get(tempPosition);
				toUid = ss.uid;
				toName = ss.nick_name;
				o.put("item_id", ss.item_id);
			} else {
				o.put("item_id", story.id);
			}
			o.put("to_uid", toUid);
			o.put("To_name", toName);
			o.put("from_name", fromName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.WRITECOMMENTURL, this, SAY, true, "正在评论..",
				true);
	}

	@Override
	protected void httpComplete(String str, int httpCode) {
		super.httpComplete(str, httpCode);
		switch (httpCode) {

		// Builds the new comment from the server's reply instead of the typed text, so id and
		// createTime come from the server.
		case SAY:
			try {
				JSONObject json = new JSONObject(str)
						.getJSONObject(Config.DATA);
				StorySay say = new StorySay();
				say.to_name = (json.getString("toName"));
				say.uid = (json.getInt("uid"));
				say.to_uid = (json.getInt("toUid"));
				say.item_id = (json.getInt("relationId"));
				say.create_time = (DateUtils.longToDate(
						DateStyle.MM_DD_HH_MM_SS.getValue(),
						Long.parseLong(json.getString("createTime"))));
				say.comment = (json.getString("msg"));
				say.from_name = (json.getString("fromName"));
				say.avatra = (json.getString("fromImg"));
				say.id = (json.getInt("id"));
				say.type = (json.getInt("type"));
				say.nick_name = say.from_name;
				story.says.add(say);
				if (sayCb != null) {
					// The count is the button's own text plus one, e.g. "4" becomes "5"; it relies
					// on that text being an integer.
					sayCb.setText(new StringBuilder(String.valueOf(Integer
							.parseInt(sayCb.getText().toString()) + 1))
							.toString());
				}
				saysAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Runs even when parsing fails, so the input is always cleared and the keyboard closed
			// after a comment response.
			initInput();
			ViewUtils.closeKeyboard(this);
			// Tells the story screens to refresh their own copies of the comment data.
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());
			EventUtils.postMainMethod(EditStoryBeforeActivity.class.getName());
			break;
		// 获取赞头像
		case HTTP_HEADS:
			// Cleared first, so a failed parse leaves an empty list and the zero-count branch.
			heads.clear();

			try {

				JSONObject data = new JSONObject(str)
						.getJSONObject(Config.DATA);
				JSONArray array = data.getJSONArray("list");
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					UserHead head = gson.fromJson(array.getJSONObject(i)
							.toString(), UserHead.class);
					heads.add(head);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// With no likers, only the first avatar slot is hidden.
			if (heads.isEmpty()) {
				zanCb.setText("0");
				headNums.setText("0");
				headsLin.getChildAt(0).setVisibility(View.INVISIBLE);
			} else {
				zanCb.setText(new StringBuilder(String.valueOf(heads.size()))
						.toString());
				headNums.setText(new StringBuilder(String.valueOf(heads.size()))
						.toString());
				int listSize = heads.size();
				int childNums = headsLin.getChildCount();
				// Fills one avatar slot per liker and hides the rest. For example, with 5 slots
				// and 3 heads, slots 0 to 2 show images and 3 and 4 are invisible.
				for (int i = 0; i < childNums; i++) {
					if (i < listSize) {
						headsLin.getChildAt(i).setVisibility(View.VISIBLE);
						IshowApplication.getBitmapUtils().displayHead(
								headsLin.getChildAt(i),
								heads.get(i).head_img_url);
					} else
						headsLin.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}

			break;
		case HTTP_DEL_SAY:
			// tempPosition was set by clickSay when the delete dialog was opened, and it is reset
			// only after this branch runs.
			story.says.remove(tempPosition);
			saysAdapter.notifyDataSetChanged();
			if (sayCb != null) {
				sayCb.setText(new StringBuilder(String.valueOf(Integer
						.parseInt(sayCb.getText().toString()) - 1)).toString());
			}
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());
			EventUtils.postMainMethod(EditStoryBeforeActivity.class.getName());

			break;
		case HTTP_ZAN:
			// Likers are refetched from the server while the local flag and count are flipped at
			// once for the icon.
			getZanHeads();
			if (story.is_praise == 1) {
				showToast("取消点赞");
				story.is_praise = 0;
				story.praise_number = story.praise_number - 1;
			} else {
				story.praise_number = story.praise_number + 1;
				showToast("点赞");
				story.is_praise = 1;
			}
			setPraise();
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());

			break;
		case HTTP_SAY:
			// A successful HTTP_SAY post is followed by a full reload of the comments.
			getSays();
			break;
		case HTTP_GET_SAYS:
			try {
				JSONObject data = new JSONObject(str)
						.getJSONObject(Config.DATA);
				JSONArray obj = data.getJSONArray("list");

				ArrayList<StorySay> says = new ArrayList<StorySay>();
				Gson gson = new Gson();
				for (int i = 0; i < obj.length(); i++) {
					// This local variable shadows the field only inside the loop, so story.says
					// after the loop is the activity's story.
					StorySay story = gson.fromJson(
							obj.getJSONObject(i).toString(), StorySay.class);
					says.add(story);
				}

				story.says = says;

				// The adapter was built over the previous list object, so the new list is handed
				// to it as well as stored in story.says.
				saysAdapter.setmDatas(says);
				saysAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		case CORRECT:
			// The favorite state is set only after the server accepts the request.
			story.is_fav = 1;
			refreshCorrectIv();
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());
			break;
		case DIS_CORRECT:
			story.is_fav = 0;
			refreshCorrectIv();
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());
			break;
		default:
			break;
		}
		// After a comment or delete response, the next comment is a plain comment and not a reply.
		if (httpCode == SAY || httpCode == HTTP_DEL_SAY)
			tempPosition = -1;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		isFoucus = hasFocus;
	}

	/**
	 * Shows the favorite or like state on correctIv, matching what zan() will toggle; zanCb is
	 * checked only for likes.
	 */
	public void setPraise() {
		if (isAllSays) {
			correctIv
					.setImageResource(story.is_fav == 1 ? R.drawable.says_correct_check
							: R.drawable.says_correct);
		} else {
			correctIv
					.setImageResource(story.is_praise == 1 ? R.drawable.zan_say_activity_check
							: R.drawable.zan_say_activity);
			if (zanCb != null)
				zanCb.setChecked(story.is_praise == 1);
		}
	}

	@Override
	public void fromClick(TextView textview) {
		clickSay(textview);
	}

	@Override
	public void toClick(TextView textview) {
		clickSay(textview);
	}

	@Override
	public void sayClick(TextView textview) {
		clickSay(textview);
	}

	/**
	 * Decides between delete and reply for the tapped comment and records its index in
	 * tempPosition for the response handlers.
	 */
	public void clickSay(TextView textview) {
		if (checkIsLogin()) {
			int position = (Integer) textview.getTag();
			tempPosition = position;
			int userId = story.says.get(position).uid;
			// The user's own comment opens a delete confirmation carrying the comment id. Anyone
			// else's comment readies a reply by clearing the input, setting a reply hint and
			// opening the keyboard.
			if (userId == User.getInstance().getBean(this).getUid()) {
				MyDialog.showSureDialog(this, this, "确定删除这条评论？",
						story.says.get(position).id);
			} else {
				iv.setImageResource(R.drawable.say_activity_commit);
				initInput();
				sayEt.setHint("回复："
						+ story.says.get(position).nick_name);
				sayEt.setFocusable(true);
				ViewUtils.openKeyboard(this, sayEt);
			}
		}
	}

	@Override
	public void makeSure(Object id) {
		super.makeSure();
		JSONObject o = new JSONObject();
		try {
			o.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.DEL_SAY, this, HTTP_DEL_SAY, true,
				R.string.deling_say, false);
	}

	private void write() {
		JSONObject o = new JSONObject();
		try {
			o.put("item_id", story.id);
			o.put("type", 6);
			o.put("comment", sayEt.getText().toString());
			String fromName = User.getInstance().getBean(this).getNickname();
			if (fromName == null || fromName.isEmpty()
					|| fromName.equals("null")) {
				fromName = User.getInstance().getBean(this).getLoginName();
			}
			o.put("uid", User.getInstance().getBean(this).getUid());
			int toUid = 0;
			String toName = "";
			if (tempPosition > 0) {
				StorySay ss = story.says.get(tempPosition);
				toUid = ss.uid;
				toName = ss.nick_name;
			}
			o.put("to_uid", toUid);
			o.put("To_name", toName);
			o.put("from_name", fromName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.WRITECOMMENTURL, this, HTTP_SAY, true,
				"正在回复..", true);
	}

	private void getSays() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("item_id", story.id);
			obj.put("type", 6);
			HttpTool.post(this, obj, Config.GETCOMMENTURL, this, HTTP_GET_SAYS,
					true, R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows send while there is text and restores correctIv when the field is emptied.
		if (sayEt.getText().toString().length() > 0) {
			iv.setVisibility(View.VISIBLE);
			correctIv.setVisibility(View.GONE);
		} else {
			correctIv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}
	}

	private void refreshData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.story_id);
			obj.put("page_no", 1);
			obj.put("page_size", Integer.MAX_VALUE);
			HttpTool.post(this, obj, Config.GET_STORY, this, GET_STORY, true,
					R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The caller receives the current is_praise so it can update its like state.
		setResult(RESULT_OK,
				new Intent().putExtra("zan", story.is_praise));

		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Records an analytics mark when the screen closes with unsent text.
		if (!StringUtils.isEmpty(sayEt.getText().toString())) {
			UmUtils.mark(this, R.string.m20120);
		}
		setResult(RESULT_OK,
				new Intent().putExtra("zan", story.is_praise));

		super.finish();
	}
}
