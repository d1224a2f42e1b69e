/*
 * Stand-in for ShareSDK's Platform (a sign-in/share target such as Wechat or QZone).
 *
 * No outside service is reached. authorize() and showUser() complete only for an account named
 * by a system property, read at the time of the call:
 *   ishow.sharesdk.account.<NAME>  (e.g. ishow.sharesdk.account.Wechat), else
 *   ishow.sharesdk.account
 * holding "userId,userName[,userIcon[,userGender]]" (gender "m" or "f"). Then getDb() holds that
 * account and the listener gets onComplete(platform, action, res) with res holding "unionid"
 * (= userId) and "nickname" (= userName). With no such property the listener gets
 * onCancel(platform, action). No account is ever made up. Callbacks arrive on the main thread.
 * action is 1 for authorize() and 8 for showUser(), ShareSDK's own action numbers.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	public void removeAccount() {
		db.set(null, null, null, null);
	}

	@Override
	public String toString() {
		return name;
	}

	private void signIn(final int action) {
		String value = System.getProperty("ishow.sharesdk.account." + name,
				System.getProperty("ishow.sharesdk.account"));
		final String[] account = value == null || value.trim().length() == 0 ? null : value.split(",", -1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					if (listener != null) {
						listener.onCancel(Platform.this, action);
					}
					return;
				}
				String userId = account[0].trim();
				String userName = account.length > 1 ? account[1].trim() : null;
				String userIcon = account.length > 2 ? account[2].trim() : null;
				String userGender = account.length > 3 ? account[3].trim() : null;
				db.set(userId, userName, userIcon, userGender);
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("unionid", userId);
					res.put("nickname", userName);
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
