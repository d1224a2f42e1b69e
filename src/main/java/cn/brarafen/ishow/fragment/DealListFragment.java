/*
 * Shows a pull-to-refresh list of orders filtered by the tab position in its arguments, fetching
 * pages from the order-list endpoint. A pull down, refreshData or becoming visible resets to page
 * 1 and drops the adapter, while a pull up repeats the request with the base class's current page.
 * Each response reaches httpComplete, which builds a new adapter over the parsed list when none
 * exists and otherwise appends to the shared deals list.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.AllDealAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DealListFragment extends BaseListViewFragment<OrderBean>
{

	private AllDealAdapter adapter;
	private final int HTTP_GET_ORDER=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myPullToRefreshListView = (MyPullToRefreshListView) inflater.inflate(R.layout.page_listview, null);
		myPullToRefreshListView.setOnRefreshListener(this);
		myPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshListView.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) mActivity);
		return myPullToRefreshListView;
	}
	
	
	public void getOrderList(){
		JSONObject json=new JSONObject();
		try
		{
			// Positions 0 to 4 select the status filter and any other value sends no status field;
			// position 3 sends two statuses as one comma-joined string.
			int status=getArguments().getInt(Config.POSITION);
			switch(status){
				case 0:
					json.put("status", "all");
					break;
				case 1:
					json.put("status", "gathering");
					break;
				case 2:
					json.put("status", "pendingPayment");
					break;
				case 3:
					json.put("status", "pendingShipment,shipped");
					break;
				case 4:
					json.put("status", "received");
					break;
			}
			json.put("pageNo", currPage);
			// Pages hold 32 orders, and pageNo comes from currPage, which onPullDownRefresh resets
			// to 1.
			json.put("pageSize", 32);
			HttpTool.post(mActivity, json, Config.GET_ORDER_LIST, this, HTTP_GET_ORDER, true, R.string.loading, true);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Refreshes only when the fragment is already shown and its list is visible, so switching
		// to this tab reloads it; the first load is left to onActivityCreated.
		if(isVisibleToUser && isVisible()&&myPullToRefreshListView.getVisibility()==View.VISIBLE){
			onPullDownRefresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if(getUserVisibleHint()&&myPullToRefreshListView.getVisibility()==View.VISIBLE)
			getOrderList();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	protected void httpComplete(String t, int errorNo)
	{
		super.httpComplete(t, errorNo);
		onPullUpLoadMoreFinish(t);
		// A null adapter means a fresh first page, since onPullDownRefresh nulls it; the parsed
		// list then becomes deals itself, so later pages appended to deals show through the same
		// adapter.
		if(adapter==null)
		{
			adapter=new AllDealAdapter(mActivity, deals = succGet(t), R.layout.item_deal,0);
			myPullToRefreshListView.setAdapter(adapter);
			adapter.setShareRootView(myPullToRefreshListView);
			myPullToRefreshListView.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) mActivity);
		}
		else
		{
			deals.addAll(succGet(t));
			adapter.notifyDataSetChanged();
		}
	}
	
	
	
	public void refreshData()
	{
		onPullDownRefresh();
	}
	@Override
	protected void onPullDownRefresh()
	{
		super.onPullDownRefresh();
		// Clearing the adapter makes the next httpComplete replace the list instead of appending
		// to it.
		adapter = null;
		currPage = 1;
		getOrderList();
	}
	
	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		getOrderList();
	}
	@Override
	protected void onPullUpLoadMoreFinish(String t) {
		super.onPullUpLoadMoreFinish(t);
	}
	
	public ArrayList<OrderBean> getDeals()
	{
		return deals;
	}
}
