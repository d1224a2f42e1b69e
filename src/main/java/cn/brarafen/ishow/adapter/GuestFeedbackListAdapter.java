/*
 * Feeds a list view with reply rows showing the replier's name, the reply date and the reply
 * content. The constructor copies the given items into the adapter's own list, so the caller's
 * list is not changed later. Later changes go through addAllList, addNewsItem and removeAll,
 * followed by notifyDataSetChanged. Rows are inflated once, their TextViews are cached in a
 * ViewHolder stored as the tag, and they are refilled on each call.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.GuestFeedbackItemBean;

import java.util.ArrayList;
import java.util.List;

public class GuestFeedbackListAdapter extends BaseAdapter {
    private List<GuestFeedbackItemBean> mylist = new ArrayList<GuestFeedbackItemBean>();
    private LayoutInflater inflater;

    public GuestFeedbackListAdapter(Context context,
	    List<GuestFeedbackItemBean> mlist) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
	final ViewHolder viewHodler;
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.gusetfeedback_list_item,
		    parent, false);
	    viewHodler = new ViewHolder();
	    viewHodler.name = (TextView) convertView
		    .findViewById(R.id.guest_list_name);
	    viewHodler.time = (TextView) convertView
		    .findViewById(R.id.guest_list_time);
	    viewHodler.content = (TextView) convertView
		    .findViewById(R.id.guest_list_content);
	    convertView.setTag(viewHodler);
	} else {
	    viewHodler = (ViewHolder) convertView.getTag();
	}
	// All three fields are set on every call, so recycled rows never keep an old item's text.
	GuestFeedbackItemBean bean = mylist.get(position);
	viewHodler.name.setText(bean.getReply_name());
	viewHodler.time.setText(bean.getReply_date());
	viewHodler.content.setText(bean.getReply_content());
	return convertView;
    }

    public List<GuestFeedbackItemBean> getListData() {
	return mylist;
    }

    public void addAllList(List<GuestFeedbackItemBean> list) {
	mylist.addAll(list);
    }

    public void addNewsItem(GuestFeedbackItemBean item) {
	mylist.add(item);
    }

    /**
     * Removing the list from itself drops every element and leaves it empty.
     */
    public void removeAll() {
	mylist.removeAll(mylist);
    }

    /**
     * Caches the three TextViews of one row so recycled rows skip findViewById.
     */
    static class ViewHolder {
	public TextView name;
	public TextView time;
	public TextView content;
    }
}
