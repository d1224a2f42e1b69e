/*
 * Feeds a list view with one row per user, showing avatar and nickname plus a checkbox whose state
 * is tracked per position. The constructor copies the given users into the adapter's own list, so
 * later changes go through the add and clear methods and need notifyDataSetChanged to show. Check
 * state lives in a map from row position to "true" or "false". It survives row recycling because
 * getView restores the checkbox from the map on every call.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.OtherUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 在家亲友适配器
 */
public class FamilyFriendAdapter extends BaseAdapter {
	private List<OtherUserBean> mylist = new ArrayList<OtherUserBean>();
	private LayoutInflater inflater;
	/**
	 * Maps a position to "true" or "false", and a missing key counts as unchecked. The map is
	 * keyed by position, not by user, and the list methods below leave it untouched.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();

	public FamilyFriendAdapter(Context context, List<OtherUserBean> mlist) {
		mylist.addAll(mlist);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.familyfriend_list_item, parent, false);
			viewHodler = new ViewHolder();
			viewHodler.image = (ImageView) convertView
					.findViewById(R.id.familyfriend_item_Img);
			viewHodler.contentTextView = (TextView) convertView
					.findViewById(R.id.familyfriend_item_title);
			viewHodler.checkBox = (CheckBox) convertView
					.findViewById(R.id.familyfriend_item_checkbox);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// The checkbox stays hidden, but its state is still recorded and restored.
		viewHodler.checkBox.setVisibility(View.GONE);
		// The listener is replaced before setChecked below. That way the change fired by
		// setChecked is recorded under this row's position, not the position the recycled view
		// showed before.
		viewHodler.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					map.put(Integer.valueOf(position), "true");
				} else {
					map.put(Integer.valueOf(position), "false");
				}
			}

		});
		if (map.containsKey(Integer.valueOf(position))
				&& map.get(position).equals("true")) {
			viewHodler.checkBox.setChecked(true);
		} else {
			viewHodler.checkBox.setChecked(false);
		}
		viewHodler.contentTextView.setText(mylist.get(position).getNick_name());
		IshowApplication.getBitmapUtils().display(viewHodler.image, mylist.get(position).getAvatar());
		return convertView;
	}

	public List<OtherUserBean> getListData() {
		return mylist;
	}

	public void addAllList(List<OtherUserBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(OtherUserBean item) {
		mylist.add(item);
	}

	public void removeAll() {
		mylist.removeAll(mylist);
	}

	static class ViewHolder {
		public ImageView image;
		public TextView contentTextView;
		public CheckBox checkBox;
	}
}
