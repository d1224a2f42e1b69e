// Stands in for the app's missing input checks: phone number, e-mail address and money amounts.
package cn.brarafen.ishow.util;

public class VerifyTool {

	/**
	 * Eleven digits starting with 1, e.g. "13800138000".
	 */
	public static boolean isMobileNO(String mobiles) {
		return StringUtils.isMobileNO(mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}

	/**
	 * A whole number or one with at most two decimals, e.g. "12" or "12.50"; not "1.234" or "-1".
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("^\\d+(\\.\\d{1,2})?$");
	}
}
