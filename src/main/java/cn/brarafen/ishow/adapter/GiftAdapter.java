/*
 * Binds gift entries to cells showing the cover image, the name and the price, which is prefixed
 * with the money_type string resource. The iv_gifted mark is always set invisible, so it still
 * holds its space in the layout.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GiftDetailBean;

import java.util.ArrayList;

public class GiftAdapter extends CommonAdapter<GiftDetailBean> {
	/**
	 * Kept for reading string resources in convert.
	 */
	Context c;

	public GiftAdapter(Context context, ArrayList<GiftDetailBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.c = context;
	}

	@Override
	public void convert(ViewHolder helper, GiftDetailBean item, int position, ArrayList<GiftDetailBean> mDatas) {
		IshowApplication.getBitmapUtils().display(helper.getView(R.id.image),item.getCover_url());
		((TextView) helper.getView(R.id.name)).setText(item.getGift_name());
		((TextView) helper.getView(R.id.price)).setText(c.getString(R.string.money_type) + item.getGift_price());
		((ImageView) helper.getView(R.id.iv_gifted)).setVisibility(View.INVISIBLE);
	}
}
