/*
 * Stand-in for the old WeChat SDK's WXAPIFactory. There is no WeChat app here: the IWXAPI it
 * gives registers nothing and sends nothing (both answer false), so a payment is never made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("WXAPI", "not sent (no WeChat here): " + req.getClass().getSimpleName());
				return false;
			}
		};
	}
}
