/*
 * Stand-in for Baichuan's Page: a Taobao page given by its address.
 */
package com.alibaba.sdk.android.trade.page;

public class Page {

	public Page(String url) {
	}
}
