/*
 * Binds gift entries to cells showing the cover, the name and a funded percentage, with a
 * background layer shown only for gifts whose goods id is zero or less.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.GiftDetailBean;

import java.util.ArrayList;

public class ChouingAdapter extends CommonAdapter<GiftDetailBean> {
	Context c;

	public ChouingAdapter(Context context, ArrayList<GiftDetailBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.c = context;
	}

	@Override
	public void convert(ViewHolder helper, GiftDetailBean item, int position, ArrayList<GiftDetailBean> mDatas) {
	    View iv=helper.getView(R.id.image);
	    View bgView=helper.getView(R.id.bg_gift);
	    
	    bgView.setVisibility(item.getGoods_id()>0?View.GONE:View.VISIBLE);
		IshowApplication.getBitmapUtils().display(iv,item.getCover_url());
		((TextView) helper.getView(R.id.name)).setText(item.getGift_name());

		// Integer math truncates: a pay number of 3 over a split number of 8 gives 300 / 8 = 37,
		// shown as "37%".
		int p = item.getPay_number() * 100 / item.getSplit_number();
		((TextView) helper.getView(R.id.percent)).setText(p + "%");
	}
}
