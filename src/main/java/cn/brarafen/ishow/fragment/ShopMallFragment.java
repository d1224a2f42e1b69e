/*
 * Builds a shop screen inside a pull-to-refresh scroll view with three parts: rows of goods
 * categories, a paged banner of themes with dot indicators, and a growing two-column list of hot
 * goods. getDatas sends three HttpTool.post requests, and each reply comes back to succ with the
 * request code it was sent with (0 categories, 1 themes, 2 hot goods), which selects the views it
 * builds. Pull-down empties the goods list, clears the goods, category and dot containers, then
 * requests everything again. Pull-up only asks for the next hot-goods page. Taps open other
 * activities carrying the tapped item, routed by view id in onClick or through TypeOncli for
 * category cells.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.ShopMallActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.activity.WebViewActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseScrollViewFragment;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.GoodsType;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ShopMallFragment extends BaseScrollViewFragment<GoodsType> implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener{
	private ViewPager viewPager;
	private LinearLayout pointsGroup,shopsLin,typesLin;
	private LayoutInflater inflater;
	private ArrayList<GoodsType> types,themes; 
	/**
	 * Every hot-goods page loaded so far, in display order; a card's tag is its index here, so a
	 * page must be appended only after its cards have been tagged.
	 */
	private ArrayList<Goods> goods = new ArrayList<Goods>(); 
	private int viewPagerPosition = 0;
	/**
	 * Index of the dot currently drawn as selected, so onPageSelected knows which dot to switch
	 * back to unselected.
	 */
	private int tempPosition = 0; //上一个的位置
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_shop, null);

		myPullToRefreshScrollView = (MyPullToRefreshScrollView) v.findViewById(R.id.scroll);
		// BOTH allows pulling from the top and from the bottom, and the fragment itself receives
		// the refresh callbacks.
		myPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshScrollView.setOnRefreshListener(this);
		// Kept because succ and the pager adapter inflate rows later, after onCreateView has
		// returned.
		this.inflater = inflater;
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		shopsLin = (LinearLayout) v.findViewById(R.id.gridview);
		pointsGroup = (LinearLayout) v.findViewById(R.id.points);
		typesLin = (LinearLayout) v.findViewById(R.id.tab);
		// Requests start only after all containers are found, since their replies add views to
		// them.
		getDatas();

		return v;
	}

	/**
	 * 初始化热卖商品
	 * @param goods
	 */
	private void initShopsLin(ArrayList<Goods> goods){
		// Goods are laid out two per row. The row's child 0 holds goods[i] and child 2 holds
		// goods[i+1]. Each card's tag is its index in the full goods list.
		for(int i = 0; i < goods.size(); i = i+2){
			Goods item = goods.get(i);
			LinearLayout lin = (LinearLayout) inflater.inflate(R.layout.item_shopmall_fragment_lin, null);
			View v = lin.getChildAt(0); 


			View iv = v.findViewById(R.id.image);
			v.setOnClickListener(this);
			// The tag is offset by the number of goods already loaded. With 10 goods loaded, i = 0
			// gets tag 10, which is the index that item has after succ appends the page.
			v.setTag(this.goods.size() + i);
			// Only the first of the comma-separated image URLs is shown.
			IshowApplication.getBitmapUtils().display(iv,item.img_url.split(",")[0]);
			TextView tv = (TextView) v.findViewById(R.id.name);
			tv.setText(item.name);

			((TextView)v.findViewById(R.id.love_nums)).setText(item.id + Integer.parseInt(item.collection_count)+"");
			((TextView)v.findViewById(R.id.correct)).setText(item.collection_count);

			TextView price = (TextView) v.findViewById(R.id.price);
			price.setText(mActivity.getString(R.string.money_type)+item.price);


			View v2 = lin.getChildAt(2);
			if(i+1 < goods.size()){
				Goods item1 = goods.get(i+1);

				View iv2 = v2.findViewById(R.id.image);
				v2.setOnClickListener(this);
				v2.setTag(this.goods.size() + i+1);
				IshowApplication.getBitmapUtils().display(iv2,item1.img_url.split(",")[0]); 
				TextView tv2 = (TextView) v2.findViewById(R.id.name);
				tv2.setText(item1.name);

				((TextView)v2.findViewById(R.id.love_nums)).setText(item1.id + Integer.parseInt(item1.collection_count)+"");
				((TextView)v2.findViewById(R.id.correct)).setText(item1.collection_count);

				TextView price2 = (TextView) v2.findViewById(R.id.price);
				price2.setText(mActivity.getString(R.string.money_type)+item1.price);
			}else {
				// With an odd number of goods, the last row's second card is hidden; INVISIBLE
				// still keeps its space, so the single card stays in its own column.
				v2.setVisibility(View.INVISIBLE);
			}
			shopsLin.addView(lin);
		}
	}
	
	/**
	 * Replies can come back in any order; succ handles each one on its own by request code.
	 */
	private void getDatas(){
 		getType(0);
		getType(1);		
		getHostGoods();
	}

	/**
	 * Sends the shared currPage, which grows only after a successful hot-goods reply, so pages are
	 * fetched one after another.
	 */
	public void getHostGoods(){
		showLoadingBar();
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GET_HOT_GOODS, this, 2,false,null,true);
	}

	public void getType(int type){
		JSONObject o = new JSONObject();
		try {
			o.put("genre", type);
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// The genre value is also the request code, so genre 0 is handled as categories and genre
		// 1 as banner themes in succ.
		HttpTool.post(mActivity, o, Config.GET_GOODS_TYPES, this,type,false,null,true);
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		// Only hot goods are paged; categories and the banner are not requested again.
		getHostGoods();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		// Emptying goods before reloading makes the new card tags start from 0 again and match the
		// list.
		goods.clear();
		shopsLin.removeAllViews();
		typesLin.removeAllViews();
		pointsGroup.removeAllViews();
		// The dots are rebuilt from scratch, so the remembered selection has to point at the first
		// one again.
		tempPosition = 0;
		getDatas();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewpager:
			Intent it = new Intent(getActivity(),GoodsInfoActivity.class);
			it.putExtra("type",	themes.get(viewPagerPosition));
			startActivity(it);
			break;
		case R.id.goods:
			Intent it2 = new Intent(getActivity(),GoodsInfoActivity.class);
			// The tag set in initShopsLin is parsed back into an index into goods.
			it2.putExtra("goods",	goods.get(Integer.parseInt(v.getTag().toString())));
			it2.putExtra(Config.FROM, "hot");
			startActivity(it2);
			break;
		case R.id.itemview:
			startActivity(new Intent(getActivity(),ShopMallActivity.class).putExtra("type", v.getTag().toString()));
			break;
		
		// Banner pages get this id in instantiateItem and carry their GoodsType as the tag.
		case R.id.item_oncli:	
			GoodsType type =(GoodsType) v.getTag();
			// An empty link, a null link, or the strings "0" or "null" mean there is no web page,
			// so the subject screen opens; any other value opens in the web view.
			if(type.link_url == null || type.link_url.isEmpty() || type.link_url.equals("0") || type.link_url.equals("null"))
				startActivity(new Intent(getActivity(),SubjectActivity.class).putExtra("type", type.id).putExtra("name", type.name).putExtra("showType", 1));
			else
				startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("url", type.link_url).putExtra("name", type.name));
			break;
		}
	}
	

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		// httpCode is the request code passed to HttpTool.post, not an HTTP status.
		switch (httpCode) {
		case 0:
			types = succGet(json);
			initTypes(types);
			break;
		case 1:	
			themes = succGet(json);
			// One dot per theme, with the first drawn as selected. Dot i sits at child index i,
			// which onPageSelected relies on.
			for (int i = 0 ; i < themes.size() ; i ++) {
				View v = inflater.inflate(R.layout.page_point, null);
				if( i == 0){
					((ImageView) v).setImageResource(R.drawable.point_select);
				}
				v.setId(i);
				pointsGroup.addView(v);
			}
			viewPager.setAdapter(new MyViewPager(themes));
			break;
		case 2:	//一些热卖商品
			try {
				JSONObject obj = new JSONObject(json);
				if(JsonUtils.getReturnCode(json) == 0){
					// The total page count is read from the reply only while allPage is still 1.
					if (allPage == 1) {
						allPage = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
					}

					Gson gson = new Gson();
					JSONArray array = obj.getJSONObject("data").getJSONArray("list");
					ArrayList<Goods> goods = new ArrayList<>();
					for(int i = 0;i < array.length(); i++){
						JSONObject jsonob = array.getJSONObject(i);
						Goods t = gson.fromJson(jsonob.toString(), Goods.class);
						goods.add(t);
					}
					
					// Cards must be built before addAll, because initShopsLin takes tag offsets
					// from this.goods.size().
					initShopsLin(goods);
					this.goods.addAll(goods);
					myPullToRefreshScrollView.onRefreshComplete();
					// The page number advances only on success. When the reply carries an error
					// code, its msg is shown as a toast and the same page is requested next time.
					currPage ++;
				}else {
					showToast(obj.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}


	/**
	 * Puts two categories in each row. Each cell's view id is the category id and its tag is the
	 * name; TypeOncli reads both when the cell is tapped.
	 */
	private void initTypes(ArrayList<GoodsType> types){
		int size = types.size();
		TypeOncli typeOncli = new TypeOncli();
		for(int i = 0; i < size; i = i+2){
			LinearLayout lin = (LinearLayout) inflater.inflate(R.layout.item_shop_mall_type, null);
			GoodsType type1 = types.get(i);
			lin.getChildAt(0).setId(type1.id);
			lin.getChildAt(0).setTag(type1.name);
			lin.getChildAt(0).setOnClickListener(typeOncli);
			((TextView)lin.findViewById(R.id.name1)).setText(type1.name);
			IshowApplication.getBitmapUtils().display(lin.findViewById(R.id.image1), type1.img_url);
			
			// The second cell is filled only when there is a category left for it.
			if(i + 1 < size){
				View v2 = lin.getChildAt(1);
				GoodsType type2 = types.get(i+1);
				v2.setId(type2.id);
				v2.setTag(type2.name);
				v2.setVisibility(View.VISIBLE);
				v2.setOnClickListener(typeOncli);
				((TextView)lin.findViewById(R.id.name2)).setText(type2.name);
				IshowApplication.getBitmapUtils().display(lin.findViewById(R.id.image2), type2.img_url);
			}
			typesLin.addView(lin);
		}

	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Switches the old dot back to unselected, then marks the dot for the new page as selected.
	 */
	@Override
	public void onPageSelected(int position) {				
		((ImageView) pointsGroup.getChildAt(tempPosition)).setImageResource(R.drawable.point_unselect);
		tempPosition = position;
		((ImageView) pointsGroup.getChildAt(tempPosition)).setImageResource(R.drawable.point_select);
	}

	/**
	 * Opens the category list, using the view id as the category id and the tag as the title.
	 */
	private class TypeOncli implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String name = v.getTag().toString();
			Intent it = new Intent(getActivity(),ShopMallActivity.class);
			it.putExtra("type",	v.getId());
			it.putExtra(Config.FROM, ShopMallFragment.class.getName());
			it.putExtra("name", name);
			startActivity(it);
		}
	}
	private class TabOnclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(),GoodsInfoActivity.class);
			it.putExtra("id",	v.getId());
			startActivity(it);
		}
	}

	/**
	 * Inflates a new image view for each banner page and removes it when the page is destroyed.
	 * Because instantiateItem returns the view itself, isViewFromObject compares by identity.
	 */
	private class MyViewPager extends PagerAdapter{
		ArrayList<GoodsType> types;
		public MyViewPager(ArrayList<GoodsType> types){
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)   {
			container.removeView((View)object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View iv = inflater.inflate(R.layout.image_150dp, null);
			iv.setId(R.id.item_oncli);
			// The whole GoodsType is attached so the item_oncli case in onClick can choose between
			// a subject page and a web link.
			iv.setTag(types.get(position));
			iv.setOnClickListener(ShopMallFragment.this);
			IshowApplication.getBitmapUtils().display(iv,types.get(position).img_url);
			container.addView(iv);
			return iv;
		}
	}
	/**
	 * The list position is used directly as an index into goods.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it2 = new Intent(getActivity(),GoodsInfoActivity.class);
		it2.putExtra("goods",	goods.get(position));
		it2.putExtra(Config.FROM, "hot");
		startActivity(it2);
	}
}
