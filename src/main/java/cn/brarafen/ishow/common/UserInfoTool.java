// Stands in for the app's missing profile loader: asks the server for the signed-in user's
// profile (USERINFOURL) and hands the reply to the caller's HttpDataImp.
package cn.brarafen.ishow.common;

import android.content.Context;

import cn.brarafen.ishow.app.Config;

import org.json.JSONObject;

public class UserInfoTool {

	/**
	 * The reply is a UserGsonBean; imp gets null when the request fails.
	 */
	public static void GetInfo(Context context, HttpDataImp imp) {
		HttpTool.requestData(context, new JSONObject(), Config.USERINFOURL, imp, null);
	}
}
