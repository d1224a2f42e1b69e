/*
 * Stand-in for Baichuan's ItemDetailPage: a Taobao item page given by the item id.
 */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage extends Page {

	public ItemDetailPage(String itemId, Map<String, String> exParams) {
		super(null);
	}
}
