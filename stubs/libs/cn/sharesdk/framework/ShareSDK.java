/*
 * Stand-in for Mob's ShareSDK entry point. initSDK does nothing; getPlatform hands out a
 * stand-in Platform of that name (see Platform for how sign-in answers).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
