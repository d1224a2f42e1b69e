// Stands in for the app's missing date pattern list: each style carries a SimpleDateFormat
// pattern, read with getValue().
package cn.brarafen.ishow.util;

public enum DateStyle {

	HH_MM("HH:mm"),
	MM_DD("MM-dd"),
	MM_DD_CN("MM月dd日"),
	MM_DD_HH_MM_CN("MM月dd日 HH:mm"),
	MM_DD_HH_MM_SS("MM-dd HH:mm:ss"),
	YYYY_MM_DD("yyyy-MM-dd"),
	YYYY_MM_DD_CN("yyyy年MM月dd日"),
	YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
	YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

	private final String value;

	DateStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
