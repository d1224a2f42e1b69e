/*
 * Stand-in for Baichuan's UiSettings: the page title the app sets.
 */
package com.alibaba.sdk.android.webview;

public class UiSettings {

	public String title;
}
