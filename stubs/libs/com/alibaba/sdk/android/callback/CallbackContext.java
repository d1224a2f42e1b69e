/*
 * Stand-in for Baichuan's CallbackContext. The stand-ins start no screen of their own, so no
 * result is ever theirs: onActivityResult answers false.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
