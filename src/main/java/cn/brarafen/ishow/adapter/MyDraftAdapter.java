/*
 * Shows a fixed set of remote images in a grid of mydraft_item cells, one cell per entry of the
 * images array. The constructor ignores the list passed to it. mylist is filled only by
 * addAllList, and it is what getItem and getListData return. getView creates or reuses a cell
 * through ViewHolder and hands images[position] to the application's bitmap utils.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;

import java.util.ArrayList;
import java.util.List;

public class MyDraftAdapter extends BaseAdapter {
	private List<String> mylist = new ArrayList<String>();
	private LayoutInflater inflater;

	/**
	 * Holds thirty addresses, the same ten repeated three times. The array's length alone sets the
	 * row count.
	 */
	private String[] images = new String[] {
			"http://wenwen.soso.com/p/20091010/20091010221543-294589810.jpg",
			"http://i2.hoopchina.com.cn/blogfile/201205/25/13379157678597.jpg",
			"http://pic17.nipic.com/20111023/8662498_113939503158_2.jpg",
			"http://v1.hoopchina.com.cn/c/65/7a/1307136315_b.jpg?1307136315",
			"http://imgsrc.baidu.com/forum/w%3D580/sign=84e6311e8435e5dd902ca5d746c7a7f5/17dbb6fd5266d016c2004f64962bd40735fa3565.jpg",
			"http://wenwen.soso.com/p/20090304/20090304200858-251006571.jpg",
			"http://i2.hoopchina.com.cn/user/781/3212781/1350023794_096134.jpg",
			"http://wenwen.soso.com/p/20090807/20090807222902-888588276.jpg",
			"http://images.china.cn/news/attachement/jpg/site3/20110819/6580756986468544953.jpg",
			"http://i3.hoopchina.com.cn/blogfile/201308/27/137757467630184.jpg",
			"http://wenwen.soso.com/p/20091010/20091010221543-294589810.jpg",
			"http://i2.hoopchina.com.cn/blogfile/201205/25/13379157678597.jpg",
			"http://pic17.nipic.com/20111023/8662498_113939503158_2.jpg",
			"http://v1.hoopchina.com.cn/c/65/7a/1307136315_b.jpg?1307136315",
			"http://imgsrc.baidu.com/forum/w%3D580/sign=84e6311e8435e5dd902ca5d746c7a7f5/17dbb6fd5266d016c2004f64962bd40735fa3565.jpg",
			"http://wenwen.soso.com/p/20090304/20090304200858-251006571.jpg",
			"http://i2.hoopchina.com.cn/user/781/3212781/1350023794_096134.jpg",
			"http://wenwen.soso.com/p/20090807/20090807222902-888588276.jpg",
			"http://images.china.cn/news/attachement/jpg/site3/20110819/6580756986468544953.jpg",
			"http://i3.hoopchina.com.cn/blogfile/201308/27/137757467630184.jpg",
			"http://wenwen.soso.com/p/20091010/20091010221543-294589810.jpg",
			"http://i2.hoopchina.com.cn/blogfile/201205/25/13379157678597.jpg",
			"http://pic17.nipic.com/20111023/8662498_113939503158_2.jpg",
			"http://v1.hoopchina.com.cn/c/65/7a/1307136315_b.jpg?1307136315",
			"http://imgsrc.baidu.com/forum/w%3D580/sign=84e6311e8435e5dd902ca5d746c7a7f5/17dbb6fd5266d016c2004f64962bd40735fa3565.jpg",
			"http://wenwen.soso.com/p/20090304/20090304200858-251006571.jpg",
			"http://i2.hoopchina.com.cn/user/781/3212781/1350023794_096134.jpg",
			"http://wenwen.soso.com/p/20090807/20090807222902-888588276.jpg",
			"http://images.china.cn/news/attachement/jpg/site3/20110819/6580756986468544953.jpg",
			"http://i3.hoopchina.com.cn/blogfile/201308/27/137757467630184.jpg" };

	public MyDraftAdapter(Context context, List<String> managedList) {
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count comes from the array, not from mylist, so positions run from 0 to 29 whatever
		// addAllList adds.
		return images.length;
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
	 * Null is ignored because Android's observable throws on a null observer.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mydraft_item, parent, false);

			holder = new ViewHolder();
			holder.image_big = (ImageView) convertView
					.findViewById(R.id.waterfallIcon);
			// Set once when the cell is created. FIT_XY stretches each image to fill the cell,
			// ignoring its aspect ratio.
			holder.image_big.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.textView_describe = (TextView) convertView
					.findViewById(R.id.waterfallContent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position stays within the array because getCount returns the array's length.
		IshowApplication.getBitmapUtils().display(holder.image_big, images[position]);
		return convertView;
	}

	public List<String> getListData() {
		return mylist;
	}

	public void addAllList(List<String> picturelist) {
		// Appends without calling notifyDataSetChanged, and without changing getCount.
		mylist.addAll(picturelist);
	}

	static class ViewHolder {
		public ImageView image_big;
		public TextView textView_describe;
	}
}
