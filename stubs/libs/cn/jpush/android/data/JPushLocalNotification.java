/*
 * Stand-in for JPush's JPushLocalNotification: holds what the app sets. JPushInterface's
 * stand-in does not show it.
 */
package cn.jpush.android.data;

import java.util.Date;

/**
 * Only stores the values the app sets, and toString reads them back on one line.
 */
public class JPushLocalNotification {

	private long builderId;
	private String content;
	private String title;
	private int notificationId;
	private Date broadcastTime;
	private String extras;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setBroadcastTime(Date broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	@Override
	public String toString() {
		return "JPushLocalNotification[" + notificationId + ", " + title + ", " + content + ", "
				+ broadcastTime + ", " + extras + ", builder " + builderId + "]";
	}
}
