/*
 * Shows the current user's received gifts as one titled grid per gift type. onCreateView inflates
 * and injects the layout, then calls refresh, which clears the stored lists and posts a gift-list
 * request for the current page. httpComplete parses a GIFT_CODE reply into GiftDetailBean objects,
 * appends them to gifts and passes the whole accumulated list to initShopsLin. initShopsLin sorts
 * that list into five type buckets held in datasd and adds a grid for each non-empty bucket. Each
 * grid is tagged with its bucket index, so onItemClick can find the tapped bean in datasd and open
 * its detail screen.
 */
package cn.brarafen.ishow.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyGridView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 送礼
public class WoGiftFragment extends BaseGridViewFragment<GiftDetailBean> implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
	private static final int GIFT_CODE = 1;
	private static final int REFRESH_CODE = 2;
	private View noDatasRoot;
	@ViewInject(R.id.iv_defalut)
	private ImageView iv_defalut;
	private MyGridView gv_gift;
	private FrameLayout fram_wo;//我的秀场
	View view;
	@ViewInject(R.id.add)
	private ImageView iv_add;
	@ViewInject(R.id.iv_guide)
	private ImageView iv_guide;
	private View v_riminder;
	private ArrayList<GiftDataBean> datas = new ArrayList<GiftDataBean>();
	private ArrayList<GiftDataBean> giftData = new ArrayList<GiftDataBean>();
	JSONArray array;
	private int temp = 0;
	private Wo_giftAdapter wo_giftAdapter;
	private LinearLayout shopsLin;
	ArrayList<ArrayList<GiftDetailBean>> datasd = new ArrayList<ArrayList<GiftDetailBean>>();
	setData setdaData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wogift, null);
		ViewUtils.inject(this, view);
		shopsLin = (LinearLayout) view.findViewById(R.id.gridview);
		UmUtils.mark(mActivity, R.string.m20555);
		noDatasRoot = view.findViewById(R.id.no_data_root);
		fram_wo = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_wo, null).findViewById(R.id.frag_wo);
		v_riminder = LayoutInflater.from(mActivity).inflate(R.layout.item_sample, null);
		refresh();
		return view;
	}

	private void initShopsLin(ArrayList<GiftDetailBean> goods) {
		// 初始化商城数据
		// The buckets are cleared first, as the rows are rebuilt from the whole gift list.
		datasd.clear();
		// There are five buckets, one for each gift type from 1 to 5, and a gift of type t goes
		// into index t-1.
		for (int i = 0; i < 5; i++) {
			datasd.add(new ArrayList<GiftDetailBean>());

		}

		for (int i = 0; i < goods.size(); i++) {
			GiftDetailBean item = goods.get(i);
			// Type 3, for example, lands in bucket 2, while a type of 0 or lower is dropped. Types
			// must not exceed 5, because only five buckets exist.
			if (item.getType() - 1 >= 0) {
				datasd.get(item.getType() - 1).add(item);
			}
		}

		// Old rows are removed first, so each call rebuilds the view from the full list rather
		// than stacking duplicate rows.
		shopsLin.removeAllViews();

		for (int i = 0; i < 5; i++) {
			if (!datasd.get(i).isEmpty()) {
				
				// The row title comes from wish_types at i+1, so bucket 0 (type 1) uses entry 1
				// and entry 0 never titles a row.
				LinearLayout lin = (LinearLayout) LayoutInflater.from(mActivity)
						.inflate(R.layout.item_mygift_typr,
								null);
				
				((TextView) lin.findViewById(R.id.imageView1)).setText(getResources().getStringArray(R.array.wish_types)[i+1]);
				
				MyGridView gv = (MyGridView) lin.findViewById(R.id.gv_my_gift);
				// The tag holds the bucket index, which onItemClick parses back to pick the list
				// in datasd. The tag and the order of datasd must therefore stay in step.
				gv.setTag(i);
				gv.setOnItemClickListener(this);
				gv.setFocusable(false);
				// Each adapter is handed the bucket list object held in datasd, and the same list
				// is what onItemClick reads.
				gv.setAdapter(new Wo_giftAdapter(mActivity, datasd.get(i),R.layout.item_shop_goods));
				shopsLin.addView(lin);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the view with id add is handled; clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.add:
			showToast("你目前还没有人送礼，去商城逛逛加入心愿单");
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void getGift() {
		// Sends the user id, the current page and the page size. The reply comes back to
		// httpComplete under GIFT_CODE.
		JSONObject o = new JSONObject();
		try {
			o.put("user_id", User.getInstance().getBean(mActivity).getUid());
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GIFTLISTURL, this, GIFT_CODE, true,
				R.string.loading, true);
	}

	/**
	 * 刷新
	 */
	private void reFresh() {
		// Asks for page_size equal to pageSize times (currPage-1). With pageSize 10 and currPage
		// 3, that is 20. The reply is handled under REFRESH_CODE.
		JSONObject o = new JSONObject();
		try {
			o.put("user_id", User.getInstance().getBean(mActivity).getUid());
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize*(currPage-1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(getActivity(), o, Config.GIFTLISTURL, this, REFRESH_CODE,
				true, R.string.loading, true);

	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		// The loading bar and dialog are dismissed before the reply is parsed, whichever request
		// it answers.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		Log.e("myGift", json.toString());
		switch (httpCode) {
		case GIFT_CODE:
			Gson gson = new Gson();
			try {
				JSONObject obj = new JSONObject(json);
				// With a non-zero return code, neither the list nor the view changes, and no
				// message is shown.
				if (JsonUtils.getReturnCode(json) == 0) {
					allPage = obj.getJSONObject(Config.DATA).getInt(
							Config.PAGES);
					array = obj.getJSONObject("data").getJSONArray("list");
					iv_defalut.setPadding(10, 50, 10, 0);
					// The empty-state view depends only on the page just returned, so an empty
					// later page shows it even when earlier gifts are held.
					noDatasRoot.setVisibility(array.length() > 0 ? View.GONE
							: View.VISIBLE);
					// This local list shadows the field. The new page is built here, appended to
					// the field, and then the whole accumulated list is regrouped.
					ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonob = array.getJSONObject(i);
						GiftDetailBean t = gson.fromJson(jsonob.toString(),
								GiftDetailBean.class);
						gifts.add(t);
					}
					this.gifts.addAll(gifts);
					initShopsLin(this.gifts);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case REFRESH_CODE:
			// The list is replaced by whatever succGet parses from the reply, then the grids are
			// rebuilt from it.
			gifts.clear();
			this.gifts = succGet(json);
			initShopsLin(this.gifts);
			break;
		}

	}

	@Override
	protected void onPullUpLoadMoreFinish(String json) {
		super.onPullUpLoadMoreFinish(json);
		// After the base class handles the loaded page, the pull-to-refresh indicator is stopped.
		myPullToRefreshGridView.onRefreshComplete();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// 刷新接口
		refresh();
	}

	public void refresh() {
		// 刷新接口
		gifts.clear();
		datasd.clear();
		getGift();
	}

	public void loadMore(int page) {
		// No request is made here; the end-of-list toast is the only effect.
		showToast("到底啦！");
	}

	public void setSetdaData(setData setdaData) {
		this.setdaData = setdaData;
	}

	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {
		// The grid's tag selects the bucket, and position selects the gift within it. The bean
		// travels as an extra keyed by the GiftDetailBean class name, so it must be a type that
		// Intent extras accept.
		GiftDetailBean bean = datasd.get(Integer.parseInt(v.getTag().toString())).get(position);
		startActivity(new Intent(getActivity(), GiftDetailActivity.class)
				.putExtra(GiftDetailBean.class.getName(), bean));
	}
	/**
	 * Fills each gift cell with its cover image, its name, and its price prefixed by the
	 * money_type string. The gifted marker is kept hidden.
	 */
	public class Wo_giftAdapter extends CommonAdapter<GiftDetailBean> {

		Context c;
		private ArrayList<GiftDetailBean> gifts;

		public Wo_giftAdapter(Context context, ArrayList<GiftDetailBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			c = context;
			gifts = mDatas;
		}

		@Override
		public void convert(ViewHolder helper, GiftDetailBean item, int position,
				ArrayList<GiftDetailBean> mDatas) {
			IshowApplication.getBitmapUtils().display(helper.getView(R.id.image), item.getCover_url());
			((TextView) helper.getView(R.id.name)).setText(item.getGift_name());
			((TextView) helper.getView(R.id.price)).setText(new StringBuilder(
					c.getString(R.string.money_type)).append(item.getGift_price()).toString());
			((ImageView) helper.getView(R.id.iv_gifted)).setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Callback that receives a gift list; in this class it is only stored through setSetdaData.
	 */
	public interface setData {
		public void serDatas(ArrayList<GiftDetailBean> list);
	}
}
