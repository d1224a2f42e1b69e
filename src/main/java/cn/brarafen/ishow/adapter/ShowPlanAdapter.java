/*
 * Shows schedule entries as rows holding a date, a time span, a place and an arrangement, each
 * built from one PlanListItemBean. getView splits the start and end timestamps at the space
 * between date and time, then trims them into short labels.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.PlanListItemBean;

import java.util.ArrayList;
import java.util.List;

public class ShowPlanAdapter extends BaseAdapter {

	private List<PlanListItemBean> mylist = new ArrayList<PlanListItemBean>();
	private LayoutInflater inflater;
	/**
	 * Scratch arrays overwritten on every getView call; they hold the date and time halves of the
	 * current row's timestamps.
	 */
	private String[] sTime = new String[2];
	private String[] eTime = new String[2];

	public ShowPlanAdapter(Context context, List<PlanListItemBean> list) {
		this.mylist.addAll(list);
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
		// Null observers are ignored rather than passed to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showsecondfragment2_list_item,
					parent, false);
			viewHodler = new ViewHolder();
			viewHodler.dayTextView = (TextView) convertView
					.findViewById(R.id.planDate);
			viewHodler.addressTextView = (TextView) convertView
					.findViewById(R.id.planAdress);
			viewHodler.eventTextView = (TextView) convertView
					.findViewById(R.id.planEvent);
			viewHodler.hourTextView = (TextView) convertView
					.findViewById(R.id.planTime);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		viewHodler.addressTextView.setText("地点："
				+ mylist.get(position).getSite());
		viewHodler.eventTextView.setText("安排：" + mylist.get(position).getPlan());

		// Times must look like yyyy-MM-dd HH:mm… with one space; a value with no space, or with a
		// time shorter than five characters, throws here or below.
		sTime = mylist.get(position).getStart_time().split(" ");
		eTime = mylist.get(position).getEnd_time().split(" ");
		// For example, yyyy-MM-dd becomes yyyy.MM.dd, and substring(5) drops the year and its dot,
		// leaving MM.dd.
		String day = sTime[0].replace("-", ".").substring(5);
		viewHodler.dayTextView.setText(day);
		viewHodler.dayTextView.setGravity(Gravity.CENTER);
		// Keeps HH:mm from each time, so a start of 09:30:00 and an end of 11:00:00 give
		// 09:30-11:00. The end date half is not shown.
		String hours = sTime[1].substring(0, 5) + "-" + eTime[1].substring(0, 5);
		viewHodler.hourTextView.setText(hours);

		return convertView;
	}

	public List<PlanListItemBean> getListData() {
		// Returns the live list. addAllList does not notify observers, so callers must call
		// notifyDataSetChanged.
		return mylist;
	}

	public void addAllList(List<PlanListItemBean> list) {
		mylist.addAll(list);
	}

	static class ViewHolder {
		public TextView dayTextView, eventTextView, hourTextView,
				addressTextView;
	}

}
