/*
 * Stand-in for Baichuan's Session: the account LoginService's stand-in signed in (one named by
 * a system property, see LoginService).
 */
package com.alibaba.sdk.android.session.model;

public class Session {

	private final String userId;
	private final User user = new User();
	private final long loginTime;

	public Session(String userId, String nick, String avatarUrl, long loginTime) {
		this.userId = userId;
		this.user.nick = nick;
		this.user.avatarUrl = avatarUrl;
		this.loginTime = loginTime;
	}

	public User getUser() {
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public Long getLoginTime() {
		return loginTime;
	}

	public Boolean isLogin() {
		return Boolean.TRUE;
	}
}
