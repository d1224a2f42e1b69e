/*
 * Stand-in for Umeng analytics' MobclickAgent. Statistics cannot be sent from here, so every
 * method is a no-op. It keeps updateOnlineConfig(Context), which the served 6.x jar lacks.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
