/*
 * Holds app-wide constants: a maximum selectable image count of nine and two string keys.
 */
package cn.brarafen.ishow.util;

public class CustomConstants {
	
	// 最大图片选择数量
	public static final int MAX_IMAGE_SIZE = 9;
	// 图片存储所用
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	
	public static final String APPLICATION_NAME = "myApp";
	
}
