/*
 * Fills one notice row from a NoticType: the type code picks an icon, and the is_warn flag picks
 * the on or off icon and the text colour. The hosting context also serves as click listener for
 * the second image, which carries the whole item as its tag.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.NoticType;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;

import java.util.ArrayList;

public class AddFriendNoticesAdapter extends CommonAdapter<NoticType> {
	/**
	 * Used for colour lookups and as the click listener, so the context passed in must implement
	 * View.OnClickListener or binding throws ClassCastException.
	 */
	private Context context;
	
	public AddFriendNoticesAdapter(Context context, ArrayList<NoticType> mDatas, int itemLayoutId) {
		super(context,mDatas,itemLayoutId);
		this.context = context;
	}
	public AddFriendNoticesAdapter(Context context, ArrayList<NoticType> mDatas, int itemLayoutId, int type) {
		super(context,mDatas,itemLayoutId,type);
		this.context = context;
	}
	@Override
	public void convert(ViewHolder helper, NoticType item, int position, ArrayList<NoticType> mDatas) {
		ImageView headView = (ImageView)helper.getView(R.id.image_notice);
		TextView name = (TextView)helper.getView(R.id.name);
		TextView date = (TextView)helper.getView(R.id.date);
		// Only an is_warn of exactly 1 counts as on; 0 or any other value gives the grey off look.
		boolean isWarn = item.getIs_warn() == 1;
		// Types 1 to 5 each set an icon pair; any other type leaves the image untouched by this
		// switch.
		switch (item.getType()) {
		case 1:
			headView.setImageResource(isWarn?R.drawable.birthday_on2 : R.drawable.birthday_off);
			name.setText("生日");
			break;
		case 2:
			headView.setImageResource(isWarn? R.drawable.marry_on2 : R.drawable.marry_off);
			name.setText("结婚");
			break;
		case 3:
			headView.setImageResource(isWarn? R.drawable.manyue_on2 : R.drawable.manyue_off);
			name.setText("满月");
			break;
		case 4:
			headView.setImageResource(isWarn? R.drawable.biye_on2 : R.drawable.biye_off);
			name.setText("毕业");
			break;
		case 5:
			headView.setImageResource(isWarn? R.drawable.other_on2 : R.drawable.other_off);
			name.setText("其他");
			break;
		default:
			break;
		}
		// Replaces whatever label the switch set, so the shown name is always the item's own warn
		// name.
		name.setText(item.getWarn_name());
		int color = context.getResources().getColor(R.color.c626262);
		int color2 = context.getResources().getColor(R.color.b3b3b3);
		name.setTextColor(isWarn ? color : color2);
		date.setTextColor(isWarn ? color : color2);
		helper.getView(R.id.image_notice2).setTag(item);
		helper.getView(R.id.image_notice2).setOnClickListener((View.OnClickListener) context);
		((ImageView)helper.getView(R.id.image_notice2)).setImageResource(isWarn ? R.drawable.add_record_notice_on : R.drawable.add_record_notice_off);
		// The start time is converted to a long before formatting, so a non-numeric value throws
		// NumberFormatException.
		date.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD_CN.getValue(), Long.valueOf(item.getStart_time())));
	}
}
