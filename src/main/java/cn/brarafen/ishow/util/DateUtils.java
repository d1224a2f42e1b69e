// Stands in for the app's missing date helper: formats millisecond times with a DateStyle
// pattern and compares date texts such as "2016-05-20 00:00:00".
package cn.brarafen.ishow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Text forms tried in turn when a date text is read; a text of digits only is taken as
	 * milliseconds.
	 */
	private static final String[] PATTERNS = { DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
			DateStyle.YYYY_MM_DD_HH_MM.getValue(), DateStyle.YYYY_MM_DD.getValue() };

	public static String longToDate(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * True when date a is strictly earlier than date b. A text that cannot be read gives false.
	 */
	public static boolean AbeforeB(String a, String b) {
		Date da = parse(a);
		Date db = parse(b);
		if (da == null || db == null) {
			return false;
		}
		return da.before(db);
	}

	/**
	 * Whole days between the two dates, whichever comes first; 0 when either cannot be read.
	 */
	public static int getDistanceDay(String a, String b) {
		Date da = parse(a);
		Date db = parse(b);
		if (da == null || db == null) {
			return 0;
		}
		return (int) (Math.abs(db.getTime() - da.getTime()) / DAY);
	}

	/**
	 * The time between the two dates as "1天2小时3分4秒"; "0天0小时0分0秒" when either cannot be read.
	 */
	public static String getDistanceTime(String a, String b) {
		Date da = parse(a);
		Date db = parse(b);
		long diff = (da == null || db == null) ? 0 : Math.abs(db.getTime() - da.getTime());
		long day = diff / DAY;
		long hour = diff / (60 * 60 * 1000) % 24;
		long min = diff / (60 * 1000) % 60;
		long sec = diff / 1000 % 60;
		return day + "天" + hour + "小时" + min + "分" + sec + "秒";
	}

	/**
	 * Moves a date by the given number of days (negative goes back) and returns it as yyyy-MM-dd,
	 * or the text unchanged when it cannot be read.
	 */
	public static String addDay(String date, int days) {
		Date d = parse(date);
		if (d == null) {
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return longToDate(DateStyle.YYYY_MM_DD.getValue(), c.getTimeInMillis());
	}

	/**
	 * Rewrites a date text in another style; null when it cannot be read.
	 */
	public static String StringToString(String date, DateStyle style) {
		Date d = parse(date);
		if (d == null) {
			return null;
		}
		return longToDate(style.getValue(), d.getTime());
	}

	private static Date parse(String date) {
		if (date == null) {
			return null;
		}
		date = date.trim();
		if (date.matches("\\d{9,}")) {
			return new Date(Long.parseLong(date));
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				return format.parse(date);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
