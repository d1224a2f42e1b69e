/*
 * Shows another user's profile header and their story list. The user id comes from the Config.ID
 * intent extra. onCreate asks for the profile (HTTP_GET_USER); when httpComplete gets a non-null
 * user, it builds the header and list through intView and then asks for the stories (MYSTORY).
 * Story replies are appended to the shared storys list, filtered, sorted and pushed into the
 * adapter. Pull-down clears that list and asks again, while pull-up only ends the refresh after a
 * short delay. The follow icon posts HTTP_GZ_FRIEND, and its reply hides the icon and sends an
 * event to FriendsFragment_new.
 */
package cn.brarafen.ishow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.Fans;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.FriendsFragment_new;
import cn.brarafen.ishow.ui.CashRedPkgActivity;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.imitation.Zxing.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoucsFriendsItemActivity extends BaseListViewActivity<UserBean>
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used as the index into fragments in changeFragment, and compared with View.VISIBLE in
	 * onClick.
	 */
	private int tempPosition = 0;
	private int position = 1;
	/**
	 * The one list the adapter shows. Each MYSTORY reply appends to it, so a refresh must clear it
	 * first or stories would appear twice.
	 */
	private ArrayList<Story> storys = new ArrayList<Story>();
	private CircleImageView iv_my_icon;
	private StoryCoversAdapter myStoryApter;
	private MyPullToRefreshListView lv_my_story;
	private TextView tv_my_name;
	@ViewInject(R.id.iv_guide)
	private Button btn_iv_guide;
	private ImageView iv_add, iv_bouns;
	private UserBean fans;
	private View headView;
	@ViewInject(R.id.iv_bg_friendstory_default)
	private View noDatasRoot;
	private static final int MYSTORY = 3;
	/**
	 * Request codes passed to HttpTool.post and handed back to httpComplete as httpCode to route
	 * each reply; together with MYSTORY (3) they must stay distinct.
	 */
	final int HTTP_GET_USER = 1, HTTP_GZ_FRIEND = 2;
	private ImageView iv_back;
	View view;
	Fragment[] fragments;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frriends);
		ViewUtils.inject(this);
		lv_my_story = (MyPullToRefreshListView) findViewById(R.id.lv_wo_story);
		if (fans == null) {
			// A missing extra falls back to id 0. The list view and adapter are only set up once
			// this profile reply arrives.
			getUser(getIntent().getIntExtra(Config.ID, 0));
		} else {
			intView(view);
		}
	}

	/**
	 * Builds the story query for the user in the Config.ID extra. currPage comes from the base
	 * class.
	 */
	private void getStory() {
		JSONObject json = new JSONObject();
		try {
			json.put("page_no", currPage);
			// An Integer.MAX_VALUE page size asks for every story in a single page, which is why
			// pull-up has no next page to load.
			json.put("page_size", Integer.MAX_VALUE);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		try {
			json.put("user_id",
					FoucsFriendsItemActivity.this.getIntent().getIntExtra(
							Config.ID, 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.FOUCS_STORY, this, MYSTORY, true,
				R.string.loading, true);
	}

	private void getUser(int id) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("uid", id);
			HttpTool.post(this, obj, Config.GET_USER_BY_ID, this,
					HTTP_GET_USER, true, R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case HTTP_GET_USER:
			// If parsing gives null, no header is built and no stories are requested.
			fans = succGetModle(json);
			if (fans != null) {
				intView(view);
				getStory();
			}
			break;
		case HTTP_GZ_FRIEND:
			iv_add.setVisibility(View.GONE);
			EventUtils.postMainMethod(FriendsFragment_new.class.getName());
			showToast(JsonUtils.getReturnMsg(json));
			break;
		case MYSTORY:
			MyLog("friendItemStyory", json.toString());
			Gson gson = new Gson();
			try {
				JSONObject obj = new JSONObject(json);
				JSONObject jsonObject = obj.getJSONObject("data");
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					Story novel = gson.fromJson(jo.toString(), Story.class);
					// Stories with status 0 are dropped; every other status is kept.
					if (novel.status != 0)
						storys.add(novel);
				}
				// newest stories first
				Collections.sort(storys, new Comparator<Story>() {
					// Parses both time strings as longs and returns -1 when o1 is larger. For
					// example, times "200" and "100" put the 200 story first.
					public int compare(Story o1, Story o2) {
						int hits0 = 0;
						if (Long.parseLong(o1.time) > Long
								.parseLong(o2.time)) {
							hits0 = -1;
						} else if (Long.parseLong(o1.time) < Long
								.parseLong(o2.time)) {
							hits0 = 1;
						}
						return hits0;
					}
				});
				// Shows the default background only when no story passed the filter.
				noDatasRoot.setVisibility(storys.isEmpty() ? View.VISIBLE
						: View.GONE);
				myStoryApter.setmDatas(storys);
				myStoryApter.notifyDataSetChanged();
				// Stops the indicator left running by a pull-down refresh.
				lv_my_story.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Gives both fragments the same argument bundle, but only f0 is placed into frag_wo, under the
	 * tag "1".
	 */
	public void getStoryFragment(FragmentTransaction ft) {
		Fragment f0 = fragments[0];
		Fragment f1 = fragments[1];
		f0.setArguments(bundle);
		f1.setArguments(bundle);
		ft.replace(R.id.frag_wo, f0, "1");
		ft.commit();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void intView(View v) {
		headView = LayoutInflater.from(this).inflate(
				R.layout.friend_item_head, null);
		iv_add = (ImageView) headView.findViewById(R.id.iv_add);
		iv_bouns = (ImageView) headView.findViewById(R.id.bouns);
		iv_back = (ImageView) headView.findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		tv_my_name = (TextView) headView.findViewById(R.id.tv_my_name);
		iv_my_icon = (CircleImageView) headView.findViewById(R.id.iv_myicon);
		btn_iv_guide.setOnClickListener(this);
		// Already-followed users (is_follow 1) get no follow icon. Otherwise a tap on it calls
		// gzFriend.
		if (fans.getIs_follow() == 1) {
			iv_add.setVisibility(View.GONE);
		} else {
			iv_add.setOnClickListener(this);
		}
		iv_bouns.setOnClickListener(this);
		// The avatar is loaded only when its URL is non-empty, and the name falls back to the
		// phone number.
		if (!StringUtils.isEmpty(fans.getAvatar())) {
			IshowApplication.getBitmapUtils().displayHead(iv_my_icon,
					fans.getAvatar());
		}
		if (StringUtils.isEmpty(fans.getNick_name())) {
			tv_my_name.setText(fans.getPhone());
		} else {
			tv_my_name.setText(fans.getNick_name());
		}
		iv_my_icon.setBorderWidth(8);
		iv_my_icon.setBorderColor(getResources().getColor(R.color.white));
		lv_my_story.setOnRefreshListener(this);
		lv_my_story.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter, because older Android list views reject
		// addHeaderView once an adapter is set.
		lv_my_story.getRefreshableView().addHeaderView(headView);
		myStoryApter = new StoryCoversAdapter(this, storys,
				R.layout.item_story_cover);
		lv_my_story.setAdapter(myStoryApter);
		lv_my_story.setOnItemClickListener(this);
		lv_my_story.setFocusable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Follows the shown user by uid with type 1. The reply comes back as HTTP_GZ_FRIEND, which
	 * hides the icon.
	 */
	private void gzFriend() {
		JSONObject o = new JSONObject();
		try {
			o.put("item_id", fans.getUid());
			o.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.ADDFOUCSWEDDINGURL, this, HTTP_GZ_FRIEND,
				true, "正在关注", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_guide:
			startActivity(new Intent(this, ShopMallAllActivity.class).putExtra(
					Config.FROM, FoucsFriendsItemActivity.class.getName()));
			break;
		case R.id.bouns:
			startActivity(new Intent(this, CashRedPkgActivity.class).putExtra(
					Fans.class.getName(), fans));
			break;
		case R.id.iv_add:
			gzFriend();
			break;
		case R.id.iv_my_story:
			if (tempPosition != View.VISIBLE) {
				tempPosition = View.VISIBLE;
				bundle = new Bundle();
				bundle.putSerializable(Config.NAME, fans.getUid());
			}
			break;
		default:
			break;
		}
	}

	public void changeFragment(FragmentTransaction ft) {
		// Shows a fragment that is already attached and adds it otherwise, so one instance is
		// never added to frag_wo twice.
		if (fragments[tempPosition].isAdded()) {
			ft.show(fragments[tempPosition]);
		} else {
			ft.add(R.id.frag_wo, fragments[tempPosition]);
		}
		ft.commit();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch the list and show the
	 * end-of-list toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lv_my_story.onRefreshComplete();
			showToast("到底啦！");
		}
	};

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	protected void onPullDownRefresh() {
		IshowApplication.getBitmapUtils().displayHead(iv_my_icon,
				fans.getAvatar());
		if (StringUtils.isEmpty(fans.getNick_name())) {
			tv_my_name.setText(fans.getPhone());
		} else {
			tv_my_name.setText(fans.getNick_name());
		}
		storys.clear();
		getStory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmUtils.mark(this, R.string.m20207);
		// Positions below 2 are treated as non-story rows, and position p maps to storys.get(p -
		// 2). For example, position 3 opens the second story.
		if (position - 2 >= 0) {
			Intent it = new Intent(this, EditStoryBeforeActivity.class);
			it.putExtra(Story.class.getName(), storys.get(position - 2));
			// Passes the same user id on, together with a marker extra naming this screen as the
			// caller.
			it.putExtra(Config.ID, getIntent().getIntExtra(Config.ID, 0));
			it.putExtra(FoucsFriendsItemActivity.class.getName(),
					FoucsFriendsItemActivity.class.getName());
			FoucsFriendsItemActivity.this.startActivity(it);
		}

	}
}
