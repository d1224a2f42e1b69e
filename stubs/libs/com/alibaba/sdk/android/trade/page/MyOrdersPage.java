/*
 * Stand-in for Baichuan's MyOrdersPage: the user's Taobao orders, opened at a tab.
 */
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {

	public MyOrdersPage(int tab, boolean allOrders) {
		super(null);
	}
}
