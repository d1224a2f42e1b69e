/*
 * Shows a read-only preview of a locally saved story and submits it. onCreate injects the views,
 * then myInitViews opens the local database and sets up the screen, and myInitDatas reads the root
 * story (parentId 0) and the entries with parentId above 0 into the list behind
 * StoryImagesAdapter. Tapping the top text posts the root story's fields to the server. When the
 * response arrives, httpComplete deletes every local Story row, signals the story fragment to
 * refresh and opens the main screen. The db handle is assigned in myInitViews, so that method must
 * run before myInitDatas.
 */
package cn.brarafen.ishow.activity.chen.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoStoryFragment;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MyStoryPreview extends
		BaseFragmentScrollViewActivity<Story> implements View.OnClickListener{
	@ViewInject(R.id.story_name)
	private TextView tv_storyName;
	@ViewInject(R.id.head)
	private ImageView iv_head;
	@ViewInject(R.id.wedding_name)
	private TextView tv_weddingName;
	@ViewInject(R.id.back)
	private ImageView iv_back;
	@ViewInject(R.id.scrollview)
	private ScrollView scroll;
	// 相册图片
	private StoryImagesAdapter addStoryImageAdapter;
	private TextView storyNameEt;
	private TextView timeTv;
	/**
	 * The list given to StoryImagesAdapter when it is built; myInitDatas clears and refills this
	 * same instance and then notifies the adapter, instead of assigning a new list.
	 */
	private ArrayList<Story> storys = new ArrayList<Story>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_story);
		ViewUtils.inject(this);
		myInitViews();
		myInitDatas();
	}

	private void intView() {
		iv_back.setOnClickListener(this);

		// After the finger lifts, this polls the scroll position until it stops changing and keeps
		// the last offset seen in lastY.
		scroll.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// touchEventId only tags these polling messages. While scrollY still differs
					// from lastY the check is queued again 1 ms later, so the loop ends on the
					// first poll that finds the view at rest.
					if (msg.what == touchEventId) {
						if (lastY != scroller.getScrollY()) {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									1);
							int scrollY = scroller.getScrollY();
							lastY = scrollY;
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int Y = (int) event.getRawY();
				switch (eventAction) {
				case MotionEvent.ACTION_UP: // 抬起

					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;

				}
				// Returning false leaves the touch to the ScrollView, so it still scrolls
				// normally.
				return false;
			}
		});
	}

	protected void myInitViews() {
		db = DbUtils.create(this);
		findViewById(R.id.four_btns).setVisibility(View.GONE);
		findViewById(R.id.botton_space).setVisibility(View.GONE);
		// 提交
		TextView commit = (TextView) findViewById(R.id.text_top);
		((ImageView) findViewById(R.id.share)).setVisibility(View.INVISIBLE);
		commit.setText(R.string.complete);
		commit.setVisibility(View.VISIBLE);
		findViewById(R.id.setting).setVisibility(View.GONE);
		findViewById(R.id.tab_bottom).setVisibility(View.GONE);
		// 初始化故事列表
		addStoryImageAdapter = new StoryImagesAdapter(this, storys,
				R.layout.item_story_image);
		storyNameEt = (TextView) findViewById(R.id.story_name);
		timeTv = (TextView) findViewById(R.id.wedding_name);
		// Today's date is only a default; myInitDatas puts the root story's nick_name here when
		// that story exists.
		timeTv.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(),
				System.currentTimeMillis()));
		imageLin = (ListView) findViewById(R.id.storys);
		imageLin.setFocusable(false);
		imageLin.setAdapter(addStoryImageAdapter);
		// 用户头像
		ImageView headIv = (ImageView) findViewById(R.id.head);
		// A sex value of "1" picks the lady drawable. This image is a fallback that the avatar
		// loaded below can replace.
		if (User.getInstance().getBean(this).getSex().equals("1"))
			headIv.setImageResource(R.drawable.item_head_lady);
		else
			headIv.setImageResource(R.drawable.item_head_man);

		IshowApplication.getBitmapUtils().displayHead(headIv,
				User.getInstance().getBean(this).getAvatar());
	}


	private ListView imageLin;
	
	protected void myInitDatas() {
		// This local list shadows the field; its contents reach the field only after the date
		// flags are set.
		List<Story> storys = null;
		try {
			// In xUtils, orderBy with true sorts in descending order, so the reverse below leaves
			// the entries oldest first. A DbException is only logged, and whichever query failed
			// leaves its variable null, which the null checks below skip.
			storys = db.findAll(Selector.from(Story.class)
					.where("parentId", ">", 0).orderBy("create_time", true));
			story = db.findFirst(Selector.from(Story.class).where("parentId",
					"=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 反转查询结果的顺序
		if (storys != null && !storys.isEmpty())
			Collections.reverse(storys);

		// Because tempTime starts empty, the first entry always shows its date. Each later entry
		// shows its date only when its day differs from the last day shown, so entries on days A,
		// A, B are flagged true, unset, true. create_time must parse as a long.
		String tempTime = "";
		if (storys != null && !storys.isEmpty()) {
			for (int i = 0; i < storys.size(); i++) {
				Story s = storys.get(i);
				// 日期与上一条不同时才显示日期
				if (tempTime.isEmpty()
						|| !DateUtils.longToDate(
								DateStyle.YYYY_MM_DD.getValue(),
								Long.parseLong(s.create_time)).equals(tempTime)) {
					s.isShowDate = true;
					tempTime = DateUtils.longToDate(
							DateStyle.YYYY_MM_DD.getValue(),
							Long.parseLong(s.create_time));
				}
			}
		}
		// 更新UI
		if (storys != null) {
			this.storys.clear();
			this.storys.addAll(storys);
			addStoryImageAdapter.notifyDataSetChanged();
		}
		// When a root story exists, the title view is locked against editing and shows the story's
		// name and nick_name in place of the defaults.
		if (story != null) {
			storyNameEt.setFocusable(false);
			storyNameEt.setText(story.name);
			storyNameEt.setEnabled(false);
			timeTv.setText(story.nick_name);
		}
	}

	/**
	 * Renders each entry as a read-only card: an optional date header, disabled like and comment
	 * boxes, an optional photo, the text and the date.
	 */
	public class StoryImagesAdapter extends CommonAdapter<Story> {

		public StoryImagesAdapter(Context context, ArrayList<Story> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Story story,
				int position, ArrayList<Story> mDatas) {
			// 处理日期
			if (story.isShowDate) {
				helper.getView(R.id.date_relative).setVisibility(View.VISIBLE);
				((TextView) helper.getView(R.id.time_up))
						.setText(DateUtils.longToDate(
								DateStyle.YYYY_MM_DD.getValue(),
								Long.parseLong(story.create_time)));
			}else{
				helper.getView(R.id.date_relative).setVisibility(View.GONE);
			}
			ImageView iv = (ImageView) helper.getView(R.id.image);
			((CheckBox) helper.getView(R.id.zan)).setEnabled(false);
			((CheckBox) helper.getView(R.id.say)).setEnabled(false);
			// 根据有无照片，显示隐藏照片
			if (StringUtils.isEmpty(story.cover_url)) {
				helper.getView(R.id.image_frame).setVisibility(View.GONE);
			} else {
				// latitude and longitude are read here as the photo's width and height, and an
				// empty value counts as 0.
				float width = StringUtils.isEmpty(story.latitude) ? 0
						: Float.parseFloat(story.latitude);
				float heigh = StringUtils.isEmpty(story.longitude) ? 0
						: Float.parseFloat(story.longitude);
				// When both sizes are positive, the frame spans the screen width and keeps the
				// photo's ratio: width 400 and height 600 on a 1080-wide screen give 1080 by 1620,
				// so FIT_XY fills it without distortion. Otherwise the frame height is three
				// quarters of the screen width and CENTER_CROP trims the image to fit.
				if (!StringUtils.isEmpty(story.latitude)
						&& !StringUtils.isEmpty(story.longitude) && width > 0
						&& heigh > 0) {
					cn.brarafen.ishow.util.ViewUtils.formatView(helper.getView(R.id.image_frame),
							IshowApplication.getPoint().x, IshowApplication
									.getPoint().x * (heigh / width));
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					cn.brarafen.ishow.util.ViewUtils.formatView(helper.getView(R.id.image_frame),
							IshowApplication.getPoint().x, IshowApplication
									.getPoint().x * 3 / 4);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				helper.getView(R.id.image_frame).setVisibility(View.VISIBLE);
				IshowApplication.getBitmapUtils().display(
						helper.getView(R.id.image), story.cover_url);
			}
			((TextView) helper.getView(R.id.text)).setText(story.describes);
			((TextView) helper.getView(R.id.time)).setText(DateUtils
					.longToDate(DateStyle.YYYY_MM_DD.getValue(),
							Long.parseLong(story.create_time)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交
		case R.id.text_top:
			try {
				// The "size" extra defaults to true, so submission goes ahead unless the caller
				// set it to false; in that case only a toast about background uploading appears.
				if (getIntent().getBooleanExtra("size", true))
					commit();
				else {
					showToast(R.string.uploading_bg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		// 回退
		default:
			// Reached by the back arrow and by any other registered view besides the top text.
			finish();
			break;
		}
	}

	/** 提交故事 **/
	private void commit() {
		try {
			// The request is built from the root story that myInitDatas loaded. status is fixed at
			// 1, and this activity receives the response under request code 1.
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.webId);
			obj.put("name", story.name);
			obj.put("desprition", story.describes);
			obj.put("is_public", story.is_public);
			obj.put("cover_url", story.cover_url);
			obj.put("status", 1);
			obj.put("type", story.show_type);
			HttpTool.post(this, obj, Config.UPDATE_STORY, this,
					1, true, R.string.commiting, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();

		}
	}

	/**
	 * 提交完成后清空本地故事并返回首页
	 */
	@Override
	protected void httpComplete(String json, int httpCode) {
		// After the base handling, the server's message is shown and the whole local Story table
		// is deleted, so a later myInitDatas finds nothing. Then the refresh event is posted and
		// MainActivity starts.
		super.httpComplete(json, httpCode);
		try {
			showToast(JsonUtils.getReturnMsg(json));
			db.deleteAll(Story.class);
			// 刷新"我的故事"界面
			EventUtils.postMainMethod(WoStoryFragment.class.getName());
			// 进入HomePage
			startActivity(new Intent(this, MainActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private Story story = null;
	private Story s = null;

	/**
	 * Another loader: it reads the root story and every entry whose parentId is not 0, attaches
	 * them to story.storys and fills the header views. If there is no root story, it shows a
	 * no-data toast and stops.
	 */
	private void intiData() {
		try {
			db = DbUtils.create(this);
			story = db.findFirst(Selector.from(Story.class).where("parentId",
					"=", 0));
			if (story == null) {
				showToast(R.string.no_data);
				return;
			}
			ArrayList<Story> storys = new ArrayList<Story>();
			List<Story> ss = db.findAll(Selector.from(Story.class).where(
					"parentId", "!=", 0));
			storys.addAll(ss);
			story.storys = storys;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		IshowApplication.getBitmapUtils().display(iv_head, story.head_img_url);
		tv_storyName.setText(story.name);
		tv_weddingName.setText(story.nick_name);
		for (int i = 0; i < story.storys.size(); i++) {
			s = story.storys.get(i);
			this.storys.add(s);
		}

		String tempTime = "";
		String time = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(),
				Long.parseLong(s.create_time));
		if (!tempTime.equals(s.create_time))
			s.isShowDate = true;
	}
}
