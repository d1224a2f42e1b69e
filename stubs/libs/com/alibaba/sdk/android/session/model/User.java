/*
 * Stand-in for Baichuan's session User: the two fields the app reads.
 */
package com.alibaba.sdk.android.session.model;

public class User {

	public String nick;
	public String avatarUrl;
}
