/*
 * Shows the user's favourited goods in a two-column pull-to-refresh grid, and a tap opens the
 * goods detail screen. getData posts a paged request with type 5, page currPage and size
 * Config.pageSize, and names this fragment as the callback. httpComplete reads the arr_list array:
 * it puts a non-empty list into the adapter, or hides the grid and shows the no_datas view when
 * the list is empty. Pulls in either direction and eventHandleMethod each call the base hook first
 * and then getData.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.adapter.ShopMallAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @function <b>收藏的商品 Fragment</b>
 */
public class LikeGoodsFragment extends BaseGridViewFragment<Goods> implements AdapterView.OnItemClickListener {
	private View v;

	private ShopMallAdapter shopMallAdapter;

	/**
	 * Holds the list last read by httpComplete, which is the same list given to the adapter.
	 * onItemClick indexes into it, so grid positions match its entries.
	 */
	private ArrayList<Goods> goods;

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();

		onPullDownRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_my_line_subject, null);
		myPullToRefreshGridView = (MyPullToRefreshGridView) v.findViewById(R.id.gridview);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshGridView.setOnItemClickListener(this);
		// Two columns with a transparent selector. The adapter starts on an empty list that
		// httpComplete replaces.
		myPullToRefreshGridView.getRefreshableView().setNumColumns(2);
		myPullToRefreshGridView.getRefreshableView().setSelector(R.color.transparent);
		myPullToRefreshGridView.setAdapter(shopMallAdapter = new ShopMallAdapter(mActivity, goods = new ArrayList<Goods>(),
				R.layout.item_shopmall_fragment_lin));
		getData();
		return v;
	}

	private void getData() {
		try {
			JSONObject obj = new JSONObject();
			// The super calls in the pull hooks run before getData, so any page change they make
			// to currPage is already applied when this body is built.
			obj.put("type", 5);
			obj.put("page_no", currPage);
			obj.put("page_size", Config.pageSize);
			HttpTool.post(mActivity, obj, Config.GET_FAV_DATAS_LIST, this, 1, false, "", true);
		} catch (Exception e) {
			// Both Exception and Error are caught and only printed, so a failure while building or
			// sending the request leaves the grid's current content as it is.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		onPullUpLoadMoreFinish(json);
		goods = succGet(json, "arr_list");
		// With an empty result the whole grid is hidden and the no_datas view replaces it.
		if (goods.isEmpty()) {
			v.findViewById(R.id.no_datas).setVisibility(View.VISIBLE);
			myPullToRefreshGridView.setVisibility(View.GONE);
		} else {
			/** 显示商品 **/
			shopMallAdapter.setmDatas(goods);
			shopMallAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		getData();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes goods, and that item's id is passed to GoodsInfoActivity
		// under Config.ID.
		startActivity(new Intent(mActivity, GoodsInfoActivity.class).putExtra(Config.ID, goods.get(position).getId()));
	}

}
