/*
 * Stand-in for the Testin crash-report agent. Nothing is reported from here: init is a no-op.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}
}
