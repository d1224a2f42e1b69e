/*
 * Builds a home screen as a pull-to-refresh list of subject covers, with a header holding an
 * auto-turning image banner, two shortcut tiles and up to four limited-time goods with a
 * countdown. onCreateView wires the views and calls getDatas, which sends three HttpTool posts;
 * each answer returns through succ, where the integer request code picks how the JSON is parsed
 * and which views change. Pull-down clears the banner and story lists and repeats all three
 * requests, while pull-up fetches only the next subject page. The page number currPage is shared
 * between getSubjects and the subject branch of succ. While a sale is running, a Timer posts to
 * the handler once a second, and onDestroy cancels it.
 */
package cn.brarafen.ishow.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.ShopMallActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.activity.WebViewActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.LocalImageHolderView;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.FileUtils;
import cn.brarafen.ishow.util.IsLocalUrl;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.Md5Tool;
import cn.brarafen.ishow.util.MyHolder;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance acts as its own listener for view clicks, list items, scrolling, banner items and
 * HttpTool answers, so every event lands in a method of this class.
 */
@SuppressLint("NewApi")
public class MostNewFragment extends BaseListViewFragment<Story> implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnItemClickListener {

	/**
	 * Subject entries shown by SubjectAdapter; succ replaces this list on page 1 and appends to it
	 * on later pages.
	 */
	private ArrayList<GoodsType> goodTypes = new ArrayList<GoodsType>();
	private LinearLayout pointsGroup;
	/**
	 * Indexed by the numeric tag of a clicked goods view; cleared on pull-down refresh.
	 */
	private ArrayList<Story> storys = new ArrayList<Story>();
	/**
	 * Banner entries; the banner receives this list object in initViewPager and receives a new one
	 * when succ swaps the field.
	 */
	private ArrayList<Story> themes = new ArrayList<Story>();
	private LayoutInflater inflater;
	private MyPullToRefreshListView listView;
	@ViewInject(R.id.iv_overlay)
	private ImageView iv_overlay;
	private IsLocalUrl isLocalUrl;
	private TextView hour, min, ss;
	private View root;
	/**
	 * Request codes must differ from each other and from the literal codes 1 and 2, because succ
	 * switches on them.
	 */
	private final int GET_VIEWPAGER_DATAS = 4;
	private final int HTTPCODE_GET_HOT = 5;
	// 限购倒计时 结束时间
	private long lostTime = 0;
	// 限购倒计时 开始时间
	private long startTime = 0;
	// 限购商品 布局
	private LinearLayout rootHotGoods;
	private ImageView baby_need_1;
	private ImageView baby_need_2;
	/**
	 * Root of the fragment layout; succ finds the hot-goods slots and countdown fields in it.
	 */
	private View v;
	private SubjectAdapter subjectAdapter;
	/**
	 * One-second countdown ticker; stays null while no countdown runs, so succ never starts a
	 * second one.
	 */
	private Timer qiangTimer;
	private ConvenientBanner<Story> convenientBanner;
	String urlBaby;
	String urlHome;
	String urlMonther;
	String urlRoom;

	/**
	 * Inflates the layout and the list header, sizes and wires them, and only then starts loading,
	 * because the responses touch listView, convenientBanner and v.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.fragment_most_new, null);
		View rootHead = inflater.inflate(R.layout.page_main_viewpager, null);
		
		subjectAdapter = new SubjectAdapter(goodTypes);

		/* viewPager标题和标签 */
		initViewPager(rootHead);
		/* viewPager标题和标签>>>end */

		ViewUtils.formatView(
				rootHead.findViewById(R.id.baby_need),
				(float) IshowApplication.getPoint().x / 2F,
				(float) IshowApplication.getPoint().x / 6F);
		// Each shortcut tile is passed half and a sixth of the screen width, 540 and 180 on a
		// 1080-pixel-wide screen.
		ViewUtils
				.formatView(
						rootHead.findViewById(R.id.new_house_need),
						(float) IshowApplication.getPoint().x / 2F,
						(float) IshowApplication.getPoint().x / 6F);
		// Fills the @ViewInject fields from v, so iv_overlay may be used only after this call.
		com.lidroid.xutils.ViewUtils.inject(this, v);
		isLocalUrl = new IsLocalUrl();
		View rootViewpager = rootHead.findViewById(R.id.viewpager_root);
		// The banner height is width*15/43 in integer arithmetic; a 1080-pixel screen gives
		// 16200/43 = 376.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				IshowApplication.getPoint().x, IshowApplication.getPoint().x * 15 / 43);
		rootViewpager.setLayoutParams(lp);

