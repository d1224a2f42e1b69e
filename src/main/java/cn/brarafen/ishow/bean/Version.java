/*
 * A serializable holder for version and splash data. Each instance field is paired with a static
 * string constant that spells its key name. Both splash time points are longs, and their unit is
 * not fixed in this class.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * @Description: 版本
 *
 */
public class Version implements Serializable {
	public static String VERSION_CODE = "version_code"; // 版本号
	public int version_code;

	public static String DESPRITION = "desprition"; // 描述
	public String desprition;

	public static String URL = "url"; // 链接
	public String url;

	/**
	 * LOGO_IMG_URL is the only key constant here with no matching instance field.
	 */
	public static String LOGO_IMG_URL = "logoImgUrl";

	// splash相关
	public static String SPLASH_IMG = "splash_img"; // splash图片地址
	public String splash_img;
	public static String SPLASH_EFFECTIVE = "splash_effective"; // splash生效时间点
	public long splash_effective;
	public static String SPLASH_EXPIRE = "splash_expire"; // splash失效时间点
	public long splash_expire;
	public static String SPLASH_TARGET_TYPE = "splash_target_type"; // splash类型
	public int splash_target_type;
	public static String SPLASH_VERSION = "splash_version"; // splash版本
	public int splash_version;
	public static String SPLASH_TARGET_ID = "splash_target_id"; // splash的网址id/婚礼主页id
	/**
	 * The target id is a String, while splash_target_type beside it is an int.
	 */
	public String splash_target_id;
}
