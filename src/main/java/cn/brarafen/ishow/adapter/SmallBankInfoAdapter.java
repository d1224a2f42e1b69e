// Stands in for the app's missing bank branch list adapter: one row per branch, showing its name.
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.bean.SmallBankInfoItemBean;

import java.util.ArrayList;
import java.util.List;

public class SmallBankInfoAdapter extends BaseAdapter {
	private List<SmallBankInfoItemBean> mylist = new ArrayList<SmallBankInfoItemBean>();
	private LayoutInflater inflater;

	public SmallBankInfoAdapter(Context context, List<SmallBankInfoItemBean> list) {
		mylist.addAll(list);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mylist.get(position)
				.getSub_bank_name());
		return convertView;
	}

	/**
	 * The adapter's own copy of the rows, in the order shown.
	 */
	public List<SmallBankInfoItemBean> getListData() {
		return mylist;
	}
}
