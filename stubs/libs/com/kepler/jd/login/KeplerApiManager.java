/*
 * Stand-in for JD Kepler's KeplerApiManager. asyncInitSdk answers onSuccess on the main
 * thread; no JD page can be opened here, so openWebViewPage only logs its request.
 */
package com.kepler.jd.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {

	private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

	public static void asyncInitSdk(Application application, String appKey, String secret,
			final AsyncInitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}

	public static KeplerApiManager getWebViewService() {
		return WEB_VIEW_SERVICE;
	}

	public void openWebViewPage(String request) {
		Log.i("KeplerApiManager", "not opened: " + request);
	}
}
