/*
 * Stand-in for Baichuan's TradeProcessCallback: the answer to TradeService.show.
 */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {

	void onPaySuccess(TradeResult result);

	void onFailure(int code, String message);
}
