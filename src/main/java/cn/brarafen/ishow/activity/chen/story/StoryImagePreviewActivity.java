/*
 * Full-screen pager over a list of stories passed in the launching intent, with a panel for the
 * current page's time, description and like state. tempPosition holds the current page index:
 * initViews seeds it from the "position" extra and onPageSelected updates it. getCurrentStory,
 * liking, commenting and sharing all act on the story at that index. Toggling the like box sends a
 * like request whose reply updates that story's is_praise, and returning from the comments screen
 * with RESULT_OK copies its "zan" extra into the same field.
 */
package cn.brarafen.ishow.activity.chen.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.brarafen.ishow.activity.StoryImagesActivity;
import cn.brarafen.ishow.activity.StorySaysActivity;
import cn.brarafen.ishow.adapter.StoryPhoneViewAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryImagePreviewActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {
	@ViewInject(R.id.tv_createtime)
	private TextView tv_time;
	@ViewInject(R.id.tv_story_discrite)
	private TextView tv_dis;
	@ViewInject(R.id.iv_head_share)
	private ImageView iv_share;
	@ViewInject(R.id.iv_head_pinglun)
	private ImageView iv_pinglun;
	@ViewInject(R.id.iv_head_zan)
	private CheckBox checkbox_zan;
	@ViewInject(R.id.back)
	private ImageView iv_back;
	@ViewInject(R.id.rootview)
	private View rootView;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;// 分享菜单

	// 是否是用户进入
	private boolean isUser = false;
	private ArrayList<Story> storys = new ArrayList<Story>();
	private final int HTTP_ZAN = 2;
	private int zan = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_img_preview);
		ViewUtils.inject(this);

		initViews();
		iniData();
	}

	private void iniData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("result " + resultCode);
		// -1 equals Activity.RESULT_OK. A missing "zan" extra reads as 0, which shows the box
		// unchecked.
		if (resultCode == -1) {
			System.out.println("zan " + data.getIntExtra("zan", 0));
			// 判断用户是否点赞
			getCurrentStory().is_praise = data.getIntExtra("zan", 0);
			refreshInfoViews(getCurrentStory());
		}
	}

	@Override
	public void initViews() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		isUser = getIntent().getBooleanExtra(Config.FROM, false);
		// The story list arrives serialized under the Story class name. The start index must be
		// read before getCurrentStory, because that method indexes the list by tempPosition.
		storys = (ArrayList<Story>) getIntent().getSerializableExtra(
				Story.class.getName());
		tempPosition = getIntent().getIntExtra("position", 0);
		Story story = getCurrentStory();
		refreshInfoViews(story);
		iv_back.setOnClickListener(this);
		iv_pinglun.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		viewPager.setAdapter(new StoryPhoneViewAdapter(this, storys));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(tempPosition);
	}

	public void refreshInfoViews(Story story) {
		// 设置点赞
		checkbox_zan.setOnCheckedChangeListener(null);
		if (story.is_praise == 1)
			checkbox_zan.setChecked(true);
		else
			checkbox_zan.setChecked(false);

		time = DateUtils
				.longToDate(DateStyle.YYYY_MM_DD_HH_MM.getValue(),
						Long.parseLong(story.create_time));
		tv_time.setText(time);
		tv_dis.setText(story.describes);
		checkbox_zan.setOnCheckedChangeListener(this);
	}

	private Story getCurrentStory() {
		return storys.get(tempPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回退
		case R.id.back:
			UmUtils.mark(this, R.string.m20115);
			finish();
			break;
		case R.id.iv_head_pinglun:
			UmUtils.mark(this, R.string.m20118);
			// The comments screen returns its result through onActivityResult under request code
			// 1.
			startActivityForResult(
					new Intent(this, StorySaysActivity.class).putExtra(
							Story.class.getName(), getCurrentStory()).putExtra(
							"hasImage", true), 1);
			break;
		case R.id.iv_head_share:
			// 弹出分享菜单
			View shareUi = getLayoutInflater().inflate(R.layout.popup_share,
					null);
			LinearLayout lin1 = (LinearLayout) shareUi
					.findViewById(R.id.lin1);
			// The first four children of lin1 and the sina view route back to onClick, whose
			// default branch hands them to share.
			for (int i = 0; i < 4; i++)
				lin1.getChildAt(i).setOnClickListener(this);
			shareUi.findViewById(R.id.sina).setOnClickListener(this);
			shareUi.findViewById(R.id.delete).setOnClickListener(this);
			shareUi.findViewById(R.id.cancel).setOnClickListener(this);
			shareUi.findViewById(R.id.delete).setVisibility(View.GONE);
			shareUi.findViewById(R.id.cancel).setVisibility(View.GONE);
			popupWindow = MyDialog.showPopup(shareUi, getWindow(),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		default:
			share(v);
			break;
		}

	}

	/** 分享 **/
	private void share(View v) {
		ShareSDK.initSDK(this);
		Platform platform = null;
		// The link carries a random android value, the story_id and type 1. platform stays null
		// when the view id matches none of the five cases.
		int num3 = Math.abs(new Random().nextInt()) % 11 + 5;
		switch (v.getId()) {
		case R.id.friend_group:
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.wechatfs:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case R.id.qqfriend:
			platform = ShareSDK.getPlatform(QQ.NAME);
			break;
		case R.id.qqzone:
			platform = ShareSDK.getPlatform(QZone.NAME);
			break;
		case R.id.sina:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		}
		ShareUtil.showShare(this, Config.APP_WEB_ROOT + "/story/share?"
				+ "&android=" + num3 + "&storyId=" + getCurrentStory().story_id
				+ "&type=1", getCurrentStory().cover_url, "艾秀 — 有故事的心愿众筹",
				getCurrentStory().name + "，快来围观点赞！！", platform);
		// share is only reached from the popup's buttons, so popupWindow exists by this point.
		popupWindow.dismiss();
	}

	private CompoundButton tempButton;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UmUtils.mark(this, R.string.m20116);
		// The clicked box is stored in both fields; zan then reads its new checked state.
		tempButton = buttonView;
		checkbox_zan = (CheckBox) buttonView;
		zan();
	}

	/** 点赞 **/
	private void zan() {
		JSONObject o = new JSONObject();
		try {
			o.put("item_id", getCurrentStory().id);
			o.put("type", 6);

			// The page index and checked state are captured when the request is sent, so a late
			// reply updates the story it was sent for even after the user pages away. HTTP_ZAN
			// tags this request.
			final int position = tempPosition;
			final boolean checked = checkbox_zan.isChecked();
			HttpTool.post(this, o, Config.ADDSHOWLIKEURL, new HttpOperate() {

				@Override
				public void succ(String json, int httpCode) {
					BaseGsonBean baseGsonBean = new Gson().fromJson(json,
							BaseGsonBean.class);
					// Only code 0 counts as success, and then is_praise follows the captured
					// state. Any other code just shows the server's message.
					if (baseGsonBean.getCode() == 0) {
						EventUtils
								.postMainMethod(StoryImagesActivity.class.getName());
						if (checked)
							storys.get(position).is_praise = 1;
						else
							storys.get(position).is_praise = 0;
						EventUtils
						.postMainMethod(StoryImagesActivity.class.getName());
					} else {
						showToast(baseGsonBean.getMsg());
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

				@Override
				public void falseConnect(String reason, int httpCode) {
					// On failure is_praise is left unchanged, so redrawing resets the box: a tap
					// that checked an unliked story shows unchecked again. Nothing is redrawn if
					// the user has moved to another page.
					if (tempPosition == position)
						refreshInfoViews(getCurrentStory());
					showToast(reason);
				}
			}, HTTP_ZAN, false, "正在操作", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * time holds the last formatted creation time, and tempPosition is the index of the page now
	 * shown.
	 */
	String time = null;
	int tempPosition = 0;

	@Override
	public void onPageSelected(int position) {
		// Keeps tempPosition in step with the pager, so every action uses the visible story.
		tempPosition = position;
		refreshInfoViews(getCurrentStory());
	}

}
