/*
 * Stand-in for Baichuan's TradeConfigs: the two settings the app writes.
 */
package com.alibaba.sdk.android.trade;

public class TradeConfigs {

	public static String defaultTaokePid;
	public static String defaultItemDetailWebViewType;
}
