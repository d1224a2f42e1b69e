/*
 * Binds message rows that show the sender's nickname, the message text and a round avatar, drawing
 * both texts grey once a message is marked read and black otherwise. The adapter keeps the very
 * list passed to its constructor, so addAllList, addNewsItem and removeAll change that
 * caller-owned list directly, and none of them notifies observers.
 */
package cn.brarafen.ishow.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.MessageItemBean;
import cn.brarafen.ishow.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewestMessageAdapter extends BaseAdapter {

	private List<MessageItemBean> mylist = new ArrayList<MessageItemBean>();
	private LayoutInflater inflater;
	private Activity activity;
	
	public NewestMessageAdapter(Activity context, List<MessageItemBean> list, boolean isAccept) {
		inflater = LayoutInflater.from(context);
		// Stores the caller's list itself, not a copy; the isAccept argument is not kept.
		mylist = list;
		this.activity = context;
	}
	
	public List<MessageItemBean> getListData(){
		return mylist;
	}
	
	public void addAllList(List<MessageItemBean> list){
		mylist.addAll(list);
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
	
	static class ViewHolder {
		
		public CircleImageView image;
		public TextView messageTitle;
		public TextView messageContent;
		public Button accept;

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
		final MessageItemBean bean = mylist.get(position);
		if (convertView == null) {
			// Inflating against parent without attaching lets the row root keep its layout params
			// from XML.
			convertView = inflater.inflate(R.layout.message_list_item, parent, false);
			viewHodler = new ViewHolder();
			
			viewHodler.image = (CircleImageView) convertView.findViewById(R.id.messageImg);
			viewHodler.messageTitle = (TextView) convertView.findViewById(R.id.messageTitle);
			viewHodler.messageContent = (TextView) convertView.findViewById(R.id.messageContent);
			viewHodler.accept = (Button) convertView.findViewById(R.id.accept);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.messageTitle.setText(bean.getFrom_nickname());
		viewHodler.messageContent.setText(bean.getContent());
		// The read flag is compared as the string 1, so any other value counts as unread, and it
		// must not be null. Both branches set a colour because a recycled row may carry the other
		// state.
		if (bean.getIs_read().equals("1")) {
			viewHodler.messageContent.setTextColor(activity.getResources().getColor(R.color.grey));
			viewHodler.messageTitle.setTextColor(activity.getResources().getColor(R.color.grey));
		} else {
			viewHodler.messageContent.setTextColor(activity.getResources().getColor(R.color.black));
			viewHodler.messageTitle.setTextColor(activity.getResources().getColor(R.color.black));
		}
		IshowApplication.getBitmapUtils().displayHead(viewHodler.image, bean.getFrom_avatra());
		return convertView;

	}


	public void addNewsItem(MessageItemBean messageItemBean) {
		mylist.add(messageItemBean);
	}

	public void removeAll() {
		// Removing the list from itself empties it while keeping the same list object that the
		// caller also holds.
		mylist.removeAll(mylist);
	}

}
