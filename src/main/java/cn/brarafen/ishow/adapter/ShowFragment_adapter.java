/*
 * Shows WeddingItemBean entries as rows with a cover image and a name, using the ViewHolder
 * pattern. It keeps a reference to the caller's list rather than a copy, so the add, remove and
 * set methods change a list the caller can also see. None of them notifies the view.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.WeddingItemBean;

import java.util.ArrayList;
import java.util.List;

public class ShowFragment_adapter extends BaseAdapter {
	private List<WeddingItemBean> mylist = new ArrayList<WeddingItemBean>();
	private LayoutInflater inflater;

	public ShowFragment_adapter(Context context, List<WeddingItemBean> list) {
		// The caller's list is stored directly, which replaces the empty list from the field
		// initializer. It may be null, which getCount and getItem allow for.
		mylist = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view draws no rows.
		return mylist == null ? 0 : mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist == null ? null : mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showfragment_list_item,
					parent, false);
			viewHodler = new ViewHolder();
			viewHodler.frameLayout = (FrameLayout) convertView
					.findViewById(R.id.frame_layout);
			viewHodler.image = (ImageView) convertView
					.findViewById(R.id.showImg);
			viewHodler.name = (TextView) convertView
					.findViewById(R.id.showfragment_list_text);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.name.setText(mylist.get(position).getName());
		IshowApplication.getBitmapUtils().display(viewHodler.image,
				mylist.get(position).getCover_url());
		// The scale type is set on every bind, so each row crops its cover to fill the image view.
		viewHodler.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}

	static class ViewHolder {
		public FrameLayout frameLayout;
		public ImageView image;
		public TextView name;
	}

	public List<WeddingItemBean> getListData() {
		return mylist;
	}

	/**
	 * Appends to the shared list in place; the caller must call notifyDataSetChanged afterwards.
	 */
	public void addAllList(List<WeddingItemBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(WeddingItemBean itembean) {
		mylist.add(itembean);
	}

	public void removeAll() {
		// Removing the list from itself empties it in place, so the caller's reference sees the
		// same empty list.
		mylist.removeAll(mylist);
	}

	/**
	 * @param mylist
	 *            the mylist to set
	 */
	public void setMylist(List<WeddingItemBean> mylist) {
		// Only the reference is swapped; the view keeps showing old data until
		// notifyDataSetChanged is called.
		this.mylist = mylist;
	}

}
