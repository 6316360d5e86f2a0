/*
 * Parses and formats dates with SimpleDateFormat, defaulting to DEFAULT_PATTERN when no pattern is
 * given.
 */
package com.bj.utls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date parseDate(String date) {
		return parseDate(date, DEFAULT_PATTERN);
	}

	/**
	 * Returns null when the text does not fit the pattern.
	 */
	public static Date parseDate(String date, String pattern) {
		try {
			// A new formatter per call means no formatter is shared between threads; parse reads
			// from the start of the text and may ignore trailing characters.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
