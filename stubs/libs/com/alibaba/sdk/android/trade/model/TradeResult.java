/*
 * Stand-in for Baichuan's TradeResult: the type onPaySuccess takes. None is ever made, since
 * the trade stand-in never reports a payment.
 */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
