package cn.brarafen.ishow.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.brarafen.ishow.app.IshowApplication;

import java.util.UUID;

/**
 * Device facts sent at device registration and update checks. The device id is ANDROID_ID, or,
 * when the platform gives none, a random id kept in the preferences so it stays the same.
 */
public class PhoneInfomation {

	private static String deviceId;

	public static String getIMEI() {
		if (deviceId != null) {
			return deviceId;
		}
		Context context = IshowApplication.getmInstance();
		if (context == null) {
			deviceId = UUID.randomUUID().toString();
			return deviceId;
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = PreferencesUtils.getString(context, "device_id");
			if (id == null) {
				id = UUID.randomUUID().toString();
				PreferencesUtils.putString(context, "device_id", id);
			}
		}
		deviceId = id;
		return deviceId;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	/** The app's versionCode, or 0 when it cannot be read. */
	@SuppressWarnings("deprecation")
	public static int getAppVersion() {
		Context context = IshowApplication.getmInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
