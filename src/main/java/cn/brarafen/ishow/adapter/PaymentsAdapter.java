/*
 * Lists account transactions, each row showing the operation description, time, resulting balance
 * and a signed amount. Rows are kept in the adapter's own copy of the data and recycled through a
 * ViewHolder in the view tag. addAllList extends the rows and leaves notifying the list view to
 * the caller.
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
import cn.brarafen.ishow.bean.PaymentsItemBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentsAdapter extends BaseAdapter {

	private List<PaymentsItemBean> mylist = new ArrayList<PaymentsItemBean>();
	private Context context;
	private LayoutInflater inflater;

	public PaymentsAdapter(Context context, List<PaymentsItemBean> list) {
		// Copies the given rows; unlike addAllList, an empty starting list shows no toast.
		mylist.addAll(list);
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
		public TextView payType;
		public TextView time;
		public TextView totalPrice;
		public TextView price;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.payments_item, parent, false);
			viewHodler = new ViewHolder();

			viewHodler.payType = (TextView) convertView.findViewById(R.id.payType);
			viewHodler.time = (TextView) convertView.findViewById(R.id.time);
			viewHodler.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			viewHodler.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.payType.setText(mylist.get(position).getOpt_type_desc());
		viewHodler.time.setText(mylist.get(position).getOpt_time());
		viewHodler.totalPrice.setText("余额:" + mylist.get(position).getBalance());
		// Type 10 gets a plus and type 20 a minus, so an amount of 50 with type 20 shows as -50.
		// Any other type leaves price untouched, so a recycled row keeps its previous amount.
		if (mylist.get(position).getOpt_type() == 10) {
			viewHodler.price.setText("+" + mylist.get(position).getAmount() + "");
		}else if ((mylist.get(position).getOpt_type() == 20)) {
			viewHodler.price.setText("-" + mylist.get(position).getAmount() + "");
		}
		return convertView;
	}

	public List<PaymentsItemBean> getListData() {
		return mylist;
	}

	/**
	 * The no-data toast appears only if the list is still empty after the append.
	 */
	public void addAllList(List<PaymentsItemBean> list) {
		mylist.addAll(list);
		if (mylist.isEmpty()) {
			Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
	}

}
