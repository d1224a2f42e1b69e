/*
 * Binds each Seat into its row through CommonAdapter's convert hook, showing the table number and
 * the number of people.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Seat;

import java.util.ArrayList;

/**
 * <p>座位列表：显示桌号和人数</p>
 */
public class SeatAdapter extends CommonAdapter<Seat> {

    public SeatAdapter(Context mContext, ArrayList<Seat> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final Seat item, final int position, ArrayList<Seat> mDatas) {
        TextView position_down = helper.getView(R.id.position);
        // For example, desk_number 3 and person_number 8 show 第3桌 and 8人.
        position_down.setText("第" + item.desk_number + "桌");
        TextView nums = helper.getView(R.id.nums);
        nums.setText(item.person_number + "人");
    }

}
