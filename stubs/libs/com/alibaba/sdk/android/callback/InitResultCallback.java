/*
 * Stand-in for Baichuan's InitResultCallback: the answer to AlibabaSDK.asyncInit.
 */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