		ViewUtils.openKeyboard(mActivity, v);

		/* 商品列表 */
		listView = (MyPullToRefreshListView) v.findViewById(R.id.gridview);
		listView.setOnRefreshListener(this);
		// BOTH lets a pull from the top reach onPullDownRefresh and a pull from the bottom reach
		// onPullUpLoadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		// The header is added before setAdapter further down; on older platform versions, adding a
		// header after the adapter is set throws.
		listView.getRefreshableView().addHeaderView(rootHead);
		/* 商品列表 >>end */

		ViewUtils.formatView(v.findViewById(R.id.baby_need),
				(float) IshowApplication.getPoint().x / 2F,
				(float) IshowApplication.getPoint().x / 6F);
		ViewUtils.formatView(v.findViewById(R.id.new_house_need),
				(float) IshowApplication.getPoint().x / 2F,
				(float) IshowApplication.getPoint().x / 6F);

		iv_overlay.setOnClickListener(this);
		this.inflater = inflater;
		listView.setAdapter(subjectAdapter);
		pointsGroup = (LinearLayout) v.findViewById(R.id.points);
		// 母婴必备 新房入住必备
		v.findViewById(R.id.baby_need).setOnClickListener(this);
		v.findViewById(R.id.new_house_need).setOnClickListener(this);

