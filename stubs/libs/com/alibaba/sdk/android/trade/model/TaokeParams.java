/*
 * Stand-in for Baichuan's TaokeParams: the pid the app sets.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	public String pid;
}
