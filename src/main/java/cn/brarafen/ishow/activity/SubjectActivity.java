/*
 * Shows one subject's goods as a pull-to-refresh list, with a favorite checkbox and WeChat
 * sharing. getGoods asks for one page, either the goods of the category given by the "type" extra
 * or a paged hot list. Every answer arrives in succ with code 1. The first answer builds the
 * header, the footer and the adapter, and each later answer appends its page. Pull-down resets
 * currPage and goodsList, while pull-up fetches again until currPage passes allPage. Checkbox
 * changes post a favorite or unfavorite request with code 3, and is_favor is flipped only when
 * that request succeeds.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SubjectAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.LikeSubjectFragment;
import cn.brarafen.ishow.fragment.ShopMallVersionStoryFragment;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.GuideBuy;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SubjectActivity extends BaseListViewActivity<Goods> implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener {
	PullToRefreshListView myPullToRefreshListView;
	private GoodsType type;
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private SubjectAdapter adapter;
	private CheckBox cbLikc;
	private PopupWindow sharePopup;
	String fromValue = "";
	@ViewInject(R.id.btn_right)
	private ImageView iv_share;
	private TextView tv_subject;
	private String sujectName = "";
	/**
	 * Created during activity construction, so it handles messages on the main thread. That lets
	 * the Timer thread in onPullUpToRefresh end the refresh and show the toast. Every message gets
	 * the same treatment, whatever its what value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(R.string.no_more_data);
			myPullToRefreshListView.onRefreshComplete();
		};
	};
	private View descRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		ViewUtils.inject(this);
		cbLikc = (CheckBox) findViewById(R.id.correct);
		sujectName = getIntent().getStringExtra("name");
		descRoot = findViewById(R.id.desc_root);
		if (type != null) {
			((TextView) findViewById(R.id.textView1)).setText("");
			((TextView) findViewById(R.id.desc)).setText(type.describe);
		}
		myPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.girdview);
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshListView.setOnRefreshListener(this);
		myPullToRefreshListView.setOnScrollListener(this);
		myPullToRefreshListView.setOnItemClickListener(this);
		// fromValue is kept only when the extra equals MainActivity's class name. onItemClick
		// applies the same check before passing the value on to GoodsInfoActivity.
		if (MainActivity.class.getName().equals(
				getIntent().getExtras().getString(
						ShopMallVersionStoryFragment.class.getName()))) {
			fromValue = getIntent().getExtras().getString(
					ShopMallVersionStoryFragment.class.getName());
			Log.e("SubjectActivity", "SubjectActivity==" + fromValue);
		}
		getGoods();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// The popup's three buttons reuse this listener, so their clicks come back through the
		// cases below.
		case R.id.btn_right:
			View popView = LayoutInflater.from(this).inflate(
					R.layout.pop_share_wechat, null);
			popView.findViewById(R.id.friend_group).setOnClickListener(this);
			popView.findViewById(R.id.wechatfs).setOnClickListener(this);
			popView.findViewById(R.id.cancel).setOnClickListener(this);
			sharePopup = MyDialog.showPopup(popView, getWindow());
			sharePopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.friend_group:
			// The share link is SHARE_TO_SUBJECT_URL followed by the subject id. It relies on
			// type, which is only set once the first goods response has been parsed.
			ShareUtil.showShare(
					this,
					Config.SHARE_TO_SUBJECT_URL + type.id,
					type.img_url,
					sujectName,
					Config.SHARE_TO_SUBJECT_DESC,
					WechatMoments.NAME);
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		case R.id.wechatfs:
			MyLog("Name", type.name + "");
			ShareUtil.showShare(
					this,
					Config.SHARE_TO_SUBJECT_URL + type.id,
					type.img_url,
					sujectName,
					Config.SHARE_TO_SUBJECT_DESC,
					Wechat.NAME);
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		case R.id.cancel:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void intView() {
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setImageResource(R.drawable.share_img);
	}

	public void getGoods() {
		try {
			// A "type" extra above zero selects the category request, which asks for
			// Integer.MAX_VALUE items, so one page holds them all. A missing extra (-1) or zero
			// selects the hot-goods list. Both requests use code 1, so succ handles them the same
			// way.
			if (getIntent().getIntExtra("type", -1) > 0) {
				JSONObject obj = new JSONObject();
				obj.put("category_id", getIntent().getIntExtra("type", -1));
				obj.put("page_no", currPage);
				obj.put("page_size", Integer.MAX_VALUE);
				HttpTool.post(this, obj, Config.GET_GOODS_BY_TYPE, this, 1,
						true, R.string.loading, false);
			} else {
				getHostGoods();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {

			e.printStackTrace();
		}
	}

	private void getHostGoods() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {

			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GET_HOT_GOODS, this, 1, false, null, false);

	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		myPullToRefreshListView.onRefreshComplete();
		try {
			switch (httpCode) {
			case 1:

				// data holds both the subject details, parsed into GoodsType, and the page count.
				// succGetList extracts the goods from the same json.
				JSONObject obj = new JSONObject(json);
				type = new Gson().fromJson(obj.getString(Config.DATA),
						GoodsType.class);

				// The listener is detached while syncing the box to is_favor; otherwise setChecked
				// would call onCheckedChanged and post a favorite request.
				cbLikc.setOnCheckedChangeListener(null);
				cbLikc.setChecked(type.is_favor == 1);
				cbLikc.setOnCheckedChangeListener(this);
				// A null adapter marks the first response, so the header, the footer and the
				// adapter are built only once. Later pages just append.
				if (adapter == null) {
					View viewHead = LayoutInflater.from(this).inflate(
							R.layout.view_subject_listview_head, null);
					ImageView image = (ImageView) viewHead
							.findViewById(R.id.image);
					// The image is resized through formatView with the factor 2.14.
					image = (ImageView) cn.brarafen.ishow.util.ViewUtils
							.formatView(image, 2.14f);

					View footView = LayoutInflater.from(this).inflate(
							R.layout.textview_subject_bottom, null);
					TextView tv_foot = (TextView) footView
							.findViewById(R.id.textbottom);
					String describe2 = obj.getJSONObject(Config.DATA)
							.getString("describe2");
					if (!StringUtils.isEmpty(describe2)) {
						tv_foot.setText(StringUtils.transNextLine(describe2));
						myPullToRefreshListView.getRefreshableView()
								.addFooterView(footView);
					}

					tv_subject = (TextView) viewHead
							.findViewById(R.id.tv_subject);

					String describe1 = obj.getJSONObject(Config.DATA)
							.getString("describe1");
					if (!StringUtils.isEmpty(describe1)) {
						viewHead.findViewById(R.id.divider).setVisibility(
								View.VISIBLE);
						tv_subject.setText(StringUtils
								.transNextLine(describe1));
						tv_subject.setVisibility(View.VISIBLE);
					}

					IshowApplication.getBitmapUtils().display(
							image,
							obj.getJSONObject(Config.DATA).getString("img_url"));

					// The header is added before setAdapter, because ListView on older Android
					// versions rejects headers added after an adapter is set.
					myPullToRefreshListView.getRefreshableView().addHeaderView(
							viewHead);
					adapter = new SubjectAdapter(this,
							new ArrayList<Goods>());
					myPullToRefreshListView.setAdapter(adapter);
				}

				// currPage is incremented after each page, and onPullUpToRefresh compares it with
				// allPage. For example, with allPage 3, three loads leave currPage at 4 and stop
				// further requests.
				allPage = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
				goodsList.addAll(succGetList(json));
				adapter.setmDatas(goodsList);
				adapter.notifyDataSetChanged();
				currPage++;
				break;

			case 3:
				// Code 3 answers the favorite toggle. Both fragments are notified by event so
				// their favorite lists can reload, and is_favor swaps between 1 and -1 to match
				// the box.
				EventUtils.postMainMethod(WoFragment_new.class.getName());
				EventUtils
						.postMainMethod(LikeSubjectFragment.class.getName());
				if (type.is_favor == 1) {
					type.is_favor = -1;

				} else {
					type.is_favor = 1;

				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {

			e.printStackTrace();
		}
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		myPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// the first two list positions are the refresh header and the subject header
		if (position - 2 >= 0 && position - 2 < goodsList.size()) {
			// For example, position 2 maps to goodsList index 0. The footer and clicks beyond the
			// goods fall outside the range and are ignored.
			String resource = goodsList.get(position - 2).getSource();
			// An empty source opens the in-app detail screen. Config.JD goes to JD by source id,
			// and any other source goes to the Taobao item through showItem.
			if (StringUtils.isEmpty(resource)) {
				Intent it = new Intent(this, GoodsInfoActivity.class);
				it.putExtra(Goods.class.getName(), goodsList.get(position - 2));
				it.putExtra(Config.FROM, SubjectActivity.class.getName());
				if (MainActivity.class.getName().equals(
						getIntent().getExtras().getString(
								ShopMallVersionStoryFragment.class.getName()))) {
					String fromValue = getIntent().getExtras().getString(
							ShopMallVersionStoryFragment.class.getName());

					it.putExtra(ShopMallVersionStoryFragment.class.getName(),
							fromValue);
				}

				startActivity(it);
			} else {
				if (resource.equals(Config.JD)) {
					GuideBuy.toJd(GuideBuy.TYPE_ID, goodsList.get(
							position - 2).getSource_id());
				}else{
					goToAlibba(goodsList.get(
							position - 2).getSource_id());
				}
			}

		}

	}

	private void goToAlibba(final String goodId) {
		showItem(goodId);
	}

	/**
	 * After an Alibaba login succeeds, the session's user id, login time, avatar and login flag
	 * are stored in preferences. The item opens only if the stored flag reads true. A failed login
	 * does nothing.
	 */
	private void showLogin(final String goodId){
		LoginService loginService = AlibabaSDK.getService(LoginService.class);

		loginService.showLogin(SubjectActivity.this, new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				PreferencesUtils.putString(SubjectActivity.this,"id", session.getUserId());
				PreferencesUtils.putLong(SubjectActivity.this,"loginTime", session.getLoginTime());
				PreferencesUtils.putString(SubjectActivity.this,"avatarUrl", session.getUser().avatarUrl);
				PreferencesUtils.putBoolean(SubjectActivity.this, "isLogin", session.isLogin());

				if(PreferencesUtils.getBoolean(SubjectActivity.this, "isLogin")){
					showItem(goodId);
				}
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}

	public void showItem(String goodId) {
		GuideBuy.toTaoBaoById(this, goodId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to the Alibaba SDK's CallbackContext so that
		// callbacks started through the SDK can complete.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The page counter restarts at 1 and the old rows are dropped before the reload. The
		// adapter is already bound to goodsList, so succ refills it.
		currPage = 1;
		goodsList.clear();
		getGoods();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (currPage <= allPage) {
			getGoods();
		} else {
			// With no pages left, a one-shot timer fires after 500 ms, messages the main-thread
			// handler, and then cancels itself. The delay lets the pull gesture finish before
			// onRefreshComplete runs.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					timer.cancel();
				}
			}, 500);
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Tracks the first visible child's screen y in temp[1] against tempPosition. Moving up
		// hides descRoot. Moving down by less than 50 px shows it. For example, from 300, y 280
		// hides it and stores 280. Then y 310 shows it and stores 310, and y 400 changes nothing.
		if (listView.getChildCount() > 0) {
			View view = listView.getChildAt(0);
			view.getLocationOnScreen(temp);
			if (descRoot != null) {
				if (tempPosition > temp[1]) {
					descRoot.setVisibility(View.GONE);
					tempPosition = temp[1];

				} else if (tempPosition > temp[1] - 50) {
					descRoot.setVisibility(View.VISIBLE);
					tempPosition = temp[1];
				}
			}

		}

	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		myPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	int temp[] = new int[2];
	int tempPosition = 0;

	@Override
	public void finish() {
		// The back button also calls finish, so every way of closing the screen records this
		// analytics mark.
		UmUtils.mark(this, R.string.m20407);
		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clicks before the first response, while type is still null, send nothing. Without a
		// login the box is flipped back and no request is made.
		if (type != null) {
			if (!checkIsLogin()) {
				changeBeforeState(buttonView);
				return;
			}
			try {
				JSONObject o = new JSONObject();
				o.put("item_id", type.id);
				o.put("type", 7);
				// is_favor still holds the state before the click, so a value other than 1 means
				// "add". The item is sent with type 7, and the answer comes back in succ as code
				// 3.
				if (type.is_favor != 1) {
					HttpTool.post(this, o, Config.ADDFAVORURL, this, 3, false,
							null, false);
				} else
					HttpTool.post(this, o, Config.CANFAVORURL, this, 3, false,
							null, false);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {

				e.printStackTrace();
			}
		}
	}

	public void changeBeforeState(CompoundButton buttonView) {
		// The listener is detached while the box is inverted, so the revert does not fire
		// onCheckedChanged again.
		buttonView.setOnCheckedChangeListener(null);
		buttonView.setChecked(!buttonView.isChecked());

		buttonView.setOnCheckedChangeListener(this);
	}
}
