/*
 * Renders a logistics tracking timeline in which the first row stands out from the rest. convert
 * looks up the row's views into fields on each call, so those fields only hold the row being bound
 * at that moment.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Logistic;

import java.util.ArrayList;

public class LogisticAdapter extends CommonAdapter<Logistic> {
	private ImageView ivLine1;
	private ImageView ivLine2;
	private TextView tvAddress;
	private TextView tvTime;
	private Context context;
	private ColorStateList addressColors;
	private ColorStateList timeColors;

	public LogisticAdapter(Context context, ArrayList<Logistic> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context=context;
	}

	@Override
	public void convert(ViewHolder helper, Logistic item, int position,
			ArrayList<Logistic> mDatas) {
		ivLine1 = (ImageView) helper.getView(R.id.line1);
		ivLine2 = (ImageView) helper.getView(R.id.line2);
		tvAddress = (TextView) helper.getView(R.id.address);
		tvTime = (TextView) helper.getView(R.id.time);
		// Captures the layout's own text colors once, from the first bound row before any color is
		// set, so that row 0 can restore them on recycled views.
		if (addressColors == null) {
			addressColors = tvAddress.getTextColors();
			timeColors = tvTime.getTextColors();
		}
		tvAddress.setText(item.getContext());
		tvTime.setText(item.getTime());
		// Row 0 uses the text colors from the layout; other rows set grey colors here.
		if (position == 0) {
			tvAddress.setTextColor(addressColors);
			tvTime.setTextColor(timeColors);
			// Row 0 shows line1 and every other row shows line2. Both branches set both lines
			// because views are recycled.
			ivLine1.setVisibility(View.VISIBLE);
			ivLine2.setVisibility(View.INVISIBLE);
		} else {
			tvAddress.setTextColor(context.getResources().getColor(R.color.c626262));
			tvTime.setTextColor(context.getResources().getColor(R.color.c959595));
			ivLine1.setVisibility(View.INVISIBLE);
			ivLine2.setVisibility(View.VISIBLE);
		}

	}

}
