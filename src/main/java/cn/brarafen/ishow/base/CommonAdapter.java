// Stands in for the app's missing list adapter base: one row layout for every item, bound in
// convert through an adapter.ViewHolder that caches the row's views.
package cn.brarafen.ishow.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brarafen.ishow.adapter.ViewHolder;

import java.util.ArrayList;

public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * The caller's own list, not a copy: changes to it show after notifyDataSetChanged.
	 */
	protected ArrayList<T> mDatas;
	protected final int mItemLayoutId;
	/**
	 * A kind chosen by the caller; subclasses read it to vary their rows.
	 */
	protected int type;

	public CommonAdapter(Context context, ArrayList<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public CommonAdapter(Context context, ArrayList<T> mDatas, int itemLayoutId, int type) {
		this(context, mDatas, itemLayoutId);
		this.type = type;
	}

	public ArrayList<T> getmDatas() {
		return mDatas;
	}

	/**
	 * Only swaps the list; the caller calls notifyDataSetChanged.
	 */
	public void setmDatas(ArrayList<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(helper, getItem(position), position, mDatas);
		return helper.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position, ArrayList<T> mDatas);
}
