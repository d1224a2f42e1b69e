/*
 * Binds Seat search results to list rows through the CommonAdapter base, which calls convert for
 * each row. It uses the same two view ids as SeatPeopleAdapter, but fills them from searchName and
 * desk_number, shown as 第N桌.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Seat;

import java.util.ArrayList;

public class SeatSearchAdapter extends CommonAdapter<Seat> {

	public SeatSearchAdapter(Context context, ArrayList<Seat> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Seat item, int position,
			ArrayList<Seat> mDatas) {
		((TextView) helper.getView(R.id.position)).setText(item.searchName);
		((TextView) helper.getView(R.id.nums)).setText("第"+item.desk_number+"桌");
	}
	

}
