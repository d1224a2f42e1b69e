// Stands in for the app's missing picture grid adapter of the web-page picture picker: one
// square picture per address found on the page.
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.GetImgFromUrlItemBean;

import java.util.ArrayList;
import java.util.List;

public class GetImgFromUrlAdapter extends BaseAdapter {
	private List<GetImgFromUrlItemBean> mylist = new ArrayList<GetImgFromUrlItemBean>();
	private Context context;

	public GetImgFromUrlAdapter(Context context, List<GetImgFromUrlItemBean> list) {
		mylist.addAll(list);
		this.context = context;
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
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int side = parent.getWidth() > 0 ? parent.getWidth() / 3
					: context.getResources().getDisplayMetrics().widthPixels / 3;
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, side));
		}
		IshowApplication.getBitmapUtils().display(imageView, mylist.get(position).getUrl());
		return imageView;
	}

	/**
	 * The adapter's own copy of the rows, in the order shown.
	 */
	public List<GetImgFromUrlItemBean> getListData() {
		return mylist;
	}
}
