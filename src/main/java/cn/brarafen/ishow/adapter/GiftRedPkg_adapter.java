/*
 * Feeds a grid with gift cells of cover image, name and a price prefixed with "￥ ". The adapter's
 * list starts empty and grows only through addAllList and addNewsItem, after which
 * notifyDataSetChanged makes the view redraw. getView inflates each cell once, caches its child
 * views in a ViewHolder stored as the tag, and refills them on every call.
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

public class GiftRedPkg_adapter extends BaseAdapter {

	private List<GiftDetailBean> mylist = new ArrayList<GiftDetailBean>();
	private LayoutInflater inflater;

	public GiftRedPkg_adapter(Context context, List<GiftDetailBean> list) {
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
	 * Child views of one cell, cached so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView giftTitle;
		public TextView giftPrice;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showsecondgrid_item, parent, false);
			viewHodler = new ViewHolder();
			viewHodler.image = (ImageView) convertView.findViewById(R.id.giftImg);
			viewHodler.giftTitle = (TextView) convertView.findViewById(R.id.giftTitle);
			viewHodler.giftPrice = (TextView) convertView.findViewById(R.id.giftPrice);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		GiftDetailBean item=mylist.get(position);
		viewHodler.giftTitle.setText(item.getGift_name());
		viewHodler.giftPrice.setText("￥ "+item.getGift_price());
		IshowApplication.getBitmapUtils().display(viewHodler.image, item.getCover_url());
		return convertView;
	}

	/**
	 * Returns the live list, so changes made through it also show up in the adapter.
	 */
	public List<GiftDetailBean> getListData() {
		return mylist;
	}

	public void addAllList(List<GiftDetailBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(GiftDetailBean item) {
		mylist.add(item);
	}

	/**
	 * Removing the list from itself drops every element and leaves it empty.
	 */
	public void removeAll() {
		mylist.removeAll(mylist);
	}

}
