/*
 * Static helpers that format and parse dates with a pattern given by the caller and measure the
 * gap between two dates in milliseconds.
 */
package com.oblerio.yugecse.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期格式 工具类
 *
 */
public class DateFormatUtil {
	/**
	 * 功能描述：格式化时间(输入Date和String类型的format)
	 */
	public static String format(Date date, String format) {
		// A new formatter on each call, using the default locale and time zone.
		SimpleDateFormat formatTime = new SimpleDateFormat(format);
		return formatTime.format(date);
	}
	/**
	 * 功能描述：获取现在的时间(输入String类型的format)
	 */
	public static String getToday(String format) {
		return format(new Date(), format);
	}
	/**
	 * 功能描述：String类转换为Date类
	 */
	public static Date string2date(String dateTime, String format)
			throws ParseException {
		SimpleDateFormat formatTime = new SimpleDateFormat(format);
		return formatTime.parse(dateTime);
	}
	/**
	 * 功能描述：date类转换为long类型 
	 */
	public static long date2long(Date date) {
		// The locale does not change the instant, so this equals date.getTime().
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}
	/**
	 * 功能描述：取得date1 - date2 开始结束时间（以毫秒为单位）
	 */
	public static long diff(Date date1, Date date2) {
		// Positive when date1 is later, e.g. 10:00:05 minus 10:00:00 gives 5000.
		return date2long(date1) - date2long(date2);
	}
}
