/*
 * Shows a group-bought gift that is about to expire: its price split, how much has been collected,
 * a live countdown to expiry and what happens to the collected money. The order and the chosen
 * gift come from intent extras. A Timer ticks once a second and posts to a main-thread Handler
 * that redraws the countdown. Any click starts payment for the remaining shares. Payment success
 * arrives either as an OK activity result or as an event whose code is checked in
 * eventHandleMethod.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 过期订单
 */
public class OverDulDealActivity extends BaseFragmentActivity<Object, View> implements PayUtil.AliPay {

	private HeGouGiftBean goods;

	private TextView hour, min, second, waitPay;
	private OrderBean deal;

	private Timer timer;

	/**
	 * Created on the main thread with the activity, so the timer's messages update views on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// The hour, minute and second fields are cut out of the distance string by its
			// markers. If the text were "1天2小时3分4秒", the views would show 2, 3 and 4.
			String datas = DateUtils.getDistanceTime(DateUtils.longToDate(
					DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
					System.currentTimeMillis()), DateUtils.longToDate(
					DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
					goods.getExpireTime()));
			hour.setText(datas.substring(datas.indexOf("天") + 1,
					datas.indexOf("小")));
			min.setText(datas.substring(datas.indexOf("时") + 1,
					datas.indexOf("分")));
			second.setText(datas.substring(datas.indexOf("分") + 1,
					datas.indexOf("秒")));
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-second ticks so the handler no longer touches this activity's views.
		timer.cancel();
		timer = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overdul_deal);
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		deal = (OrderBean) getIntent().getSerializableExtra(
				OrderBean.class.getName());
		// The position extra selects which gift in the order's list is shown, defaulting to the
		// first.
		goods = deal.getArr_list().get(
				getIntent().getIntExtra(Config.POSITION, 0));
		IshowApplication.getBitmapUtils().display(findViewById(R.id.iv_good),
				goods.getGoods_url());

		((TextView) findViewById(R.id.total_price)).setText(StringUtils
				.formatFloat(goods.getPrice(), 2));
		(waitPay = (TextView) findViewById(R.id.pay_price))
				.setText(StringUtils.formatFloat(goods.getPrice()
						/ goods.getSplitCount() * goods.getReceiveCount(), 2));
		((TextView) findViewById(R.id.wait_pay))
				.setText(StringUtils.formatFloat(goods.getPrice()
						- Float.parseFloat(waitPay.getText().toString()), 2));
		int type = deal.getBuyType();
		String desc1 = "";
		// Buy types 3 and 4 get a refund sentence; any other type leaves it empty.
		switch (type) {
		case 3:
			desc1 = "退回你的账户余额中。";
			break;
		case 4:
			desc1 = "原路退回到好友的支付账户中。";
			break;
		}
		hour = ((TextView) findViewById(R.id.hour));
		min = ((TextView) findViewById(R.id.min));
		second = ((TextView) findViewById(R.id.ss));
		timer = new Timer();
		// No initial delay and a 1000 ms period, so the countdown appears at once and then updates
		// every second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
		TextView desc = (TextView) findViewById(R.id.desc1);
		StringBuilder builder = new StringBuilder();
		builder = ViewUtils.appendStr(builder, "overdul_desc", "该商品将于 ");
		builder = ViewUtils.appendStr(builder, "overdul_time",
				DateUtils.longToDate(
						DateStyle.MM_DD_HH_MM_CN.getValue(),
						goods.getExpireTime()));
		builder = ViewUtils.appendStr(builder, "overdul_desc", " 过期，过期后的已凑金额将" + desc1);
		ViewUtils.setColorText(desc, builder, this);
		((TextView) findViewById(R.id.tv_goodName)).setText(goods
				.getGoods_name());
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		// Skipped when the split count is 0. With 1 of 4 shares received, the bar shows 25%.
		if (goods.getSplitCount() > 0) {
			int progressInt = (int) (Float.parseFloat(goods.getReceiveCount()
					+ "")
					/ Float.parseFloat(goods.getSplitCount() + "") * 100);

			System.out.println(goods.toString());
			System.out.println("progressInt " + progressInt);
			progress.setProgress(progressInt);
			((TextView) findViewById(R.id.progress_text)).setText(progressInt
					+ "%");
		}

		findViewById(R.id.root_progress).setVisibility(View.VISIBLE);
		findViewById(R.id.left_time_root).setVisibility(View.VISIBLE);
		findViewById(R.id.root_goods_price_info).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The last argument is the number of unpaid shares: 4 split and 1 received gives 3.
		new MyPayUtils(this, deal, 1,
				goods.getSplitCount() - goods.getReceiveCount()).pay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			paySucc();
		}
	}

	@Override
	public void paySucc() {
		EventUtils.sendPaySucc();
		finish();
	}

	@Override
	public void payfailure() {

	}

	EventBusEvent event = null;

	/**
	 * Only stores the event and raises isEventHandl; the payment code is checked later in
	 * eventHandleMethod.
	 */
	public void onEventMainThread(EventBusEvent event) {
		System.out.println("code " + event.obj.toString());
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event != null) {
			String code = event.obj.toString();
			// Cleared before checking so each event is acted on once.
			event = null;
			// "0" is success, "-2" is cancelled and "-1" is failure; any other code is ignored.
			if (code.equals("0")) {
				paySucc();
			} else if (code.equals("-2")) {
				showToast("已取消支付");
			} else if (code.equals("-1")) {
				showToast("支付失败");
			}
		}
	}

}
