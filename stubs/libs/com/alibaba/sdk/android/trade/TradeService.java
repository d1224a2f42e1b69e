/*
 * Stand-in for Baichuan's TradeService (Taobao item and order pages). No outside page can be
 * opened here and billing is never paid: show() only logs the page and answers
 * onFailure(LoginService.CANCEL_CODE, "unpaid") on the main thread, never onPaySuccess.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;
import com.alibaba.sdk.android.webview.UiSettings;

public class TradeService {

	public void show(Page page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings,
			final TradeProcessCallback callback) {
		Log.i("TradeService", "not opened: " + page.getClass().getSimpleName());
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(LoginService.CANCEL_CODE, "unpaid");
			}
		});
	}
}
