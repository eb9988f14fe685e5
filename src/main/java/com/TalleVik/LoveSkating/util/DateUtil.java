/*
 * Wraps a Calendar holding one instant; addDays and parsing return new instances instead of
 * changing this one.
 */
package com.TalleVik.LoveSkating.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 一个日期，短日期格式为yyyy-MM-dd
 */
public class DateUtil {
	private static final String SHORT_DATE = "yyyy-MM-dd";
	private Calendar calendar = Calendar.getInstance();

	public DateUtil() {
	}

	private DateUtil(Date date) {
		calendar.setTime(date);
	}

	public String toShortDate() {
		return new SimpleDateFormat(SHORT_DATE).format(calendar.getTime());
	}

	public DateUtil addDays(int days) {
		// Copies the time into a fresh instance before adding, so the receiver stays unchanged;
		// Calendar.add carries over into the next month or year.
		DateUtil date = new DateUtil(calendar.getTime());
		date.calendar.add(Calendar.DAY_OF_MONTH, days);
		return date;
	}

	/**
	 * 解析以yyyy-MM-dd开头的日期，后面的时间忽略
	 */
	public DateUtil parseSimpleDate(String date) {
		try {
			return new DateUtil(new SimpleDateFormat(SHORT_DATE).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误: " + date, e);
		}
	}

	public static DateUtil parseDate(String date) {
		return new DateUtil().parseSimpleDate(date);
	}

	/**
	 * 星期一为1，星期日为7
	 */
	public int dayOfWeekInt() {
		// Calendar numbers Sunday 1 to Saturday 7, so minus one gives Monday 1 and Sunday 0, which
		// is mapped to 7.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}
}
