/*
 * Stand-in for Baichuan's LoginService (Taobao sign-in). No outside service is reached.
 * showLogin completes only for an account named by the system property
 *   ishow.alibaba.account = "userId,nick[,avatarUrl]"
 * read at the time of the call: then onSuccess(session) with that account. With no such
 * property it answers onFailure(CANCEL_CODE, "cancel"), as when the user closes the sign-in
 * page. No account is ever made up. Callbacks arrive on the main thread.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {

	/** The code the stand-ins report for a cancelled sign-in or an unpaid trade. */
	public static final int CANCEL_CODE = 10003;

	public void showLogin(Activity activity, final LoginCallback callback) {
		String value = System.getProperty("ishow.alibaba.account");
		final String[] account = value == null || value.trim().length() == 0 ? null : value.split(",", -1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					callback.onFailure(CANCEL_CODE, "cancel");
					return;
				}
				callback.onSuccess(new Session(account[0].trim(),
						account.length > 1 ? account[1].trim() : null,
						account.length > 2 ? account[2].trim() : null,
						System.currentTimeMillis()));
			}
		});
	}
}
