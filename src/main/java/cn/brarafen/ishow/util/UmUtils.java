/*
 * Records analytics events through Umeng's MobclickAgent. The int overloads treat event as a
 * string resource ID and resolve it with context.getString. The overloads taking name attach it as
 * a single "name" attribute.
 */
package cn.brarafen.ishow.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmUtils {

	public static void mark(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}
        public static void mark(Context context, int event) {
		MobclickAgent.onEvent(context, context.getString(event));
	}
        public static void mark(Context context, String event,String name) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", name);
		MobclickAgent.onEvent(context, event,map);
	}
        public static void mark(Context context, int event,String name) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", name);
		MobclickAgent.onEvent(context, context.getString(event),map);
	}

}
