/*
 * Shows GiftDetailBean entries as grid cells with an image, a title and a price, using the
 * ViewHolder pattern. The adapter holds its own copy of the list given to the constructor. The add
 * and remove methods change that copy but do not notify the view.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.GiftDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ShowGiftAdapter extends BaseAdapter {
	private List<GiftDetailBean> mylist = new ArrayList<GiftDetailBean>();
	private LayoutInflater inflater;

	public ShowGiftAdapter(Context context, List<GiftDetailBean> list) {
		// A copy is made, so later changes to the caller's list are not shown until passed in
		// through addAllList or addNewsItem.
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
		ViewHolder viewHodler;
		// A new cell is inflated only when there is no view to recycle. Otherwise the holder
		// stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showsecondgrid_item,
					parent, false);
			viewHodler = new ViewHolder();
			viewHodler.image = (ImageView) convertView
					.findViewById(R.id.giftImg);
			viewHodler.giftTitle = (TextView) convertView
					.findViewById(R.id.giftTitle);
			viewHodler.giftPrice = (TextView) convertView
					.findViewById(R.id.giftPrice);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		GiftDetailBean itemBean = mylist.get(position);
		viewHodler.giftTitle.setText(itemBean.getGift_name());
		// The price is shown with a fixed ￥ prefix and a space, not the money_type string the
		// CommonAdapter-based adapters use.
		viewHodler.giftPrice.setText("￥ " + itemBean.getGift_price());
		IshowApplication.getBitmapUtils().display(viewHodler.image,
				itemBean.getCover_url());
		return convertView;
	}

	static class ViewHolder {
		public TextView giftTitle;
		public TextView giftPrice;
		public ImageView image;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<GiftDetailBean> getListData() {
		return mylist;
	}

	/**
	 * Appends in place; notifyDataSetChanged must follow for the grid to update.
	 */
	public void addAllList(List<GiftDetailBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(GiftDetailBean itembean) {
		mylist.add(itembean);
	}

	public void removeAll() {
		// Removing the list from itself clears it; the grid updates only after
		// notifyDataSetChanged.
		mylist.removeAll(mylist);
	}
}
