/*
 * Lists received red packets, each row showing sender, creation time and amount. Items are copied
 * into the adapter's own list at construction and appended later through addAllList; both paths
 * show a no-data toast when the combined list is still empty. Rows reuse convert views through a
 * tag-held ViewHolder.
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
import cn.brarafen.ishow.bean.InRedPkgListBean;

import java.util.ArrayList;
import java.util.List;

public class InRedPkgAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<InRedPkgListBean> mylist = new ArrayList<InRedPkgListBean>();

	public InRedPkgAdapter(Context context, List<InRedPkgListBean> list) {
		super();
		this.context = context;
		// The caller's list is copied in, so later changes to it do not reach the adapter. An
		// empty list triggers the toast below.
		this.mylist.addAll(list);
		System.out.println("list size "+mylist.size());
		if(mylist.size()==0){
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		this.inflater = LayoutInflater.from(context);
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
		public TextView nameTextView;
		public TextView dateTextView;
		public TextView moneyTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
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
			// 从缓存中查找对象
			viewHodler = (ViewHolder) convertView.getTag();
		}

		viewHodler.nameTextView
				.setText("来自" + mylist.get(position).getFrom_name() + "的红包");
		viewHodler.dateTextView.setText(mylist.get(position).getCreate_time());
		viewHodler.moneyTextView.setText(mylist.get(position).getAmount());

		return convertView;
	}

	public List<InRedPkgListBean> getListData() {
		// Returns the live internal list, so edits made through it change what the adapter shows.
		return mylist;
	}

	public void addAllList(List<InRedPkgListBean> list) {
		// Does not call notifyDataSetChanged, so the caller must do so for new rows to appear. The
		// toast fires only when both the old and the new items are empty.
		mylist.addAll(list);
		System.out.println("list size "+mylist.size());
		if(mylist.size()==0){
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}

}
