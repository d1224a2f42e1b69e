// Stands in for the app's missing text helper: empty checks, money formatting, phone numbers and
// the "\n" escapes the server puts in descriptions.
package cn.brarafen.ishow.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

	/**
	 * Null or no characters. Blank text is not empty here.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Rounds half up to the given number of decimals and always shows them, e.g. 33 with 2 gives
	 * "33.00" and 10/3f gives "3.33".
	 */
	public static String formatFloat(float value, int scale) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * Eleven digits starting with 1, e.g. "13800138000".
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Turns the two characters "\n" (and "\r\n") sent by the server into real line breaks.
	 */
	public static String transNextLine(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("\\r\\n", "\n").replace("\\n", "\n");
	}
}
