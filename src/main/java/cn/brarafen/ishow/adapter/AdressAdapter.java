/*
 * Shows one saved address per row with name, phone and address text, and a checkbox ticked when
 * the address is the default.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.AddAdress;

import java.util.ArrayList;

public class AdressAdapter extends CommonAdapter<AddAdress> {
	Context context;
	/**
	 * Reassigned on every convert call, so these fields point only at the most recently bound
	 * row's views.
	 */
	CheckBox cb_adress;
	RelativeLayout layout_adress;
	public AdressAdapter(Context context, ArrayList<AddAdress> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, AddAdress item, int position,
			ArrayList<AddAdress> mDatas) {
		
		((TextView)helper.getView(R.id.tvName)).setText(item.getGetName());
		((TextView)helper.getView(R.id.tvPhone)).setText(item.getPhoneNum());
		((TextView)helper.getView(R.id.tvAdress)).setText(item.getAdress());
		
		cb_adress = (CheckBox) helper.getView(R.id.cb_adress);
		layout_adress = (RelativeLayout) helper.getView(R.id.layout_adress);
		
		// Logs each row's position and default flag on every bind.
		System.out.println(position+"  --  "+item.isDefault());
		cb_adress.setChecked(item.isDefault());
		// A focusable CheckBox in a list row usually takes the row's clicks, so focus is switched
		// off.
		cb_adress.setFocusable(false);
	}
}
