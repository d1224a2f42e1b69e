/*
 * Stand-in for JD Kepler's Listener: holds AsyncInitListener, the answer to
 * KeplerApiManager.asyncInitSdk.
 */
package com.kepler.jd;

public interface Listener {

	interface AsyncInitListener {

		void onSuccess();

		void onFailure();
	}
}
