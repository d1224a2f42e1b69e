/*
 * Shows a friend's gifts in up to five sections, one per gift type, each with its own grid.
 * onCreateView reads the friend's uid from the arguments and calls getGift, which posts a paged
 * request tagged GIFT_CODE. httpComplete parses the returned list with Gson, appends it to gifts,
 * and rebuilds every section through initShopsLin, which sorts the gifts into the datasd buckets.
 * A tap on a grid item finds its bean through the grid's tag and the bucket, then opens
 * GiftGiveActivity. reFresh, refresh and onPullDownRefresh each reload, and each first clears or
 * replaces the accumulated list so no gift is repeated.
 */
package cn.brarafen.ishow.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GiftDataBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.views.MyGridView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendGiftFragment extends BaseGridViewFragment<GiftDetailBean> implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Request codes passed to HttpTool.post and handed back to httpComplete, so it can tell a
	 * paged load (GIFT_CODE) from a full reload (REFRESH_CODE).
	 */
	private static final int GIFT_CODE = 1;
	private static final int REFRESH_CODE = 2;// 刷新礼物
	/**
	 * Gifts from every page loaded so far; initShopsLin always rebuilds all sections from this
	 * whole list, so each new page adds to the sections.
	 */
	private ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
	private MyGridView gv_gift;
	@ViewInject(R.id.iv_defalut)
	private ImageView iv_default;
	@ViewInject(R.id.iv_defalut_gift)
	private ImageView iv_default_gift;
	@ViewInject(R.id.iv_guide)
	private ImageView iv_guide;
	@ViewInject(R.id.add)
	private ImageView iv_add;

	private Wo_giftAdapter wo_giftAdapter;
	private ArrayList<GiftDataBean> datas = new ArrayList<GiftDataBean>();
	private ArrayList<GiftDataBean> giftData = new ArrayList<GiftDataBean>();
	private int temp = 0;
	private FrameLayout fram_wo;
	private LinearLayout noDatasRoot;
	/**
	 * Five buckets, where the index is the gift type minus one; onItemClick reads these lists, so
	 * they must match the grids now on screen.
	 */
	ArrayList<ArrayList<GiftDetailBean>> datasd = new ArrayList<ArrayList<GiftDetailBean>>();

	private LinearLayout shopsLin;
	LinearLayout lin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	int uid;
	JSONArray array;

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wogift,
				null);
		ViewUtils.inject(this, view);

		iv_default_gift.setVisibility(View.VISIBLE);
		iv_default.setVisibility(View.GONE);
		iv_guide.setVisibility(View.GONE);
		// The uid comes from the arguments under Config.NAME; without arguments getArguments() is
		// null and this line throws.
		uid = this.getArguments().getInt(Config.NAME);
		Log.e("friendsGoftID", uid + "");
		shopsLin = (LinearLayout) view.findViewById(R.id.gridview);
		noDatasRoot = (LinearLayout) view.findViewById(R.id.no_data_root);
		noDatasRoot.setGravity(Gravity.CENTER);
		getGift();

		return view;
	}

	/**
	 * 根据商品的类型 生成页面布局
	 * 
	 * @param goods
	 */
	private void initShopsLin(ArrayList<GiftDetailBean> goods) {
		// Clears the buckets and section views, then adds five buckets on each call.
		datasd.clear();
		shopsLin.removeAllViews();
		for (int i = 0; i < 5; i++) {
			datasd.add(new ArrayList<GiftDetailBean>());
		}
		for (int i = 0; i < goods.size(); i++) {
			GiftDetailBean item = goods.get(i);
			System.out.println("type " + item.getType());
			// Types below 1 are skipped; for example, type 3 goes to bucket 2 and type 0 is
			// dropped.
			if (item.getType() - 1 >= 0) {
				datasd.get(item.getType() - 1).add(item);
			}
		}
		for (int i = 0; i < 5; i++) {
			if (!datasd.get(i).isEmpty()) {
				// Only non-empty buckets get a section, titled from the wish_types array at the
				// same index, so an empty type shows no header.
				LinearLayout lin = (LinearLayout) LayoutInflater.from(mActivity)
						.inflate(R.layout.item_mygift_typr, null);
				((TextView) lin.findViewById(R.id.imageView1))
						.setText(getResources().getStringArray(
								R.array.wish_types)[i]);
				MyGridView gv = (MyGridView) lin.findViewById(R.id.gv_my_gift);
				// The bucket index is kept in the tag because one listener serves every grid;
				// onItemClick parses it back to pick the list.
				gv.setTag(i);
				gv.setOnItemClickListener(this);
				gv.setFocusable(false);
				// Each adapter holds its bucket list itself, so datasd.clear() in a later rebuild
				// drops the references but these views are removed along with them.
				gv.setAdapter(new Wo_giftAdapter(mActivity, datasd.get(i),
						R.layout.item_shop_goods));
				shopsLin.addView(lin);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			showToast("你目前还没有人送礼，去商城逛逛加入心愿单");
			break;
		}

	}

	/**
	 * 获取礼物数据〉〉〉
	 */
	private void getGift() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", uid);
			// currPage is the base class's page counter, so each GIFT_CODE response is appended to
			// what is already loaded.
			json.put("page_no", currPage);
			json.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, json, Config.GIFTLISTURL, this, GIFT_CODE,
				true, R.string.loading, true);
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// The base event hook triggers a full reload of all gifts rather than a paged one.
		reFresh();
	}

	/**
	 * 刷新页面
	 */
	private void reFresh() {
		JSONObject json = new JSONObject();
		try {
			// Refresh requests the friend's gifts. It asks for
			// everything on page 1 by using Integer.MAX_VALUE as the page size.
			json.put("user_id", uid);
			json.put("page_no", 1);
			json.put("page_size", Integer.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(getActivity(), json, Config.GIFTLISTURL, this,
				REFRESH_CODE, true, R.string.loading, true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		Log.e("friendsGIft", json.toString());
		switch (httpCode) {
		case GIFT_CODE:
			Gson gson = new Gson();
			try {
				JSONObject obj = new JSONObject(json);
				if (JsonUtils.getReturnCode(json) == 0) {
					// allPage is set from data.pages for the base class's paging; the list itself
					// comes from data.list.
					allPage = obj.getJSONObject(Config.DATA).getInt(
							Config.PAGES);
					array = obj.getJSONObject("data").getJSONArray(
							"list");
					// The empty placeholder depends only on this response's list length, not on
					// the total loaded.
					noDatasRoot.setVisibility(array.length() > 0 ? View.GONE
							: View.VISIBLE);
					iv_default_gift.setPadding(10, 120, 10, 100);
					Log.e("tag", json.toString());
					// This local list holds just the new page; it is then appended to the field of
					// the same name.
					ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonob = array.getJSONObject(i);
						GiftDetailBean t = gson.fromJson(jsonob.toString(),
								GiftDetailBean.class);
						gifts.add(t);
					}
					this.gifts.addAll(gifts);
					initShopsLin(this.gifts);
					// This break leaves the switch on success; with a non-zero return code,
					// nothing is shown and control reaches the outer break.
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REFRESH_CODE:

			// Replaces the list with the parsed result and rebuilds the sections.
			gifts.clear();
			this.gifts = succGet(json);
			initShopsLin(this.gifts);
			break;
		}

	}

	@Override
	protected void onPullUpLoadMoreFinish(String json) {
		super.onPullUpLoadMoreFinish(json);
		// Stops the pull-to-refresh indicator once a load-more response has been handled.
		myPullToRefreshGridView.onRefreshComplete();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		// Clearing first means the next GIFT_CODE response rebuilds the sections from that
		// response alone.
		gifts.clear();
		getGift();
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		getGift();
	}

	/**
	 * Clears the data, the buckets and the section views before requesting, so nothing from the
	 * old list is on screen until the response arrives.
	 */
	public void refresh() {
		gifts.clear();
		datasd.clear();
		shopsLin.removeAllViews();
		getGift();
	}

	public void loadMore(int page) {
		// Sends no request; it only shows the end-of-list toast.
		showToast("到底啦！");
	}

	/**
	 * Fills one gift cell: cover image, gift name, and price prefixed with the money_type string.
	 * The iv_gifted mark is always hidden.
	 */
	public class Wo_giftAdapter extends CommonAdapter<GiftDetailBean> {
		Context c;
		private ArrayList<GiftDetailBean> gifts;

		public Wo_giftAdapter(Context context, ArrayList<GiftDetailBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			c = context;
			// Keeps the same list object as the bucket it was built from.
			this.gifts = mDatas;

		}

		@Override
		public void convert(ViewHolder helper, GiftDetailBean item, int position,
				ArrayList<GiftDetailBean> mDatas) {

			IshowApplication.getBitmapUtils().display(
					helper.getView(R.id.image), item.getCover_url());
			((TextView) helper.getView(R.id.name)).setText(item.getGift_name());

			((TextView) helper.getView(R.id.price)).setText(c
					.getString(R.string.money_type) + item.getGift_price());
			((ImageView) helper.getView(R.id.iv_gifted))
					.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag gives the bucket and the position gives the item in it; for example, tag
		// 2 and position 0 give the first gift of type 3.
		GiftDetailBean bean = datasd.get(
				Integer.parseInt(parent.getTag().toString())).get(position);
		// The whole bean is sent as an extra along with its id, so GiftDetailBean has to be
		// Serializable or Parcelable.
		startActivity(new Intent(getActivity(), GiftGiveActivity.class)
				.putExtra("giftId", bean.getId()).putExtra("goods", bean));
	}
}
