/*
 * Feeds a list view with one row per buyer entry, showing avatar, name, message, date and a
 * credited amount. The constructor keeps the caller's list by reference, so the add and clear
 * methods below also change that list, and the view only redraws after notifyDataSetChanged is
 * called. getView inflates a row once, caches its child views in a ViewHolder stored as the view's
 * tag, and refills them on every call, including for recycled rows.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.BuyerItemBean;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 买家秀适配器
 */
public class BuyerAdapter extends BaseAdapter {
	private List<BuyerItemBean> mylist = new ArrayList<BuyerItemBean>();
	private LayoutInflater inflater;

	public BuyerAdapter(Context context, List<BuyerItemBean> list) {
		inflater = LayoutInflater.from(context);
		mylist = list;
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
	
	/**
	 * Ignores a null observer and passes any other to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.buyer_item, parent, false);
			viewHodler = new ViewHolder();
			viewHodler.image = (CircleImageView) convertView.findViewById(R.id.buyIcon);
			viewHodler.buyName = (TextView) convertView.findViewById(R.id.buyName);
			viewHodler.buyMessage = (TextView) convertView.findViewById(R.id.buyMessage);
			viewHodler.buyTime = (TextView) convertView.findViewById(R.id.buyTime);
			viewHodler.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.buyName.setText(mylist.get(position).getName());
		viewHodler.buyMessage.setText(StringUtils.isEmpty(mylist.get(position).getMsg())?"":mylist.get(position).getMsg());
		// The stored time goes through Long.valueOf and is printed in the year-month-day style
		// from DateStyle.
		viewHodler.buyTime.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), Long.valueOf(mylist.get(position).getTime())));
		// Both branches set visibility because rows are recycled: an amount of zero or less hides
		// the field, while 5 shows "+￥ 5".
		if (mylist.get(position).getAmount()>0){
			viewHodler.money.setText("+￥ "+mylist.get(position).getAmount());
			viewHodler.money.setVisibility(View.VISIBLE);
		}
		else {
			viewHodler.money.setVisibility(View.GONE);
		}
		IshowApplication.getBitmapUtils().displayHead(viewHodler.image, mylist.get(position).getHeadImg());
		return convertView;
	}

	public List<BuyerItemBean> getListData() {
		return mylist;
	}

	public void addAllList(List<BuyerItemBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(BuyerItemBean item) {
		mylist.add(item);
	}
	
	/**
	 * Removing the list from itself drops every element and leaves it empty.
	 */
	public void removeAll(){
		mylist.removeAll(mylist);
	}
	
	

	static class ViewHolder {
		public CircleImageView image;
		public TextView buyName;
		public TextView buyMessage;
		public TextView buyTime;
		public TextView money;
	}
}
