/*
 * Shows red-packet records (message, creation time and amount) in a ListView using the ViewHolder
 * pattern. The adapter keeps its own list, filled from the constructor and added to by addAllList.
 * A toast appears whenever the list is still empty after either one.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.SendRedPkgItemBean;

import java.util.ArrayList;
import java.util.List;

public class SendRedPkgAdapter extends BaseAdapter {
	/**
	 * Items are copied in, so later changes to the caller's list do not reach this adapter.
	 */
	private List<SendRedPkgItemBean> mylist = new ArrayList<SendRedPkgItemBean>();
	private LayoutInflater inflater;
	private Context context;

	public SendRedPkgAdapter(Context context, List<SendRedPkgItemBean> list) {
		mylist.addAll(list);
		if (mylist.size() == 0) {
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
	
	/**
	 * Passes the call to the base class only for a non-null observer.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		// A fresh row is inflated and its holder stored in the tag. A recycled row reuses the
		// holder from its tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inredpkg_list_item, parent,
					false);
			viewHodler = new ViewHolder();
			viewHodler.nameTextView = (TextView) convertView
					.findViewById(R.id.inredpkg_list_item_name);
			viewHodler.dateTextView = (TextView) convertView
					.findViewById(R.id.inredpkg_list_item_date);
			viewHodler.moneyTextView = (TextView) convertView
					.findViewById(R.id.inredpkg_list_item_money);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.nameTextView.setText(mylist.get(position).getMessage());
		viewHodler.dateTextView.setText(mylist.get(position).getCreate_time());
		viewHodler.moneyTextView.setText(mylist.get(position).getAmount());
		return convertView;
	}

	static class ViewHolder {
		public TextView nameTextView;
		public TextView dateTextView;
		public TextView moneyTextView;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter what the adapter shows.
	 */
	public List<SendRedPkgItemBean> getListData() {
		return mylist;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must do that for the list to
	 * redraw.
	 */
	public void addAllList(List<SendRedPkgItemBean> list) {
		mylist.addAll(list);
		System.out.println("list size "+mylist.size());
		if (mylist.size() == 0) {
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}
}
