// Stands in for the app's missing ID-card check: the length and form of a mainland ID number.
package cn.brarafen.ishow.util;

public class IdcardUtils {

	/**
	 * 15 digits, or 17 digits followed by a digit or X (either case). The checksum is not
	 * computed.
	 */
	public boolean verifyLength(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim();
		return idcard.matches("^\\d{15}$") || idcard.matches("^\\d{17}[0-9Xx]$");
	}
}
