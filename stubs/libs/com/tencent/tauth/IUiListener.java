/*
 * Stand-in for QQ Connect's IUiListener. Nothing here calls it, since the Tencent stand-in
 * starts no sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
