/*
 * Binds SeatPeople items to list rows through the CommonAdapter base, which supplies the
 * ViewHolder and calls convert for each row. Each row shows the item's desk number as 第N桌 in the
 * nums view and the person's name in the position view.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.SeatPeople;

import java.util.ArrayList;

public class SeatPeopleAdapter extends CommonAdapter<SeatPeople> {

	public SeatPeopleAdapter(Context context, ArrayList<SeatPeople> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, SeatPeople item, int position,
			ArrayList<SeatPeople> mDatas) {
		((TextView) helper.getView(R.id.nums)).setText("第"+item.deskNum+"桌");
		((TextView) helper.getView(R.id.position)).setText(item.name);
	}
	

}
