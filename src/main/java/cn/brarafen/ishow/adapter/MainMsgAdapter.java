/*
 * Binds message items to rows showing title, content and creation time, plus a money line for one
 * message type.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.MessageItemBean;

import java.util.ArrayList;

public class MainMsgAdapter extends CommonAdapter<MessageItemBean> {

	public MainMsgAdapter(Context context, ArrayList<MessageItemBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, MessageItemBean item, int position,
			ArrayList<MessageItemBean> mDatas) {
		((TextView) helper.getView(R.id.name)).setText(item.getTitle());
		((TextView) helper.getView(R.id.msg)).setText(item.getContent());
		((TextView) helper.getView(R.id.time)).setText(item.getCreate_time());
		// Type 2 shows the price view with "+￥" before the money. Every other type hides it, which
		// also clears it from a recycled row.
		if (item.getMsg_type() == 2) {
			TextView tvPrice = ((TextView) helper.getView(R.id.price));
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText("+￥" + item.getMoney());
		} else {
			helper.getView(R.id.price).setVisibility(View.GONE);
		}
	}

}
