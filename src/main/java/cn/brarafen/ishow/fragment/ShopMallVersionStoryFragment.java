/*
 * Shows a two-page store screen: a pager holding a one-column grid of theme categories and a grid
 * of hot goods, switched by a radio group or by swiping. The arguments decide the layout: when
 * opened from MainActivity only the goods page is built, the back button is shown and only goods
 * are fetched; otherwise both pages are built and both lists are requested. Both requests go
 * through HttpTool with this fragment as callback, and httpComplete fills the shared themes and
 * goods lists that item clicks later index into. The position field, set by the radio group, picks
 * which list clicks, pull-up and pull-down act on.
 */
package cn.brarafen.ishow.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.adapter.ShopMallAdapter;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopMallVersionStoryFragment extends BaseGridViewFragment<GoodsType>
        implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener  ,AdapterView.OnItemClickListener, View.OnClickListener{
	
	

	
	private ViewPager viewPager;

	/**
	 * Index of the active page, 0 for themes and 1 for goods; only onCheckedChanged writes it, and
	 * clicks and pull handlers read it.
	 */
	private int position=0;

	private ShopMallAdapter shopMallAdapter;

	
	private MyPullToRefreshGridView subjectV,goodsV;

	private SubjectAdapter subjectAdapter;

	@ViewInject(R.id.back)
	private ImageView iv_back;

	RadioGroup group;
	@ViewInject(R.id.subject)
	RadioButton subject;
	@ViewInject(R.id.goods)
	 RadioButton rb_goods;

	private ArrayList<Goods> goods = new ArrayList<Goods>();

	private ArrayList<GoodsType> themes = new ArrayList<GoodsType>();

	/**
	 * Holds the FROM argument only when it names MainActivity, so it can be forwarded to the
	 * screens opened from item clicks.
	 */
	String str="";

	private final int HTTP_GET_SUBJECTS = 1, HTTP_GET_HOT_GOODS = 2;
	private ArrayList<View> views;
	/**
	 * One-based paging counters: goodsCurr is the next goods page to request and goodsTotal the
	 * page count from the last goods reply.
	 */
	private int subjectCurr = 1, goodsCurr = 1, subjectTotal = 1,
			goodsTotal = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shopmall_version_story,
				null);
		// Injection has to run before initViews, which already uses iv_back, subject and rb_goods.
		ViewUtils.inject(this, v);

		initViews(inflater, v);
		if (getArguments() != null){

            if (MainActivity.class.getName().equals(
                    getArguments().getString(Config.FROM))){
                UmUtils.mark(mActivity,R.string.m20728);
                str=getArguments().getString(Config.FROM);
                Log.e("ShopMallVersionStoryFragment","str==="+str);

                iv_back.setOnClickListener(this);
                iv_back.setVisibility(View.VISIBLE);
                subject.setVisibility(View.GONE);
                rb_goods.setCompoundDrawables(null,null,null,null);
                rb_goods.setText("挑选礼物");
                getHostGoods();
            }else {

                iv_back.setOnClickListener(this);
                iv_back.setVisibility(View.VISIBLE);
                initDatas();
            }



        }else {
            initDatas();
        }

		return v;
	}

	private void initDatas() {
		getSubjects();
		getHostGoods();
	}

	public void initViews(LayoutInflater inflater, View v) {
		// Hidden by default; onCreateView shows it again whenever arguments are present.
		iv_back.setVisibility(View.GONE);
		group = (RadioGroup) v.findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		views = new ArrayList<View>();
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		
		subjectV = (MyPullToRefreshGridView) inflater.inflate(R.layout.pull_refresh_gridview_colum1, null);
		goodsV = (MyPullToRefreshGridView) inflater.inflate(R.layout.pull_refresh_gridview, null);
		subjectV=setPullView(subjectV);
		goodsV=setPullView(goodsV);
		subjectAdapter = new SubjectAdapter(mActivity, themes, R.layout.item_subjects);
		shopMallAdapter = new ShopMallAdapter(mActivity,goods, R.layout.item_shopmall_fragment_lin);
        if (getArguments() != null){

            // From MainActivity the pager gets only the goods grid. Because the group listener is
            // attached above, checking rb_goods fires onCheckedChanged, which sets position to 1
            // so clicks and pull-up treat this single grid as goods.
            if (MainActivity.class.getName().equals(
                    getArguments().getString(Config.FROM))){
                goodsV.setAdapter(shopMallAdapter);
                views.add(goodsV);
                viewPager.setAdapter(new MyPagerAdapter());
                rb_goods.setChecked(true);
                viewPager.setCurrentItem(1);
                viewPager.setOnPageChangeListener(this);

            }else {
                subjectV.setAdapter(subjectAdapter);
                goodsV.setAdapter(shopMallAdapter);
                views.add(subjectV);
                views.add(goodsV);
                viewPager.setAdapter(new MyPagerAdapter());
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(this);
            }

        }else {
            subjectV.setAdapter(subjectAdapter);
            goodsV.setAdapter(shopMallAdapter);
            views.add(subjectV);
            views.add(goodsV);
            viewPager.setAdapter(new MyPagerAdapter());
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);
        }


	}
	/**
	 * Both grids allow pulling down and up and report back to this fragment, which tells them
	 * apart by position rather than by which grid fired.
	 */
	private MyPullToRefreshGridView setPullView(MyPullToRefreshGridView myPullToRefreshGridView){
		myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setOnItemClickListener(this);
		return myPullToRefreshGridView;
	}
	/**
	 * Pages come straight from views, so a page index equals its list index; with only the goods
	 * grid the count is 1.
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

	/** 获得热门商品 */
	private void getHostGoods() {
		// Requests page goodsCurr of category 1 with Config.pageSize items; the reply arrives in
		// httpComplete under HTTP_GET_HOT_GOODS.
		showLoadingBar();
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", goodsCurr);
			o.put("category_id", 1);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_GOODS_BY_TYPE, this,
				HTTP_GET_HOT_GOODS, false, getString(R.string.loading), true);
	}

	/** 获得所有的主题館 */
	private void getSubjects() {
		JSONObject o = new JSONObject();
		try {
			o.put("genre", 1);
			o.put("page_no", 1);
			// Asking for the whole list in one page is why pull-up on the themes page only shows
			// the no-more-data toast.
			o.put("page_size", Integer.MAX_VALUE);// 获取全部數據
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_GOODS_TYPES, this,
				HTTP_GET_SUBJECTS, false, null, true);

	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case HTTP_GET_SUBJECTS:
			Log.e("subjectjson",json.toString());
			// Themes are replaced on each reply, so a pull-down refresh shows the new set rather
			// than a growing list.
			themes = succGet(json);
			subjectAdapter.setmDatas(themes);
			subjectAdapter.notifyDataSetChanged();
			break;
		case HTTP_GET_HOT_GOODS:
			try {
				JSONObject obj = new JSONObject(json);
				// The page count is taken from the reply so onPullUpToRefresh can stop once every
				// page is loaded.
				goodsTotal = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				ArrayList<Goods> goods = new ArrayList<Goods>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					Goods t = gson.fromJson(jsonob.toString(), Goods.class);
					goods.add(t);
				}
				// New items are appended to the shared list; onPullDownRefresh clears it to
				// restart from page one.
				this.goods.addAll(goods);
				shopMallAdapter.setmDatas(this.goods);
				shopMallAdapter.notifyDataSetChanged();

				// Incremented only after the whole reply parsed, so a failed page is requested
				// again on the next pull-up.
				goodsCurr++;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
		// Both grids are stopped because the reply is not tied to the grid that started the
		// request.
		refreshComplete();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.subject:
			// Page 0 is the themes grid; the pager follows through setCurrentItem below.
			position = 0;
			UmUtils.mark(mActivity,R.string.m20715);
			break;
		case R.id.goods:
			position = 1;
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(position);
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
		// Keeps the radio group in step with swipes; check fires onCheckedChanged, which updates
		// position the same way as a tap.
		group.check(position == 0 ? R.id.subject : R.id.goods);
		UmUtils.mark(mActivity,position==0?R.string.m20401:R.string.m20402);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.back:
				mActivity.finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the page field, not the clicked row, to decide which list the row index belongs to.
		if (this.position == 0) {
			UmUtils.mark(mActivity,R.string.m20716);
			GoodsType type = themes.get(position);
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("type", type.id);
			intent.putExtra(GoodsType.class.getName(), type);
			intent.putExtra("name", type.name);
			intent.putExtra("showType", 1);
			// The FROM value is forwarded only when this screen was opened from MainActivity.
			if (getArguments() != null) {
				if (MainActivity.class.getName().equals(
						getArguments().getString(Config.FROM))){
					intent.putExtra(ShopMallVersionStoryFragment.class.getName(), str);
				}
			}

			startActivity(intent);
		} else {
			UmUtils.mark(mActivity,R.string.m20412);
			Intent it = new Intent(getActivity(),
					GoodsInfoActivity.class);
			// Row index maps directly into goods, which the adapter shares.
			it.putExtra("goods", goods.get(position));
			it.putExtra(Config.FROM, "hot");

            if (getArguments() != null) {
                if (MainActivity.class.getName().equals(
                        getArguments().getString(Config.FROM))){
                    it.putExtra(ShopMallVersionStoryFragment.class.getName(), str);
                }
            }

            startActivity(it);
		}
	}

	
	@Override
	public void falseConnect(String reason, int httpCode) {
		// On failure the refresh indicators still have to be stopped, or the grids stay in their
		// loading state.
		super.falseConnect(reason, httpCode);
		refreshComplete();
	}

	private class SubjectAdapter extends CommonAdapter<GoodsType>{

		public SubjectAdapter(Context context, ArrayList<GoodsType> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, GoodsType item, int position,
				ArrayList<GoodsType> mDatas) {
			// Hides the spacer under the last row only, e.g. with 5 themes just index 4 loses it.
			helper.getView(R.id.space).setVisibility(
					position == getCount()-1 ? View.GONE
							: View.VISIBLE);
			IshowApplication
					.getBitmapUtils()
					.display(cn.brarafen.ishow.util.ViewUtils.formatView(helper.<ImageView> getView(R.id.image), 2.14f),
							item.img_url);
		}

	}
	@Override
	protected void onPullUpLoadMore() {
		// Only goods are paged; themes come in a single request.
		if(position!=0){
			getHostGoods();
		}

	}

	@Override
	protected void onPullDownRefresh() {
		if (position == 0) {
			// Resetting to page one before requesting means the reply replaces the list, since
			// goods is cleared in the same step.
			subjectCurr = 1;
			getSubjects();
		} else {
			goodsCurr = 1;
			getHostGoods();
			goods.clear();
		}

	}

	public void refreshComplete(){
		subjectV.onRefreshComplete();
		goodsV.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		onPullDownRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Themes never have another page, so the pull-up is ended at once.
		if(position==0){
			showToast(R.string.no_more_data);
			refreshComplete();
		}else{
			// goodsCurr moves past goodsTotal after the last page loads, e.g. with 3 pages it
			// becomes 4 and further pull-ups stop here.
			if(goodsCurr>goodsTotal){
				refreshView.onRefreshComplete();
				showToast(R.string.no_more_data);
				return;
			}
			onPullUpLoadMore();
		}
	}

}
