/*
 * Stand-in for Baichuan's LoginCallback: the answer to LoginService.showLogin.
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {

	void onSuccess(Session session);

	void onFailure(int code, String message);
}
