/*
 * Formats a Date as text with fixed date-time, date-only or time-only patterns, or with a pattern
 * the caller gives.
 */
package com.quadavo.uecs.pi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm:ss";
	
	private DateTimeUtils() {
	}

	/**
	 * Each call creates its own SimpleDateFormat, a class that is not thread-safe, so no formatter
	 * is shared between threads; results use the JVM default time zone.
	 */
	public static final String toDateTimeString(Date date){
		SimpleDateFormat dft = new SimpleDateFormat(DATETIME_FORMAT);
		return dft.format(date);
	}

	public static final String toDateString(Date date){
		SimpleDateFormat dft = new SimpleDateFormat(DATE_FORMAT);
		return dft.format(date);
	}

	public static final String toTimeString(Date date){
		SimpleDateFormat dft = new SimpleDateFormat(TIME_FORMAT);
		return dft.format(date);
	}

	public static final String toFormatString(Date date, String format){
		SimpleDateFormat dft = new SimpleDateFormat(format);
		return dft.format(date);
	}

}
