/*
 * Stand-in for the Alipay SDK's PayTask: the one call util.PayUtil makes. There is no Alipay app
 * here: pay() pays nothing and answers the SDK's result text of a failed payment
 * (resultStatus 4000), so a payment is never made.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		Log.i("PayTask", "not paid (no Alipay here): " + orderInfo);
		return "resultStatus={4000};memo={};result={}";
	}
}
