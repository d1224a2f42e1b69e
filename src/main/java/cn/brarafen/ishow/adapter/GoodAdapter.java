/*
 * Binds order goods to rows showing name, image, quantity and a two-decimal price, with extra
 * parts chosen by the type given at construction. Type 1 swaps the price block for a progress bar
 * of received count over split count. Type 6 shows a refund status label, and only the passed
 * status opens WriteBackGoodsInfoActivity for the order. Row views sit in instance fields that
 * each convert call overwrites, so they refer only to the most recently bound row.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.WriteBackGoodsInfoActivity;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodAdapter extends CommonAdapter<HeGouGiftBean> implements View.OnClickListener {

	private LinearLayout root_price;
	private FrameLayout root_progress;
	private TextView tvGoodNum, tvNum;
	public int type;
	private ProgressBar progress;
	private TextView aplayStatus;
	private OrderBean orderBean;
	private Context context;

	public GoodAdapter(Context context, ArrayList<HeGouGiftBean> mDatas, OrderBean orderBean, int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId, type);
		this.type = type;
		this.context=context;
		this.orderBean=orderBean;
	}

	@Override
	public void convert(ViewHolder helper, HeGouGiftBean item, int position, ArrayList<HeGouGiftBean> mDatas) {
		tvGoodNum = (TextView) helper.getView(R.id.tv_goodNum);
		tvNum = (TextView) helper.getView(R.id.tvNum);
		root_price = (LinearLayout) helper.getView(R.id.root_goods_price_info);
		root_progress = (FrameLayout) helper.getView(R.id.root_progress);
		progress = (ProgressBar) helper.getView(R.id.progress);
		aplayStatus = (TextView) helper.getView(R.id.tv_back_money);
		((TextView) helper.getView(R.id.tv_goodName)).setText(item.getGoods_name());
		((TextView) helper.getView(R.id.tv_goodPrice)).setVisibility(View.VISIBLE);
		tvGoodNum.setText("x" + item.getQuantity());
		switch (type) {
		case 1:
			tvGoodNum.setVisibility(View.GONE);
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText("x" + item.getQuantity());
			root_price.setVisibility(View.GONE);
			root_progress.setVisibility(View.VISIBLE);
			// Uses float division before scaling and then truncates: 3 received of 4 split gives
			// 0.75 * 100 = 75, shown as "75%".
			int p = (int) ((Float.parseFloat(item.getReceiveCount() + "")) / (Float.parseFloat(item.getSplitCount() + "")) * 100);
			progress.setProgress(p);
			((TextView) helper.getView(R.id.progress_text)).setText(p + "%");
			break;
		case 6:
			aplayStatus.setVisibility(View.VISIBLE);
			// Cleared first because rows are recycled; only the "passed" branch installs this
			// adapter as the listener, so other statuses are not clickable.
			aplayStatus.setOnClickListener(null);
			if ("pendingReview".equals(item.getStatus())) {
				aplayStatus.setText("审核中");
			} else if ("passed".equals(item.getStatus())) {
				aplayStatus.setText("审核通过");
				aplayStatus.setOnClickListener(this);
			} else if ("waiting".equals(item.getStatus())) {
				aplayStatus.setText("代签收");
			} else if ("complete".equals(item.getStatus())) {
				aplayStatus.setText("退款成功");
			}else{
				// Any other status hides the label but keeps its space.
				aplayStatus.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			break;
		}
		// The pattern always gives two decimals, so 12.5 prints as "￥12.50".
		DecimalFormat df = new DecimalFormat("#####0.00");
		((TextView) helper.getView(R.id.tv_goodPrice)).setText("￥" + df.format(item.getPrice()));
		// Goods URLs are comma-separated, and only the first one is loaded.
		IshowApplication.getBitmapUtils().display((ImageView) helper.getView(R.id.iv_good), item.getGoods_url().split(",")[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_money:
			// Every row's label shares this adapter and the single order from the constructor,
			// which is passed with the OrderBean class name as its key.
			context.startActivity(new Intent(context, WriteBackGoodsInfoActivity.class).putExtra(OrderBean.class.getName(), orderBean));
			break;

		default:
			break;
		}
	}
}