		getDatas();
		return v;
	}

	@SuppressWarnings("unchecked")
	public void initViewPager(View rootHead) {
		// Binds the banner to the themes list with a holder creator, then sets the indicators, the
		// transformer and the click listener.
		convenientBanner = (ConvenientBanner<Story>) rootHead.findViewById(R.id.convenientBanner);
		//设置ViewPager的数据adapter
		convenientBanner = convenientBanner.setPages(
				new CBViewHolderCreator<LocalImageHolderView>() {
					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, themes);
		//设置点击事件的监听
		convenientBanner.setOnItemClickListener(this);
		//设置分页指示器资源
		convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
		convenientBanner.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer).setOnItemClickListener(this);
		convenientBanner.notifyDataSetChanged();
		// Auto-turning is stopped only for exactly one entry; zero entries, as on the first call,
		// or several entries turn every 5000 ms.
		if(themes.size()==1){
			convenientBanner.stopTurning();
		}else{
			convenientBanner.startTurning(5000);
		}
	}

	
	@Override
	public void onResume() {
		// Turning restarts on every resume, whatever the page count, and onPause stops it while
		// the fragment is hidden.
		super.onResume();
		//开始自动翻页轮播
		convenientBanner.startTurning(5000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//停止自动翻页轮播
		convenientBanner.stopTurning();
	}
	
	private void getDatas() {
		// The three requests are not chained; their answers may arrive in any order, and each is
		// handled by its own branch of succ.
		getViewPagerDatas();
		getSubjects();
		getHostGoods();
	}

	private void getViewPagerDatas() {
		// Sent with an empty JSON body; the answer reaches succ under GET_VIEWPAGER_DATAS.
		HttpTool.post(mActivity, new JSONObject(),
				Config.GET_STORY_VIEW_PAGER, this, GET_VIEWPAGER_DATAS, true,
				R.string.loading, true);
	}

	/**
	 * 获取限购商品
	 */
	private void getHostGoods() {
		showLoadingBar();
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", 1);
			// Page 1 with the largest int as page size asks for everything in a single page; succ
			// shows at most four of the results.
			o.put("page_size", Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_HOT_GOODS, this,
				HTTPCODE_GET_HOT, false, null, true);
	}

	private void getSubjects() {
		JSONObject o = new JSONObject();
		try {
			// Request code 2 routes the answer to the subject branch of succ, and that branch
			// advances currPage only after a successful parse, so a failed request leaves the same
			// page to be asked for again.
			o.put("genre", 1);
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_GOODS_TYPES, this, 2, false,
				null, true);

	}

	private void getType(int type) {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// The caller's type doubles as the request code, so succ handles the answer by that value;
		// code 1 appends banner entries and adds page dots.
		HttpTool.post(mActivity, o, Config.GET_MAIN_STORYS, this, type, false,
				null, true);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens goods details for the banner entry at viewPagerPosition.
		case R.id.viewpager:
			Intent it = new Intent(getActivity(), GoodsInfoActivity.class);
			it.putExtra("type", themes.get(viewPagerPosition));
			startActivity(it);
			break;
		case R.id.goods:
			it = new Intent(getActivity(), GoodsInfoActivity.class);
			// The view tag holds an index into storys as text; a non-numeric tag makes parseInt
			// throw.
			it.putExtra("goods",
					storys.get(Integer.parseInt(v.getTag().toString())));
			it.putExtra(Config.FROM, "hot");
			startActivity(it);
			break;
		case R.id.iv_overlay:
			// Jumps back to the top row; onScroll shows this overlay only after the first row has
			// scrolled away.
			listView.getRefreshableView().setSelection(0);
			break;
		case R.id.itemview:
			startActivity(new Intent(getActivity(), ShopMallActivity.class)
					.putExtra("type", v.getTag().toString()));
			break;
		case R.id.item_oncli:
			Story type = (Story) v.getTag();
			// A link is followed only if link_url is non-null and non-empty and is neither the
			// text "0" nor "null".
			if (null != type.link_url && !type.link_url.isEmpty()
					&& !type.link_url.equals("0")&&!type.link_url.equals("null")) {
				UmUtils.mark(mActivity, R.string.m20101);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String url = type.link_url;
				// With uid 7, page?x=1 becomes page?x=1&uid=7, and page becomes page?uid=7;
				// without a user bean, the URL is left unchanged.
				if (User.getInstance().getBean(mActivity) != null) {
					// uid is joined with "&" when link_url already has a query, else with "?".
					url += (url.contains("?") ? "&" : "?") + "uid=" + User.getInstance().getBean(mActivity).getUid();
				} else {
					System.out.println("not login");
				}
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// The page opens inside WebViewActivity with the story name as its title extra.
				startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("url", url).putExtra("name", type.name));
			}
			break;
		case R.id.baby_need:
			// The local copy is used only when both the mother and the baby files exist; otherwise
			// the remote URL opens. Both cases hide the title and allow caching.
			if(FileUtils.isFileExist(Config.MONTHER_PATH)&&FileUtils.isFileExist(Config.BABY_PATH)){
				mActivity.startActivity(new Intent(mActivity,WebViewActivity.class).putExtra(Config.URL, "file://"+Config.MONTHER_PATH).putExtra(Config.HID_TITLE, true).putExtra(Config.IS_CACHE, true));
			}else{
				mActivity.startActivity(new Intent(mActivity,WebViewActivity.class).putExtra(Config.URL,Config.MOTHRE_URL).putExtra(Config.HID_TITLE, true).putExtra(Config.IS_CACHE, true));
			}
			break;
		case R.id.new_house_need:
			// Same rule as the baby tile: both the home and room files must exist before the local
			// home file is used.
			if(FileUtils.isFileExist(Config.HOME_PATH)&&FileUtils.isFileExist(Config.ROOM_PATH)){
				mActivity.startActivity(new Intent(mActivity,WebViewActivity.class).putExtra(Config.URL,"file://"+ Config.HOME_PATH).putExtra(Config.HID_TITLE, true).putExtra(Config.IS_CACHE, true));
			}else{
				mActivity.startActivity(new Intent(mActivity,WebViewActivity.class).putExtra(Config.URL, Config.HOME_URL).putExtra(Config.HID_TITLE, true).putExtra(Config.IS_CACHE, true));
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void succ(String json, int httpCode) {
		// Runs the base handling first, then routes by the request code given when the post was
		// made.
		super.succ(json, httpCode);
		switch (httpCode) {
		case GET_VIEWPAGER_DATAS:
			ArrayList<Story> themes = succGet(json);
			// The local themes hides the field; the banner is rebuilt only when the count changes.
			// After a pull-down empties the field to 0 entries, any non-empty answer rebuilds it,
			// while an answer with the same count leaves it as is.
			if (this.themes.size() != themes.size()) {
				this.themes = themes;
				convenientBanner.notifyDataSetChanged();
				//设置ViewPager的数据adapter
				convenientBanner = convenientBanner.setPages(
						new CBViewHolderCreator<LocalImageHolderView>() {
							@Override
							public LocalImageHolderView createHolder() {
								return new LocalImageHolderView();
							}
						}, themes);
				//设置点击事件的监听
				convenientBanner.setOnItemClickListener(this);
				convenientBanner.notifyDataSetChanged();
			}
			// Ends the pull indicator whichever direction started the refresh.
			listView.onRefreshComplete();
			break;

		case 2:
			Log.e("StoryCoverJson", json.toString());
			try {
				JSONObject obj = new JSONObject(json);
				// The total page count read from the answer is stored in allPage.
				allPage = JsonUtils.getPages(json);
				Gson gson = new Gson();
				// With currPage 1, the list is replaced and currPage becomes 2; the next pull-up
				// sends page_no 2 and its items are appended.
				if (currPage == 1) {
					goodTypes = gson.fromJson(obj.getJSONObject(Config.DATA)
							.getJSONArray("list").toString(),
							new TypeToken<List<GoodsType>>() {
							}.getType());
				} else {
					goodTypes.addAll((Collection<? extends GoodsType>) gson
							.fromJson(obj.getJSONObject(Config.DATA)
									.getJSONArray("list").toString(),
									new TypeToken<List<GoodsType>>() {
									}.getType()));
				}
				currPage++;
				// The adapter must be handed the list again, because page 1 creates a new list
				// object while the adapter still holds the old one.
				subjectAdapter.setmDatas(goodTypes);
				subjectAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Placed after the catch, so the pull indicator stops even when parsing fails.
			listView.onRefreshComplete();
			break;
		case HTTPCODE_GET_HOT:
			try {
				JSONObject obj = new JSONObject(json);
				Gson gson = new Gson();

				JSONArray array = obj.getJSONObject("data")
						.getJSONArray("list");
				ArrayList<Goods> goods = new ArrayList<Goods>();
				Goods t;
				for (int i = 0; i < array.length(); i++) {
					t = gson.fromJson(array.getJSONObject(i).toString(),
							Goods.class);
					goods.add(t);
				}

				// The container holds fixed slot views; the loop below fills child i with goods i.
				rootHotGoods = (LinearLayout) v.findViewById(R.id.root_hot_goods);

				// lowStart and lowEnd are compared with System.currentTimeMillis, so both are
				// epoch milliseconds.
				startTime = obj.getJSONObject(Config.DATA).getLong("lowStart");
				lostTime = obj.getJSONObject(Config.DATA).getLong("lowEnd");

				hour = (TextView) v.findViewById(R.id.hour);
				min = (TextView) v.findViewById(R.id.min);
				ss = (TextView) v.findViewById(R.id.ss);

				// The countdown runs only when start < now <= end. With start 1000, end 5000 and
				// now 3000, the timer starts; with now 500 or 6000, initTime shows zeros.
				final boolean isOver = System.currentTimeMillis() > lostTime;
				final boolean isStart = System.currentTimeMillis() > startTime;

				// 开启计时
				if (!isOver && isStart) {
					// Repeated refreshes do not stack timers; the handler sets the field back to
					// null on expiry, so a later refresh can start a new one.
					if (qiangTimer == null) {
						qiangTimer = new Timer();
						qiangTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								// The timer thread only posts a message, and the views change in
								// handleMessage; ticks are dropped while the fragment is not
								// visible.
								if (MostNewFragment.this.isVisible()) {
									handler.sendEmptyMessage(1);
								}
							}
						}, 0, 1000);
					}
				} else {
					initTime();
				}
				int i;
				// The break at i > 3 limits the display to indices 0 to 3; when fewer goods
				// arrive, the remaining slots keep whatever they showed before.
				for (i = 0; i < goods.size(); i++) {
					if (i > 3) {
						break;
					}
					final Goods good = goods.get(i);
					root = rootHotGoods.getChildAt(i);
					root.setTag(i);
					root.setId(i);
					// isStart and isOver are captured when the answer arrives, not when the slot
					// is clicked, so a later click still passes the old state.
					root.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(),
									GoodsInfoActivity.class);
							it.putExtra(Goods.class.getName(), good);
							it.putExtra(Config.FROM, "qiang");
							it.putExtra(Config.DATA, good.getSplitNumber());
							it.putExtra("startTime", startTime);
							it.putExtra("start", isStart);
							it.putExtra("over", isOver);
							startActivity(it);
						}
					});
					IshowApplication.getBitmapUtils().display(
							root.findViewById(R.id.iv_item_low_price),
							good.img_url);
					((TextView) root
							.findViewById(R.id.tv_item_low_price_goods_name))
							.setText(good.name);
					((TextView) root
							.findViewById(R.id.tv_item_low_price_price))
							.setText("￥" + good.price);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		// Appends the parsed entries to themes and adds one dot per entry, with the index as its
		// id; only dot 0 starts with the selected image.
		case 1:
			this.themes.addAll(succGet(json));
			for (int i = 0; i < this.themes.size(); i++) {
				View v = inflater.inflate(R.layout.page_point, null);
				if (i == 0) {
					((ImageView) v).setImageResource(R.drawable.point_select);
				}
				v.setId(i);
				pointsGroup.addView(v);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Shows zero in all three countdown fields; hour, min and ss are looked up in the hot-goods
	 * branch of succ, which runs before this method is called from there or from the handler.
	 */
	public void initTime() {
		hour.setText("0");
		min.setText("0");
		ss.setText("0");
	}

	/**
	 * Runs each timer tick on the handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			View root;
			// Once the end time has passed, every slot is made unclickable and grayed, the timer
			// is cancelled and nulled, and the fields show zero.
			if (System.currentTimeMillis() > lostTime) {
				for (int i = 0; i < rootHotGoods.getChildCount(); i++) {
					root = rootHotGoods.getChildAt(i);
					root.setClickable(false);
					root.setBackgroundResource(R.color.eeeeee);
					if (qiangTimer != null) {
						qiangTimer.cancel();
						qiangTimer = null;
					}
				}
				initTime();
			} else {
				String datas = DateUtils.getDistanceTime(DateUtils.longToDate(
						DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
						System.currentTimeMillis()), DateUtils.longToDate(
						DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), lostTime));
				// The fields are cut from the distance text between its unit markers; for the text
				// 1天2小时3分4秒, hour, min and ss get 2, 3 and 4, and the day count is not shown.
				hour.setText(datas.substring(datas.indexOf("天") + 1,
						datas.indexOf("小")));
				min.setText(datas.substring(datas.indexOf("时") + 1,
						datas.indexOf("分")));
				ss.setText(datas.substring(datas.indexOf("分") + 1,
						datas.indexOf("秒")));
			}
		}
	};
	/**
	 * Banner index read by the viewpager click case.
	 */
	private int viewPagerPosition = 0;
	/**
	 * Index of the dot currently shown as selected, so onPageSelected can reset it.
	 */
	private int tempPosition = 0;

	/**
	 * Shows the SDK login; on success it stores the user id, login time, avatar URL and login flag
	 * in preferences, and opens the item page only if the stored flag reads true. A failure shows
	 * the code and message, then a second short notice.
	 */
	private void showLogin() {
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.showLogin(mActivity, new LoginCallback() {

			@Override
			public void onSuccess(Session session) {
				showToast("欢迎" + session.getUser().nick
						+ session.getUser().avatarUrl);
				PreferencesUtils
						.putString(mActivity, "id", session.getUserId());
				PreferencesUtils.putLong(mActivity, "loginTime",
						session.getLoginTime());
				PreferencesUtils.putString(mActivity, "avatarUrl",
						session.getUser().avatarUrl);
				PreferencesUtils.putBoolean(mActivity, "isLogin",
						session.isLogin());
				if (PreferencesUtils.getBoolean(mActivity, "isLogin")) {
					showItem();
				}

			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(
						mActivity,
						"授权取消"
								+ String.valueOf(code) + String.valueOf(msg),
						Toast.LENGTH_SHORT).show();
				showToast("授权取消");
			}
		});

	}

	public void showItem() {
		// A static SDK setting, so the change applies beyond this page.
		TradeConfigs.defaultItemDetailWebViewType = "baichuanH5";
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("itemDetailViewType", "taobaoNative");
		// Both trade callbacks below are empty, so payment results are not acted on here.
		ItemDetailPage itemDetailPage = new ItemDetailPage("37196464781",
				exParams);
		tradeService.show(itemDetailPage, null, mActivity, null,
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
					}

					@Override
					public void onFailure(int code, String msg) {
					}

				});
	}

	/**
	 * Ends the pull indicator on any failed request, so the list does not stay in the refreshing
	 * state.
	 */
	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		listView.onRefreshComplete();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_unselect);
		// Resets the old dot, then selects the new one; pointsGroup needs a child at both indices,
		// or the ImageView cast meets a null child.
		tempPosition = position;
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_select);
	}

	/**
	 * The code treats the first two list positions as header rows, so position 2 maps to goodTypes
	 * index 0 and position 5 opens goodTypes.get(3); smaller positions only record the event.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmUtils.mark(mActivity, R.string.m20102);
		if (position - 2 >= 0) {
			UmUtils.mark(mActivity, R.string.m20716);
			GoodsType type = goodTypes.get(position - 2);
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("type", type.id);
			intent.putExtra(GoodsType.class.getName(), type);
			intent.putExtra("name", type.name);
			intent.putExtra("showType", 1);
			startActivity(intent);
		}
	}

	/**
	 * Pull-up loads only the next subject page, starting from the current currPage.
	 */
	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		getSubjects();
	}

	/**
	 * Stops the banner, empties storys and themes, then sends all three requests again; an
	 * exception here shows a refresh-failed toast.
	 */
	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		try {
			//停止自动翻页轮播
			convenientBanner.stopTurning();
			
			if (null != storys)
				storys.clear();
			if (!themes.isEmpty()) {
				themes.clear();
			}
			getDatas();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("刷新失败");
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The overlay appears once the first visible row is past the header and hides again at the
		// top.
		if (firstVisibleItem > 0) {
			iv_overlay.setVisibility(View.VISIBLE);
		} else {
			iv_overlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 点击ViewPager条目的
	 * 
	 * @param position
	 */
	@Override
	public void onItemClick(int position) {
		// A code containing "ball" is checked first: ball_12 opens subject type 12. A code
		// containing "flow" opens registration. Otherwise linkType picks the target, and any
		// linkType other than 1 to 4 does nothing.
		Story type = themes.get(position);
		UmUtils.mark(mActivity, R.string.m20101);
		if (!StringUtils.isEmpty(type.code)
				&& type.code.contains("ball")) {
			mActivity.startActivity(new Intent(mActivity,
					SubjectActivity.class).putExtra("type",
					Integer.parseInt(type.code.replace("ball_", ""))));
		} else if (!StringUtils.isEmpty(type.code)
				&& type.code.contains("flow")) {
			mActivity.startActivity(new Intent(mActivity,
					RegisterActivity.class));
		} else {
			// Cases 2 and 3 read link_url as an integer id, so a non-numeric link throws.
			switch (type.linkType) {
			case 1:
				openUrl(type);
				break;
			case 2:
				startActivity(new Intent(mActivity, GoodsInfoActivity.class)
						.putExtra(Config.ID,
								Integer.parseInt(type.link_url)));
				break;
			case 3:
				startActivity(new Intent(mActivity, SubjectActivity.class)
						.putExtra("type", Integer.parseInt(type.link_url)));
				break;
			case 4:
				// Type 4 links open only after checkIsLogin returns true.
				if (checkIsLogin())
					openUrl(type);
				break;
			}
		}
	}

	/**
	 * Builds the URL passed to WebViewActivity with caching off; without a user bean, the link is
	 * passed unchanged.
	 */
	public void openUrl(Story type) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		String url = type.link_url;
		StringBuilder sb = new StringBuilder();
		if (User.getInstance().getBean(mActivity) != null) {
			String time = System.currentTimeMillis() + "";
			// Developer name and password are read once and kept in Config static fields for later
			// calls.
			if (Config.Dev_NAME == null) {
				Config.Dev_NAME = PreferencesUtils.getString(mActivity,
						"dev_username");
			}
			if (Config.DEV_PASSWORD == null) {
				Config.DEV_PASSWORD = JsonUtils.getDevPsw(mActivity);
			}
			sb.append(url);
			sb.append((url != null && url.contains("?") ? "&" : "?") + "uid=" + User.getInstance().getBean(mActivity).getUid());
			sb.append("&dev_username=" + Config.Dev_NAME);
			// The sign covers the link before uid was added, plus the password and time. For link
			// h?a=1 and time T, the result is
			// h?a=1&uid=U&dev_username=N&sign=Md5(h?a=1+P+T)&time=T.
			sb.append("&sign="
					+ Md5Tool.Md5(url + Config.DEV_PASSWORD + time));
			sb.append("&time=" + time);
			System.out.println("H5Url " + sb.toString());
		} else {
			System.out.println("not login");
			sb.append(url);
		}
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mActivity.startActivity(new Intent(mActivity, WebViewActivity.class)
				.putExtra("url", sb.toString()).putExtra("name", type.name)
				.putExtra(Config.IS_CACHE, false));
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread from posting ticks after the fragment is gone.
		if (qiangTimer != null) {
			qiangTimer.cancel();
			qiangTimer = null;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: // 闲置状态
			// When scrolling stops, each visible row reloads its image from the URL kept in the
			// image view's tag; a row without that view or tag throws, and the catch skips it.
			int count = view.getChildCount();
			Log.e("MainActivity", count + "");
			for (int i = 0; i < count; i++) {
				try {
				ImageView iv_show = (ImageView) view
						.getChildAt(i).findViewById(R.id.image);
				IshowApplication.getBitmapUtils().display(
						iv_show, iv_show.getTag().toString());
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * Opens goods details with the clicked view's own id as the id extra, so the views it is
	 * attached to must carry goods ids as ids.
	 */
	private class TabOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), GoodsInfoActivity.class);
			it.putExtra("id", v.getId());
			startActivity(it);
		}
	}

	/**
	 * Adapter over a list reference it does not copy; setmDatas swaps the reference, getView
	 * reuses rows through MyHolder and loads each img_url, and every item id is 0.
	 */
	private class SubjectAdapter extends BaseAdapter {

		private ArrayList<GoodsType> datas;

		public SubjectAdapter(ArrayList<GoodsType> mDatas) {
			this.datas = mDatas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_subjects, null);
				holder = new MyHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			IshowApplication.getBitmapUtils().display(holder.iv,
					datas.get(position).img_url);
			return convertView;
		}

		public void setmDatas(ArrayList<GoodsType> mDatas) {
			this.datas = mDatas;
		}

	}

	/**
	 * Pager adapter that makes one image view per Story; the same view is returned as the page
	 * key, which matches the identity check in isViewFromObject and the removal in destroyItem.
	 */
	private class MyViewPager extends PagerAdapter {

		ArrayList<Story> types;

		public MyViewPager(ArrayList<Story> types) {
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The item_oncli id and the Story tag route a page click to the link case in onClick.
			View iv = inflater.inflate(R.layout.image_150dp, null);
			iv.setId(R.id.item_oncli);
			iv.setTag(types.get(position));
			// Full screen width by width*9/27, which is 1080 by 360 on a 1080-pixel screen.
			iv.setLayoutParams(new LinearLayout.LayoutParams(IshowApplication.getPoint().x, IshowApplication.getPoint().x * 9 / 27));
			iv.setOnClickListener(MostNewFragment.this);
			IshowApplication.getBitmapUtils().display(iv,
					types.get(position).cover_url);
			container.addView(iv);
			return iv;
		}

	}

}
