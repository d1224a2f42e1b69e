/*
 * Feeds a list view with comment rows of avatar, nickname, text and creation time. The constructor
 * keeps the caller's list by reference, so the add and clear methods change that list, and the
 * view only reflects them after notifyDataSetChanged. Rows are inflated once, their child views
 * are cached in a ViewHolder kept as the tag, and they are refilled on each getView call.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.CommentItemBean;
import cn.brarafen.ishow.widget.CircleImageView;

import java.util.List;

/**
 * @Description 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
	private List<CommentItemBean> mylist;
	private LayoutInflater inflater;

	public CommentAdapter(Context context, List<CommentItemBean> list) {
		mylist = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
			viewHodler = new ViewHolder();
			viewHodler.image = (CircleImageView) convertView.findViewById(R.id.img);
			viewHodler.userName = (TextView) convertView.findViewById(R.id.name);
			viewHodler.content = (TextView) convertView.findViewById(R.id.content);
			viewHodler.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// The item is read once per call and all four views are refilled, so a recycled row keeps
		// nothing from its previous item.
		CommentItemBean item = mylist.get(position);
		viewHodler.userName.setText(item.getNick_name());
		viewHodler.content.setText(item.getComment());
		viewHodler.time.setText(item.getCreate_time());
		IshowApplication.getBitmapUtils().display(viewHodler.image, item.getAvatra());
		return convertView;
	}

	public List<CommentItemBean> getListData() {
		return mylist;
	}

	public void addAllList(List<CommentItemBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(CommentItemBean item) {
		mylist.add(item);
	}

	/**
	 * Removing the list from itself drops every element and leaves it empty.
	 */
	public void removeAll() {
		mylist.removeAll(mylist);
	}

	/**
	 * Holds the child views of one row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public CircleImageView image;
		public TextView userName;
		public TextView content;
		public TextView time;
	}
}
