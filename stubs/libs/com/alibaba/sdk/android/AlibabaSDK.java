/*
 * Stand-in for Alibaba Baichuan's AlibabaSDK (old 2.x API). asyncInit answers onSuccess on the
 * main thread; getService gives the LoginService and TradeService stand-ins (see them for how
 * sign-in and trade answer).
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public static <T> T getService(Class<T> type) {
		if (type == LoginService.class) {
			return type.cast(new LoginService());
		}
		if (type == TradeService.class) {
			return type.cast(new TradeService());
		}
		return null;
	}
}
