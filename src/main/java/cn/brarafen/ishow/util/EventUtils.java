/*
 * Posts events on the default EventBus, where subscribers receive them by parameter type.
 * sendPaySucc posts an EventBusEvent whose obj is the string "0".
 */
package cn.brarafen.ishow.util;

import cn.brarafen.ishow.bean.EventBusEvent;

import de.greenrobot.event.EventBus;

public class EventUtils {

	//发送订阅事件
	public static void postMainMethod (String event) {
		EventBus.getDefault().post(event);
	}
	
	public static void postMainMethod (EventBusEvent event) {
		EventBus.getDefault().post(event);
	}
	
	public static void sendPaySucc () {
		EventBusEvent eBusEvent = new EventBusEvent();
		eBusEvent.obj = "0";
		postMainMethod(eBusEvent);
	}
}
