/*
 * Shows the user's orders in five tabs: a RadioGroup of status buttons kept in step with a
 * ViewPager of DealListFragment pages. The starting tab comes from the Config.DATA extra, and each
 * fragment receives its tab index plus whether it is that starting tab. A tap opens a detail
 * screen chosen by tab and, on the first tab, by order status. Returns from those screens, receive
 * or cancel replies and payment results reload only the visible fragment, and payment results
 * arrive as events handled later in eventHandleMethod.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.DealListFragment;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllDealsActivity extends
		BaseFragmentActivity<OrderBean, View> implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, PayUtil.AliPay,CanclePop {
	
	private RadioGroup group;
	MyPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Indexed by tab: fragments.get(i) is the page for radio button R.id.order_all + i.
	 */
	ArrayList<DealListFragment> fragments =new ArrayList<>();
	ArrayList<ListView> listviews =new ArrayList<>();
	/**
	 * Request codes for HttpTool replies, sorted in httpComplete; only the order-list, receive and
	 * cancel codes are handled there.
	 */
	private final int HTTP_GET_ORDER =1;
	private final int HTTP_GET_ORDER_PAYING=2;
	private final int HTTP_GET_ORDER_RECEIVEING=3;
	private final int HTTP_GET_ORDER_SAYING=4;
	private final int HTTP_GET_ORDER_CHOUING=5;
	
	private final int HTTP_RECEIVE_GOODS=11;
	private final int HTTP_CANCLE_GOODS=12;
	
	ArrayList<OrderBean> deals=new ArrayList<OrderBean>(),
			chouingDeals=new ArrayList<OrderBean>(),
			waitPayDeals=new ArrayList<OrderBean>(),
			waitReceiveDeals=new ArrayList<OrderBean>(),
			waitSayDeals=new ArrayList<OrderBean>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_deals);
		initViews();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		group =(RadioGroup)findViewById(R.id.group);
		int posi =getIntent().getIntExtra(Config.DATA, 0);
		// The radio button ids are treated as consecutive from R.id.order_all, so an extra of 2
		// checks order_all + 2 and shows page 2; onCheckedChanged and onPageSelected rely on the
		// same arithmetic.
		group.check(R.id.order_all+posi);
		group.setOnCheckedChangeListener(this);
		viewPager =(ViewPager)findViewById(R.id.viewpager);
		for (int i =0;i<5;i++) {
			DealListFragment fragment =new DealListFragment();
			Bundle b =new Bundle();
			b.putInt(Config.POSITION, i);
			b.putBoolean(Config.BOOLEAN, i==posi);
			fragment.setArguments(b);
			fragments.add(fragment);
		}
		
		// A limit of 5 keeps all five pages alive, so switching tabs doesn't rebuild their
		// fragments.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(pagerAdapter =new MyPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(posi);
	}
	
	
	@Override
	protected void initDatas() {
		super.initDatas();
		getOrderList();
	}
	
	
	private void getOrderList(){
		JSONObject json =new JSONObject();
		
		try {
			json.put("status", "all");//查询全部订单
			json.put("pageNo", 1);
			// Asking for Integer.MAX_VALUE rows on page 1 fetches every order in a single reply.
			json.put("pageSize", Integer.MAX_VALUE);
			HttpTool.post(this, json, Config.GET_ORDER_LIST, this,
					HTTP_GET_ORDER,true,R.string.loading,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch(httpCode){
		case HTTP_GET_ORDER:
			// The parsed reply replaces deals; nothing in this method passes it on to the
			// fragments.
			deals =succGetList(json);
			initAdapter();
			break;
		case HTTP_RECEIVE_GOODS:
			showToast(JsonUtils.getReturnMsg(json));
			refreshPageData();
			break;
		case HTTP_CANCLE_GOODS:
			showToast(JsonUtils.getReturnMsg(json));
			refreshPageData();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns from request codes 1 and 2, the gathering-order and payment screens, don't
		// refresh here; codes 3 and 4 do.
		if(resultCode ==RESULT_OK&&requestCode!=1&&requestCode!=2){
			refreshPageData();
		}
	}
	
	private void refreshPageData(){
		// Only the visible page reloads; the other four keep their current rows.
		fragments.get(viewPager.getCurrentItem()).refreshData();
	}
	
	
	private void initAdapter(){
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is looked up in the current fragment's deals at position minus one, so
		// row 1 maps to deal 0.
		OrderBean deal =fragments.get(viewPager.getCurrentItem()).getDeals().get(position-1);
		String status =deal.getStatus();
		// On the all-orders tab the screen and flag follow the order status, and an unknown status
		// opens nothing; each other tab always opens the same screen. Flag and request code share
		// the value 2, 3 or 4, while aftersale starts without a result.
		switch (viewPager.getCurrentItem()) {
		case 0:
			if("gathering".equals(status)){
				startActivityForResult(new Intent(AllDealsActivity.this, GivingDealInfoActivity.class)
				.putExtra(OrderBean.class.getName(), deal), 1);
			}else if("pendingPayment".equals(status)){
				startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
				.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 2), 2);
			}else if("shipped".equals(status)||"pendingShipment".equals(status)){
				startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
				.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 3), 3);
			}else if("received".equals(status)){
				startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
				.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 4), 4);
			}else if("aftersale".equals(status)){
				startActivity(new Intent(AllDealsActivity.this, WoOrderDetail.class)
				.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 6));
			}
			break;
		case 1:
			
			startActivityForResult(new Intent(AllDealsActivity.this, GivingDealInfoActivity.class)
			.putExtra(OrderBean.class.getName(), deal), 1);
			break;

		case 2:
			//待付款前往支付
			startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
			.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 2), 2);
			break;
			
		case 3:
			startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
			.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 3), 3);
			break;
			
		case 4:
			startActivityForResult(new Intent(AllDealsActivity.this, WoOrderDetail.class)
			.putExtra(OrderBean.class.getName(), deal).putExtra("flag", 4), 4);
			break;
			
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Turns the checked button id back into a page index.
		viewPager.setCurrentItem(checkedId-R.id.order_all);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		group.check(R.id.order_all+position);
	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter{
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void paySucc() {
		refreshPageData();
	}

	@Override
	public void payfailure() {
		
	}
	
	EventBusEvent event=null;
	/**
	 * Stores the payment result and sets isEventHandl instead of acting now; eventHandleMethod
	 * consumes it.
	 */
	public void onEventMainThread(EventBusEvent event) {
		System.out.println("code "+event.obj.toString());
		isEventHandl =true;
		this.event =event;
	}
	
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if(event!=null){
		String code =event.obj.toString();
		// Clearing the event first means each payment result is handled once; codes other than 0,
		// -1 and -2 are ignored.
		event=null;
	     if (code.equals("0")) {// 支付成功
			refreshPageData();
		} else if (code.equals("-2")) {// 取消支付
			Toast.makeText(this, "已取消支付", Toast.LENGTH_LONG).show();
		} else if (code.equals("-1")) {// 支付失败
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
		}
	     }
	}

	@Override
	public void cancleOrder() {
	}
}
