/*
 * Binds order rows through the base CommonAdapter. convert looks up the goods name, count and
 * total text views in the row holder and logs the order at error level under the tag "tag".
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.OrderBean;

import java.util.ArrayList;

public class MyOrderAdapter extends CommonAdapter<OrderBean> {
	/**
	 * These fields belong to the adapter, not to a row, so each convert call overwrites them with
	 * the views of the row being bound.
	 */
	private TextView tv_goodName;
	private TextView tv_goodNum;
	private TextView tv_orderNum;
	private TextView tv_orderStatus;
	private TextView tv_goodTotal;
	
	
	public MyOrderAdapter(Context context, ArrayList<OrderBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void convert(ViewHolder helper, OrderBean item, int position,
			ArrayList<OrderBean> mDatas) {
		
		tv_goodName=helper.getView(R.id.tv_goodName);
		tv_goodNum=helper.getView(R.id.tv_goodNum);
		tv_goodTotal=helper.getView(R.id.tv_goodTotal);
		Log.e("tag", "num"+item.toString());
		
	}

}
