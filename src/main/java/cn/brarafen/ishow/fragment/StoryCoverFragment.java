/*
 * Home screen fragment that shows a pull-to-refresh list of goods categories under a header banner
 * of featured stories. onCreateView builds the list, adds the banner as a header and starts two
 * HTTP posts. Their replies come back through succ, keyed by request code: 4 fills the banner and
 * 2 replaces the category list. Taps on banner pages, list rows and tagged views open detail,
 * search, subject, register or web screens, and the logged-in user's uid is appended to web links.
 * Pull-down clears the banner and reloads both requests, while pull-up reloads only the
 * categories.
 */
package cn.brarafen.ishow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.SearchStoryActivity;
import cn.brarafen.ishow.activity.ShopMallActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.activity.WebViewActivity;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.AfinalLoadImageInterface;
import cn.brarafen.ishow.interfaces.LocalImageHolderView;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 首页页
 * 
 * 
 */
@SuppressLint("NewApi")
public class StoryCoverFragment extends BaseListViewFragment<Story> implements  
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener, OnItemClickListener {

	
	/**
	 * Kept from onCreateView so that later callbacks, such as succ and the page adapter, can
	 * inflate dot and page views.
	 */
	private LayoutInflater inflater;
	@ViewInject(R.id.iv_overlay)
	private ImageView iv_overlay;
	@ViewInject(R.id.iv_root)
	private ImageView iv_root;
	private MyPullToRefreshListView listView;
	/**
	 * Backs subjectAdapter. The category branch of succ replaces this reference with the parsed
	 * list, and onItemClick reads it by row index.
	 */
	private ArrayList<GoodsType> goodTypes = new ArrayList<GoodsType>();
	private SubjectAdapter subjectAdapter;
	private ArrayList<Story> storys = new ArrayList<Story>();
	/**
	 * Stories shown in the banner. succ replaces it wholesale for request 4, pull-down clears it,
	 * and banner clicks index into it.
	 */
	private ArrayList<Story> themes = new ArrayList<Story>();
	private LinearLayout pointsGroup;
	private ViewPager viewPager;
	private ConvenientBanner convenientBanner;
	/**
	 * Request code passed to HttpTool for the banner call, so that succ can tell this reply from
	 * the category reply (2).
	 */
	private final int GET_VIEWPAGER_DATAS = 4;
	private int viewPagerPosition = 0;
	/**
	 * Index of the highlighted indicator dot in pointsGroup. onPageSelected resets this child
	 * before it moves the highlight.
	 */
	private int tempPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_storys, null);
		view.findViewById(R.id.search_story_root).setOnClickListener(this);
		View root = inflater.inflate(R.layout.page_main_viewpager, null);
		subjectAdapter = new SubjectAdapter(mActivity, goodTypes,
				R.layout.item_subjects);
		convenientBanner = (ConvenientBanner) root.findViewById(R.id.convenientBanner);
		// Must run after the layout is inflated, so that iv_overlay and iv_root are bound before
		// they are used below.
		ViewUtils.inject(this, view);
		// The header height is the screen width divided by 1.4, so a 1080-pixel-wide screen gives
		// a 771-pixel-high banner.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(IshowApplication.getPoint().x, (int) (Float.parseFloat((IshowApplication.getPoint().x +"")) / 1.4f));
		root.setLayoutParams(lp);
		cn.brarafen.ishow.util.ViewUtils.openKeyboard(mActivity, view);
		listView = (MyPullToRefreshListView) view.findViewById(R.id.gridview);
		listView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which reach onPullDownRefresh and onPullUpLoadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Adding the banner as a header shifts the adapter rows, and onItemClick compensates for
		// that shift.
		listView.getRefreshableView().addHeaderView(root);
		listView.setOnItemClickListener(this);
		this.iv_root.setBackgroundColor(getResources().getColor(R.color.white_grenn));
		this.iv_overlay.setOnClickListener(this);
		this.inflater = inflater;
		listView.setAdapter(subjectAdapter);
		listView.setOnScrollListener(this);
		pointsGroup = (LinearLayout) view.findViewById(R.id.points);
		// Starts both requests at once. Results arrive later in succ, so the list starts empty.
		getDatas();
		return view;
	}

	@Override
	public void onResume() {  
		super.onResume();
		// Auto-turning only starts when the banner holds two or more stories, and it advances one
		// page every 5000 ms.
		if (themes.size() > 1)
			convenientBanner.startTurning(5000);
	}

	 
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner timer so it does not keep paging while the fragment is not visible.
		convenientBanner.stopTurning();
	}
	private void getDatas() {
		getViewPagerDatas();
		getSubjects();
	}

	private void getViewPagerDatas() {
		HttpTool.post(mActivity, new JSONObject(),
				Config.GET_STORY_VIEW_PAGER, StoryCoverFragment.this,
				GET_VIEWPAGER_DATAS, true, R.string.loading, true);
	}

	private void getSubjects() {
		JSONObject o = new JSONObject();
		try {
			o.put("genre", 1);
			o.put("page_no", 1);
			// An Integer.MAX_VALUE page size on page 1 asks for the whole category list in one
			// reply, so each call reloads it from the start instead of fetching a further page.
			o.put("page_size", Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Request code 2 routes the reply to the category branch of succ.
		HttpTool.post(mActivity, o, Config.GET_GOODS_TYPES,
				StoryCoverFragment.this, 2, false, null, true);
	}
	
	/**
	 * Fetches a page of stories using currPage and Config.pageSize. The caller picks the request
	 * code under which succ receives the reply.
	 */
	public void getType(int type){
			JSONObject o = new JSONObject();
			try {
				o.put("page_no", currPage);
				o.put("page_size", Config.pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		HttpTool.post(mActivity, o, Config.GET_MAIN_STORYS,
				StoryCoverFragment.this, type, false, null, true);
	}

	private class TabOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), GoodsInfoActivity.class);
			// Sends the clicked view's id as the "id" extra, so the view's id must be the goods
			// id.
			it.putExtra("id", v.getId());
			startActivity(it);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.viewpager:
			it = new Intent(getActivity(), GoodsInfoActivity.class);
			it.putExtra("type", themes.get(viewPagerPosition));
			startActivity(it);
			break;
		case R.id.goods:
			it = new Intent(getActivity(), GoodsInfoActivity.class);
			// The goods view's tag holds its index into storys as text. A missing or non-numeric
			// tag makes this throw.
			it.putExtra("goods",
					storys.get(Integer.parseInt(v.getTag().toString())));
			it.putExtra(Config.FROM, "hot");
			startActivity(it);
			break;
		case R.id.search_story_root:
			it = new Intent(mActivity,SearchStoryActivity.class);
			startActivity(it);
			break;
		case R.id.iv_overlay:
			// Jumps the list back to the top. The overlay is only visible once the list has
			// scrolled (see onScroll).
			listView.getRefreshableView().setSelection(0);
			break;
		case R.id.itemview:
			it = new Intent(getActivity(), ShopMallActivity.class);
			it.putExtra("type", v.getTag().toString());
			startActivity(it);
			break;
		case R.id.item_oncli:
			// Pages built in MyViewPager.instantiateItem carry this id, with their Story as the
			// tag.
			Story type = (Story) v.getTag();
			// Only a link that is not null, empty, "0" or the text "null" opens. Any other story
			// does nothing.
			if (type.link_url != null && !type.link_url.isEmpty() && !type.link_url.equals("0")
					&& !type.link_url.equals("null")) {
				
				// 友盟统计
				UmUtils.mark(mActivity, R.string.m20101);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String url = type.link_url;
				// When a user is logged in, the uid is added as a query parameter: a link without
				// "?" gets "?uid=…", and one that already has a query gets "&uid=…".
				if (User.getInstance().getBean(mActivity) != null) {
					url += (url.contains("?") ? "&" : "?") + "uid="
							+ User.getInstance().getBean(mActivity).getUid();
				} else {
					System.out.println("not login");
				}
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// The page opens in WebViewActivity with the final url and the story name as
				// extras.
				startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("url",url).putExtra("name", type.name));
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void succ(String json, int httpCode) {
		// httpCode here is the request code given to HttpTool.post, not an HTTP status.
		super.succ(json, httpCode);
		switch (httpCode) {
		case 1:
			// Appends the parsed stories and adds one indicator dot per story, marking the first
			// dot as selected.
			themes.addAll(succGet(json));
			for (int i = 0; i < themes.size(); i++) {
				View v = inflater.inflate(R.layout.page_point, null);
				if (i == 0) {
					((ImageView) v)
							.setImageResource(R.drawable.point_select);
				}
				v.setId(i);
				pointsGroup.addView(v);

			}
			if (themes != null && (!themes.isEmpty())) {
				viewPager.setAdapter(new MyViewPager(themes));
			}
			break;
		case 2:
			Log.e("StoryCoverJson",json.toString());
			try {
				JSONObject obj = new JSONObject(json);
				// currPage advances here, though getSubjects builds its request without it; only
				// getType reads it.
				currPage++;
				Gson gson = new Gson();
				// Builds a new list from data.list and hands it to the adapter, so a reload
				// replaces rows instead of duplicating them.
				goodTypes = gson.fromJson(obj.getJSONObject(Config.DATA)
						.getJSONArray("list").toString(),
						new TypeToken<List<GoodsType>>() {
						}.getType());
				subjectAdapter.setmDatas(goodTypes);
				subjectAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Runs even when parsing throws, so the refresh indicator closes after every category
			// reply.
			listView.onRefreshComplete();
			break;
		case GET_VIEWPAGER_DATAS: {
			// Replaces themes with the new list. When the list is empty, the banner is left as it
			// was.
			themes = succGet(json);
			if(themes.size() != 0) {
				try {
					// Each banner page is drawn by a LocalImageHolderView over the matching Story,
					// and page clicks come back to onItemClick(int).
					convenientBanner = convenientBanner.setPages(
							new CBViewHolderCreator<LocalImageHolderView>() {
								@Override
								public LocalImageHolderView createHolder() {
									return new LocalImageHolderView();
								}
							}, themes);
					convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
					convenientBanner.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer)
							.setOnItemClickListener(this);
					listView.onRefreshComplete();
					convenientBanner.notifyDataSetChanged();
					// One page stops turning, and two or more turn every 5000 ms, matching
					// onResume.
					if (themes.size() == 1)
						convenientBanner.stopTurning();
					else
						convenientBanner.startTurning(5000);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		// Closes the refresh indicator on any failed request, so a pull gesture does not keep
		// spinning.
		listView.onRefreshComplete();
	}

	private class SubjectAdapter extends CommonAdapter<GoodsType> implements
			AfinalLoadImageInterface {
		public SubjectAdapter(Context context, ArrayList<GoodsType> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, GoodsType item, int position,
				ArrayList<GoodsType> mDatas) {
			// Hides the spacer under the last row only.
			helper.getView(R.id.space).setVisibility(
					((position == getCount() - 1) ? View.GONE : View.VISIBLE));
			cn.brarafen.ishow.util.ViewUtils.formatView(helper.getView(R.id.image),
					2.14f, 10);
			helper.getView(R.id.image).getLayoutParams();
			IshowApplication.getBitmapUtils().display(helper.getView(R.id.image),
					item.img_url);
		}

		@Override
		public View doLoadedImage(Bitmap bitmap, View view) {
			// Rounds the bitmap's corners with a 45-pixel radius. An ImageView shows it as
			// content, and any other view shows it as background.
			Bitmap bit = ImageUtil.getRoundedCornerBitmap(bitmap, 45.0f);
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bit);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(bit));
			}
			return null;
		}

	}

	private class MyViewPager extends PagerAdapter {
		ArrayList<Story> types;

		public MyViewPager(ArrayList<Story> types) {
			// Keeps the list passed in, not a copy, so pages reflect that same list.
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
			View iv = inflater.inflate(R.layout.image_150dp, null);
			// Each page gets the id item_oncli and its Story as the tag, so the fragment's onClick
			// opens that story's link.
			iv.setId(R.id.item_oncli);
			iv.setTag(types.get(position));
			iv.setOnClickListener(StoryCoverFragment.this);
			IshowApplication.getBitmapUtils().display(iv,
					types.get(position).cover_url);
			// The page is added here and removed in destroyItem. Returning the view itself as the
			// key makes isViewFromObject match it.
			container.addView(iv);
			return iv;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * Moves the selected dot from the previous page to the new one. pointsGroup needs a child at
	 * every page index, or the cast fails on null.
	 */
	@Override
	public void onPageSelected(int position) {
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_unselect);
		tempPosition = position;
		((ImageView) pointsGroup.getChildAt(tempPosition))
				.setImageResource(R.drawable.point_select);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Recorded for every row tap, header rows included. The next mark is recorded only for
		// category rows.
		UmUtils.mark(mActivity,R.string.m20102);
		// the first two list rows are headers
		position -= 2;
		if (position >= 0) {
			UmUtils.mark(mActivity,R.string.m20716);
			// For example, list position 2 maps to goodTypes index 0.
			GoodsType type = goodTypes.get(position);
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("type", type.id);
			intent.putExtra(GoodsType.class.getName(), type);
			intent.putExtra("name", type.name);
			intent.putExtra("showType", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		// Pull-up reloads the category list only and leaves the banner untouched.
		getSubjects();
	}

	@Override
	protected void  onPullDownRefresh() {
		super.onPullDownRefresh();
		try {
			// Stops the banner, empties storys and themes, and redraws the now-empty banner before
			// refetching both. The replies refill them through succ.
			convenientBanner.stopTurning();
			if (storys != null)
				storys.clear();
			if (!themes.isEmpty()) {
				themes.clear();
				convenientBanner.notifyDataSetChanged();
			}
			getViewPagerDatas();
			getSubjects();
		} catch (Exception e) {
			e.printStackTrace();
			// Shows a refresh-failed message when any step above throws an Exception.
			showToast("刷新失败");
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tints the root green while a finger moves and clears the tint on release. Returning
		// false lets the touch go on to other handlers.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			iv_root.setBackgroundColor(getResources().getColor(R.color.green));
			iv_root.setImageAlpha(100);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			iv_root.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			iv_root.setImageAlpha(100);
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top overlay shows once the first visible position is greater than 0.
		if (firstVisibleItem > 0) {
			iv_overlay.setVisibility(View.VISIBLE);
		} else {
			iv_overlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(int position) {
		// position is the banner's page index and indexes themes directly.
		Story type = themes.get(position);
		UmUtils.mark(mActivity,R.string.m20101);
		// A code containing "ball" opens a subject whose id is the code with "ball_" removed, so
		// "ball_12" gives 12. Any other text left in the code makes parseInt throw.
		if (!StringUtils.isEmpty(type.code) && type.code.contains("ball")) {
			mActivity.startActivity(new Intent(mActivity,
					SubjectActivity.class).putExtra("type",
					Integer.parseInt(type.code.replace("ball_", ""))));
		} else if(!StringUtils.isEmpty(type.code) && type.code.contains("flow")){//点击进入注册流程
			mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
		} else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Without a link the url is empty and no uid is added, yet WebViewActivity still
			// starts with it.
			String url = type.link_url == null ? "" : type.link_url;
			if (!url.isEmpty() && User.getInstance().getBean(mActivity) != null) {
				url += (url.contains("?") ? "&" : "?") + "uid="
						+ User.getInstance().getBean(mActivity).getUid();
			} else {
				System.out.println("not login");
			}
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			mActivity.startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("url",url).putExtra("name", type.name));
		}
	}
}
