/*
 * Offers two order lists: the app's own deals screen and the Taobao orders page from the Alibaba
 * trade SDK. Views are bound by annotation after setContentView, and activity results are
 * forwarded to the SDK's callback context.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.ui.BaseActivity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.alibaba.sdk.android.webview.UiSettings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WoOrderActivity extends BaseActivity<Object> {

	/**
	 * Filled by ViewUtils.inject in onCreate, which must run after setContentView so that the ids
	 * exist in the view tree.
	 */
	@ViewInject(R.id.li_wo_order)
	private LinearLayout li;

	@ViewInject(R.id.li_taobao_order)
	private LinearLayout li_taobao_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_order);
		ViewUtils.inject(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.li_wo_order:
			startActivity(new Intent(this, AllDealsActivity.class));
			break;
		case R.id.li_taobao_order:
			showMyOrdersPage();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示我的订单.
	 */
	private void showMyOrdersPage() {
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		MyOrdersPage myOrderPage = new MyOrdersPage(0, true);
		// MyOrdersPage 提供进入页面的时候，需要跳转到哪一个 Tab 页的功能 :
		// 0 表示"全部"Tab；1表示"待付款"Tab；2表示"待发货"Tab；3表示"待收货"Tab，以此类推。
		UiSettings uiSettings = new UiSettings();
		uiSettings.title = "MyOrder";

		// No extra trade parameters are passed. Payment success is ignored, and failures are only
		// logged with their code and message.
		tradeService.show(myOrderPage, null, WoOrderActivity.this, uiSettings, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.e("code+msg", "订单：code==" + code + "msg==" + msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes to the base class and then to the SDK's CallbackContext, so pages the
		// SDK opened can receive it.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
}
