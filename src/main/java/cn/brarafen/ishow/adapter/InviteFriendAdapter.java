/*
 * Shows friends to invite as checkable rows with an avatar, a nickname and the contact name
 * matched by mobile number. Check state lives in map, keyed by the row position as a string, so it
 * survives view recycling. Each checkbox click records the state, appends the position to checks
 * and calls notifyDataSetChanged, and getView then restores the box from map. The adapter keeps
 * the caller's list rather than a copy, so addAllList and addNewsItem change that list.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.InvFriendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendAdapter extends BaseAdapter {

	private List<InvFriendBean> mylist;

	private LayoutInflater inflater;

	/**
	 * Maps a mobile number to the name shown in the friend_name view.
	 */
	private Map<String, String> contacts;

	public InviteFriendAdapter(Context context, List<InvFriendBean> list,
			Map<String, String> contacts) {
		super();
		this.mylist = list;
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	private Map<String, Boolean> map = new HashMap<String, Boolean>();

	/**
	 * Holds positions in click order. A row clicked more than once appears more than once, and
	 * unchecking also adds it.
	 */
	private List<Integer> checks = new ArrayList<Integer>();

	public List<Integer> getChecks() {
		return checks;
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
		public CheckBox friend_checkbox;
		public ImageView friend_icon;
		public TextView friend_name;
		public TextView friend_nickname;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invfrienditem, parent,
					false);
			viewHodler = new ViewHolder();
			viewHodler.friend_icon = (ImageView) convertView
					.findViewById(R.id.friend_icon);
			viewHodler.friend_checkbox = (CheckBox) convertView
					.findViewById(R.id.friend_checkbox);
			viewHodler.friend_name = (TextView) convertView
					.findViewById(R.id.friend_name);
			viewHodler.friend_nickname = (TextView) convertView
					.findViewById(R.id.friend_nickname);

			convertView.setTag(viewHodler);
		} else {
			// 从缓存中查找对象
			viewHodler = (ViewHolder) convertView.getTag();
		}
		if (map.containsKey(position)) {
			if (map.get(position).equals("true")) {
				viewHodler.friend_checkbox.setChecked(true);
			} else {
				viewHodler.friend_checkbox.setChecked(false);
			}

		} else {
			viewHodler.friend_checkbox.setChecked(false);
		}
		// 设置显示内容
		viewHodler.friend_name.setText(mylist.get(position).getNick_name());
		viewHodler.friend_nickname.setText("昵称:"
				+ mylist.get(position).getNick_name());
		IshowApplication.getBitmapUtils().display(viewHodler.friend_icon,
				mylist.get(position).getAvatar());
		// Overwrites the nickname set above with the contact name looked up by this friend's
		// mobile number.
		viewHodler.friend_name.setText(contacts.get(mylist.get(position)
				.getMobile()));

		final ViewHolder holder = viewHodler;
		viewHodler.friend_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener closes over this call's position and holder, so it is set again on
				// each bind to follow recycled views.
				map.put(String.valueOf(position),
						holder.friend_checkbox.isChecked());
				checks.add(position);
				notifyDataSetChanged();
			}
		});

		// Decides the final box state. A missing or false entry leaves the box unchecked and
		// stores false, so every shown row ends up with an entry; a true entry checks the box.
		boolean res = false;
		if (map.get(String.valueOf(position)) == null
				|| map.get(String.valueOf(position)) == false) {
			res = false;
			map.put(String.valueOf(position), false);
		} else
			res = true;

		viewHodler.friend_checkbox.setChecked(res);
		return convertView;
	}

	public List<InvFriendBean> getListData() {
		return mylist;
	}

	public void addAllList(List<InvFriendBean> list) {
		// Neither add method calls notifyDataSetChanged, so the caller must.
		mylist.addAll(list);
	}

	public void addNewsItem(InvFriendBean bean) {
		mylist.add(bean);
	}

}
