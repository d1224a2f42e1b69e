/*
 * Shows the user's favourited goods and stories as two pages of a ViewPager, with a RadioGroup
 * kept in step with the page. Both grids pull to refresh in both directions and report to this
 * activity. Requests go through HttpTool.post tagged with COLLECTGIFT or COLLECTSTORY, and succ
 * switches on that tag to parse the reply. curGift and curStory track the next page to fetch,
 * while allGift and allStory hold the page count from the last reply. getData reloads goods from
 * page 1 on create, on every resume and on every pull down; stories are fetched only by pulling up
 * while the story page is selected.
 */
package cn.brarafen.ishow.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.StoryImagesActivity;
import cn.brarafen.ishow.adapter.ShopMallAdapter;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends
		BaseFragmentGridViewActivity<Story> implements OnClickListener,
		OnPageChangeListener, OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	
	
	/**
	 * Radio group whose checked button mirrors the pager page; R.id.subject stands for page 0 and
	 * R.id.goods for page 1.
	 */
	@ViewInject(R.id.group)
	RadioGroup group;
	
	private MyPullToRefreshGridView storyGV;
	private MyPullToRefreshGridView giftGV;
	
	private LinearLayout shopsLin;
	
	@ViewInject(R.id.btn_left)
	private ImageView iv_back;
	
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	
	@ViewInject(R.id.no_data)
	private TextView tvnoData;
	
	/**
	 * Index 0 is the goods grid and index 1 the story grid, so this order decides what each pager
	 * page and each value of position mean.
	 */
	private ArrayList<View> views;

	/**
	 * Selected tab: 0 is the goods page, any other value the story page; it drives pull-up loading
	 * and item clicks.
	 */
	private int position = 0;

	private ShopMallAdapter wo_giftAdapter;

	private ArrayList<Story> storys = new ArrayList<Story>();
	private ArrayList<Goods> gifts = new ArrayList<Goods>();
	/**
	 * cur* is the next page to request, starting at 1; all* starts at 1 so the first pull up is
	 * allowed before any reply has arrived.
	 */
	private int curStory = 1;
	private int curGift = 1;
	private int allStory = 1;
	private int allGift = 1;

	private StoryCoversAdapter myStoryApter;
	ArrayList<ArrayList<Goods>> dataGift = new ArrayList<ArrayList<Goods>>();
	/**
	 * Request tags handed to HttpTool.post; succ receives them back as httpCode.
	 */
	public static final int COLLECTSTORY = 0;
	public static final int COLLECTGIFT = 1;
	private JSONArray array;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycollection);
		ViewUtils.inject(this);
		init();
		getData();
	}

	@SuppressLint("InflateParams")
	private void init() {
		group.setOnCheckedChangeListener(this);
		views = new ArrayList<View>();
		iv_back.setOnClickListener(this);
		storyGV = (MyPullToRefreshGridView) LayoutInflater.from(this).inflate(
				R.layout.pull_refresh_gridview_colum1_columnwidth10, null);
		giftGV = (MyPullToRefreshGridView) LayoutInflater.from(this).inflate(
				R.layout.pull_refresh_gridview, null);
		giftGV.setMode(Mode.BOTH);
		// setPullView sets both pull directions and registers this activity for refresh and item
		// clicks.
		storyGV = setPullView(storyGV);
		giftGV = setPullView(giftGV);
		giftGV.setMode(Mode.BOTH);
		// The story adapter is created once over storys, and succ refreshes it in place.
		myStoryApter = new StoryCoversAdapter(this, storys,
				R.layout.item_story_cover);
		storyGV.setAdapter(myStoryApter);
		views.add(giftGV);
		views.add(storyGV);
		viewpager.setAdapter(new MyPagerAdapter());
		viewpager.setCurrentItem(position);
		viewpager.setOnPageChangeListener(this);
	}
	
	private void initShopsLin(ArrayList<GiftDetailBean> goods) {

	}

	/**
	 * Restarts goods paging at page 1; stories are not reloaded here.
	 */
	private void getData() {
		curGift = 1;
		getColletGift();
	}

	private void getColletStory() {
		JSONObject json = new JSONObject();
		try {
			// Asks for page curStory with Config.pageSize items.
			json.put("page_no", curStory);
			json.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.COLLECT_STORY, this, COLLECTSTORY,
				true, R.string.loading, true);
	}

	/**
	 * On a failed request both grids stop refreshing, whichever one started it.
	 */
	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		storyGV.onRefreshComplete();
		giftGV.onRefreshComplete();
	}
	
	private void getColletGift() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", curGift);
			// Goods use a fixed page size of 10, while stories use Config.pageSize.
			o.put("page_size", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GET_FAV_GOODS, this, COLLECTGIFT, true,
				R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json " + json + " httpCode " + httpCode);
		// The loading bar and dialog are dismissed before the reply is parsed, whatever the tag.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		switch (httpCode) {
		case COLLECTSTORY:
			Log.e("CollectStory", json.toString());
			JSONObject jb;
			try {
				jb = new JSONObject(json);
				if (JsonUtils.getReturnCode(json) == 0) {
					allStory = jb.getJSONObject(Config.DATA).getInt(
							Config.PAGES);
					// Stories only accumulate, because no path in this class clears storys.
					storys.addAll(succGetList(json));
					// curStory advances only when the list has items, so an empty result leaves
					// the page number unchanged.
					if (storys.size() == 0) {
						try {
							tvnoData.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}catch(Error e){
							e.printStackTrace();
						}
					} else {
						myStoryApter.setmDatas(storys);
						myStoryApter.notifyDataSetChanged();
						curStory++;
					}

				} else {
					showToast("没有收藏故事..");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case COLLECTGIFT:
			Log.e("CollectGift", json.toString());
			Gson gson = new Gson();
			try {
				if (JsonUtils.getReturnCode(json) == 0) {
					JSONObject obj = new JSONObject(json);
					// Page count comes from the Config.PAGES field inside Config.DATA.
					allGift = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
					array = obj.getJSONObject("data").getJSONArray("list");
					array.length();
					Log.e("tag", json.toString());
					// A new list replaces this.gifts, keeping the earlier pages in front when
					// loading more, and the grid gets a fresh adapter over it.
					ArrayList<Goods> gifts = new ArrayList<Goods>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonob = array.getJSONObject(i);
						Goods t = gson.fromJson(jsonob.toString(), Goods.class);
						gifts.add(t);
					}
					// For later pages the earlier items go in front, e.g. on page 2 with 10 per
					// page the new list holds the 10 old items and then the 10 new ones.
					if (curGift > 1) {
						gifts.addAll(0, this.gifts);
					}
					this.gifts = gifts;
					wo_giftAdapter = new ShopMallAdapter(this, this.gifts,
							R.layout.item_shopmall_fragment_lin);
					giftGV.setAdapter(wo_giftAdapter);
					curGift++;
				}else if(JsonUtils.getReturnCode(json) == 4000){
					this.gifts.clear();
					wo_giftAdapter = new ShopMallAdapter(this, this.gifts,
							R.layout.item_shopmall_fragment_lin);
					giftGV.setAdapter(wo_giftAdapter);
					wo_giftAdapter.notifyDataSetChanged();
					showToast("没有收藏单品..");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// Runs for every tag, so both indicators stop after any reply.
		refreshcompelete();
	}

	private void refreshcompelete() {
		storyGV.onRefreshComplete();
		giftGV.onRefreshComplete();
	}

	private MyPullToRefreshGridView setPullView(
			MyPullToRefreshGridView myPullToRefreshGridView) {
		myPullToRefreshGridView.setMode(Mode.BOTH);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setOnItemClickListener(this);
		return myPullToRefreshGridView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The goods list is cleared whichever tab is showing, and only goods are reloaded.
		gifts.clear();
		getData();
	}

	private void onPullLoamore() {
		if (position != 0) {
			getColletStory();
		} else {
			getColletGift();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Stops when the next page is past the count, e.g. allGift 3 and curGift 4 after page 3
		// has loaded gives the no-more-data toast.
		if (position != 0) {
			if (curStory > allStory) {
				refreshView.onRefreshComplete();
				showToast(R.string.no_more_data);
			} else {
				onPullLoamore();
			}
		} else {
			if (curGift > allGift) {
				refreshView.onRefreshComplete();
				showToast(R.string.no_more_data);
			} else {
				onPullLoamore();
			}
		}

	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Sets position before switching pages so later pull-up and click handling follow the new
		// tab.
		case R.id.subject:
			position = 0;
			viewpager.setCurrentItem(0);
			break;
		case R.id.goods:
			position = 1;
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the two grids in views; each page's key is the view itself, so isViewFromObject is an
	 * identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Pull-to-refresh handler for a scroll view: pulling down requests the current goods page,
	 * pulling up just ends with the no-more-data toast.
	 */
	private class MyScrollImp implements
			OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			getColletGift();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			refreshView.onRefreshComplete();
			showToast(R.string.no_more_data);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the radio button fires onCheckedChanged, which updates position to match the
		// swiped page.
		group.check(position == 0 ? R.id.subject : R.id.goods);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// position 0 opens the goods detail with the clicked item's id; otherwise the clicked
		// Story itself is passed to the story images screen.
		if (this.position == 0) {
			startActivity(new Intent(this, GoodsInfoActivity.class).putExtra(
					Config.ID, gifts.get(position).id));
		} else {
			startActivity(new Intent(this, StoryImagesActivity.class)
					.putExtra(Story.class.getName(), storys.get(position)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads the goods from page 1.
		getData();
	}
}
