/*
 * Binds gift records to list rows through CommonAdapter's convert hook. Each row loads the gift
 * cover image by URL through the app-wide bitmap utility, shows the gift name and hides the
 * percent view.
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

/*
 * 捧场历史
 */
public class HistoryAdapter extends CommonAdapter<GiftDetailBean> {
	Context context;

	public HistoryAdapter(Context context, ArrayList<GiftDetailBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context=context;
	}

	@Override
	public void convert(ViewHolder helper, GiftDetailBean item, int position,
			ArrayList<GiftDetailBean> mDatas) {
		View iv = helper.getView(R.id.image);
		IshowApplication.getBitmapUtils().display(iv, item.getCover_url());

		((TextView) helper.getView(R.id.name)).setText(item.getGift_name());
		// 8 is the value of View.GONE, so the percent view takes no space in these rows.
		helper.getView(R.id.percent).setVisibility(8);

	}

}
