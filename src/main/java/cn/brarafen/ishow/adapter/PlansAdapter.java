/*
 * Shows plans as rows that slide sideways to reveal a delete area, each with a checkbox reflecting
 * the plan's status. Each bound plan keeps a reference to its current SlideView. onSlide collapses
 * the previously opened row when another one slides. Checkbox clicks go to the hosting
 * MarryReadyActivity together with the isCompleteAdapter flag, which tells it which list this
 * adapter shows.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.MarryReadyActivity;
import cn.brarafen.ishow.bean.Plan;
import cn.brarafen.ishow.views.SlideView;

import java.util.ArrayList;
import java.util.List;

public class PlansAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	private boolean isCompleteAdapter=false;
	private Context mContext;

	private LayoutInflater mInflater;
	private List<Plan> mMessageItems = new ArrayList<Plan>();
	private SlideView mLastSlideViewWithStatusOn;

	public PlansAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public PlansAdapter(Context context, List<Plan> messageItems) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mMessageItems=messageItems;
	}
	
	public void setmMessageItems(List<Plan> mMessageItems) {
		this.mMessageItems = mMessageItems;
	}

	@Override
	public int getCount() {
		// A null list, for example after setmMessageItems(null), is replaced by an empty one so
		// the count is zero.
		if(mMessageItems==null){
			mMessageItems = new ArrayList<Plan>();
		}
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView title;
		public CheckBox cb;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.name);
			cb = (CheckBox) view.findViewById(R.id.check);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			// The item layout is wrapped in a SlideView, and the holder searches the SlideView so
			// that its lookups reach into the wrapped content.
			View itemView = mInflater.inflate(R.layout.item_plan, null);

			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		final Plan item = mMessageItems.get(position);
		item.setSlideView(slideView);
		// Every bind starts the row collapsed, so a recycled view never shows the delete area left
		// open by its previous row.
		item.getSlideView().shrink();

		holder.cb.setChecked(item.getStatus()==1?true:false);
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MarryReadyActivity)mContext).changeChangingList(isCompleteAdapter, item);
			}
		});
		holder.title.setText(item.getName());
		
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time. When the adapter was built with a
				// list, that list is the caller's own.
				mMessageItems.remove(position);
				notifyDataSetChanged();
			}
		});

		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 记住当前滑开的item
		if (status == 2){
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	public void setCompleteAdapter(boolean isCompleteAdapter) {
		this.isCompleteAdapter = isCompleteAdapter;
	}
}
