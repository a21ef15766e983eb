/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. A new
 * formatter is created on each call, so none is shared between threads.
 */
package com.eldetec.android.geek.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static final String DEFAULT_DATE_NO_SEPRATOR_FORMAT = "yyyyMMddHHmmss";

	public static String getDateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String getDateToHour(long millis) {
		return getDateToString(millis, "yyyy/MM/dd HH:mm");
	}

	public static String parseString(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDate(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	public static Date parseDate(String date) {
		// Nine or more digits are read as epoch milliseconds; a digit string too long for a long
		// throws NumberFormatException.
		if (date != null && date.matches("\\d{9,}")) {
			return new Date(Long.parseLong(date));
		}
		Date parsed = parseDate("yyyy-MM-dd HH:mm:ss", date);
		// Tries date with time first, then date only; null if neither fits.
		return parsed != null ? parsed : parseDate("yyyy-MM-dd", date);
	}
}
