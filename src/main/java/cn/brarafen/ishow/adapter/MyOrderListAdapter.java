/*
 * Builds list rows for orders. Each row holds one nested sub-view per gift in the order, a status
 * label, and two buttons whose labels depend on the order's status string. Orders arrive through
 * the constructor or addAllList and are copied into the adapter's own list. getView reads that
 * list by position and recycles rows through a ViewHolder kept in the view tag. The adapter is
 * also the click listener for both buttons, and getView stores each row's status on btn_2 so
 * onClick can react without a position.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: MyOrderListAdapter 
 * @Description: 我的订单 
 */
public class MyOrderListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * The adapter's private copy of the orders. getListData hands out this same list, so changes
	 * made through it appear only after notifyDataSetChanged.
	 */
	private List<OrderBean> mylist = new ArrayList<OrderBean>();
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private String statue;
	HeGouGiftBean hegou;

	/**
	 * Copies the given orders rather than keeping the list, so later changes to the caller's list
	 * do not reach the adapter; an empty list shows the no-data toast immediately.
	 */
	public MyOrderListAdapter(Context context, List<OrderBean> list) {
		mylist.addAll(list);
		if (mylist.size()== 0 ) {
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	static class ViewHolder {
		private TextView tv_orderNum;
		private TextView tv_goodName;
		private TextView tv_goodTotal;
		private TextView tv_order_status;
		private TextView tv_goodNum;
		private LinearLayout linear_good_list;
		private ImageView iv_good;
		private Button btn_1, btn_2;
		private TextView tv_orderStatus;
	}

	@Override
	public View getView(final int position,final  View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHodler;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_my_order, null, false);

			viewHodler = new ViewHolder();
			viewHodler.tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
			viewHodler.tv_goodName = (TextView) view.findViewById(R.id.tv_goodName);
			viewHodler.tv_goodTotal = (TextView) view.findViewById(R.id.tv_goodTotal);
			viewHodler.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
			viewHodler.tv_goodNum = (TextView) view.findViewById(R.id.tv_goodNum);
			viewHodler.iv_good = (ImageView) view.findViewById(R.id.iv_good);
			viewHodler.linear_good_list = (LinearLayout) view.findViewById(R.id.linear_good_list);
			
			viewHodler.btn_1 = (Button) view.findViewById(R.id.btn_1);
			viewHodler.btn_2 = (Button) view.findViewById(R.id.btn_2);
			
			// Buttons inside a list row are made non-focusable so the row itself can still receive
			// the list view's item clicks.
			viewHodler.btn_1.setFocusable(false);
			viewHodler.btn_2.setFocusable(false);
			
			view.setTag(viewHodler);
		} else {
			view = convertView;
			viewHodler = (ViewHolder) view.getTag();
		}
		// A recycled row still holds the previous order's gift views, so the container is emptied
		// before the loop adds this order's gifts.
		viewHodler.linear_good_list.removeAllViews();
		// Both buttons share this adapter as their listener. onClick tells them apart by view id
		// and reads the row's status from btn_2's tag.
		viewHodler.btn_1.setOnClickListener(this);
		viewHodler.btn_2.setOnClickListener(this);
		/**
		 * item里面嵌套礼品列表
		 */
		for (int i = 0; i < mylist.get(position).getArr_list().size(); i++) {
			// A fresh item_good view is inflated for every gift on every bind; nothing in the
			// nested list is recycled.
			View view_item  = LayoutInflater.from(context).inflate(R.layout.item_good, null, false);
			HeGouGiftBean hegou = mylist.get(position).getArr_list().get(i);
			((TextView)view_item.findViewById(R.id.tv_goodName)).setText(hegou.getGoods_name());
			((TextView)view_item.findViewById(R.id.tv_goodNum)).setText("x" + hegou.getQuantity());
			((TextView)view_item.findViewById(R.id.tv_goodPrice)).setVisibility(View.VISIBLE);
			// The pattern always gives two decimals and at least one integer digit, so a price of
			// 5 shows as 5.00 and 0.5 as 0.50 after the yen sign.
			DecimalFormat df = new DecimalFormat("#####0.00");
			((TextView)view_item.findViewById(R.id.tv_goodPrice)).setText("￥"+df.format(hegou.getPrice()));
			IshowApplication.getBitmapUtils().display(view_item.findViewById(R.id.iv_good), hegou.getGoods_url());
			viewHodler.linear_good_list.addView(view_item);
		}
		viewHodler.tv_orderNum.setText(mylist.get(position).getId()+"");
		// The count is the number of entries in the nested list, not the sum of their quantities,
		// so two gifts with quantity 3 each show as 2.
		viewHodler.tv_goodTotal.setText("共"+mylist.get(position).getArr_list().size()+"件礼品");
		statue = mylist.get(position).getStatus();
		// The tag carries the status to onClick, which receives only the clicked view.
		viewHodler.btn_2.setTag(statue);
		// 复用的item可能残留隐藏状态
		viewHodler.btn_1.setVisibility(View.VISIBLE);
		// getStatus must not be null, since equals is called on it. Each branch sets the label and
		// button texts for one of five statuses; INVISIBLE hides btn_1 but keeps its space in the
		// layout.
		if (mylist.get(position).getStatus().equals("pendingPayment")) {
			viewHodler.tv_order_status.setText("待付款");
			viewHodler.btn_1.setVisibility(View.INVISIBLE);
			viewHodler.btn_2.setText("去付款");
		}else if (mylist.get(position).getStatus().equals("pendingShipment")) {
			type = 2;
			viewHodler.tv_order_status.setText("待发货");
			viewHodler.btn_1.setVisibility(View.INVISIBLE);
			viewHodler.btn_2.setText("提醒发货");
		}else if (mylist.get(position).getStatus().equals("shipped")) {
			viewHodler.tv_order_status.setText("待收货");
		    viewHodler.btn_1.setText("查看物流");
			viewHodler.btn_2.setText("确认收货");
		}else if (mylist.get(position).getStatus().equals("received")) {
		    viewHodler.tv_order_status.setText("交易完成");
           viewHodler.btn_1.setText("删除订单");
            viewHodler.btn_2.setText("申请售后");
        }else if (mylist.get(position).getStatus().equals("pendingReview")) {
            viewHodler.tv_order_status.setText("待填写地址");
            viewHodler.btn_1.setText("邀请好友填写地址");
            viewHodler.btn_2.setText("邀请好友填写地址");
            
        }
		return view;
	}

	
	public List<OrderBean> getListData(){
		return mylist;
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged. The toast appears
	 * only if the list is still empty afterwards, so appending an empty page to existing rows
	 * shows nothing.
	 */
	public void addAllList(List<OrderBean> list){
		mylist.addAll(list);
		System.out.println("list size "+mylist.size());
		if (mylist.size()==0) {
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_2 reacts, and only on a pending-shipment row.
		switch (v.getId()) {
		case R.id.btn_2:
			// Yields 2 only when the tag equals pendingShipment; comparing from the literal makes
			// a null tag fall to 0 instead of throwing.
			switch ("pendingShipment".equals(v.getTag()) ? 2 : 0) {
			case 2:
				Toast.makeText(context, "已经提醒商家发货", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

}
