/*
 * Static helpers that turn epoch-millisecond timestamps into short display strings for chat lists
 * and bubbles. Each method compares the timestamp with the current time in the default time zone,
 * using the calendar year and day of year, and picks a pattern: clock time for today, month and
 * day within the year, full date for other years. formatTimeAgo and formatRelativeTime first try
 * relative wording for times less than a day old.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天消息时间格式化
 *
 */
public class ChatTimeFormatter {

	/**
	 * For example, a message from earlier today gives "14:05", one from another day this year
	 * gives "03-07", and one from last year gives "2023-03-07".
	 */
	public static String formatDayOrTime(long msgTimestamp) {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);

		Calendar timestamp = Calendar.getInstance();
		timestamp.setTimeInMillis(msgTimestamp);
		int timestampYear = timestamp.get(Calendar.YEAR);
		int timestampDay = timestamp.get(Calendar.DAY_OF_YEAR);

		String time = "";
		// Both the year and the day of year must match to count as the same day.
		if (nowYear == timestampYear) {
			if (nowDay == timestampDay) {
				// 同一天
				time = new SimpleDateFormat("HH:mm").format(new Date(msgTimestamp)).toString();
			} else {
				// 不同天
				time = new SimpleDateFormat("MM-dd").format(new Date(msgTimestamp)).toString();
			}
		} else {
			// 不同年
			time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(msgTimestamp)).toString();
		}

		return time;
	}

	/**
	 * Returns "" for 0. Otherwise it checks the elapsed time: under a minute (including future
	 * times) gives "刚刚", under an hour gives whole minutes, under a day gives whole hours, and
	 * older times give "昨天" or a date.
	 */
	public static String formatTimeAgo(long timestamp) {
		String formattedTime = "";

		// 0 is treated as no timestamp.
		if (timestamp == 0) {
			return formattedTime;
		}

		long deltaTime = System.currentTimeMillis() - timestamp;
		// Whole units are rounded down. For example, 150000 ms gives 2 minutes and 7199999 ms
		// gives 1 hour.
		if (deltaTime < getMinuteMillis()) {
			// 一分钟之内
			formattedTime = "刚刚";
		} else if (deltaTime < getHourMillis()) {
			// 一小时之内
			formattedTime = deltaTime / getMinuteMillis() + "分钟前";
		} else if (deltaTime < getDayMillis()) {
			// 一天之内
			formattedTime = deltaTime / getHourMillis() + "小时前";
		} else {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int nowDay = now.get(Calendar.DAY_OF_YEAR);

			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timestamp);
			int timestampYear = time.get(Calendar.YEAR);
			int timestampDay = time.get(Calendar.DAY_OF_YEAR);
			if (nowYear == timestampYear) {
				// Only reached for times at least 24 hours old. "Yesterday" needs the same year
				// and a day of year exactly one less, so Dec 31 seen on Jan 1 falls to the
				// full-date branch.
				if ((++timestampDay) == nowDay) {
					formattedTime = "昨天";
				} else {
					formattedTime = new SimpleDateFormat("MM-dd").format(new Date(timestamp)).toString();
				}
			} else {
				formattedTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp)).toString();
			}
		}

		return formattedTime;
	}

	/**
	 * Same rules as formatTimeAgo, but the wording comes from string resources, with a space
	 * between the number and the unit.
	 */
	public static String formatRelativeTime(long timestamp, Context context) {
		String formattedTime = "";

		if (timestamp == 0) {
			return formattedTime;
		}

		long deltaTime = System.currentTimeMillis() - timestamp;
		if (deltaTime < getMinuteMillis()) {
			// 一分钟之内
			formattedTime = context.getString(R.string.pcenter_replyme_Justnow);
		} else if (deltaTime < getHourMillis()) {
			// 一小时之内
			formattedTime = deltaTime / getMinuteMillis() + " " + context.getString(R.string.pcenter_replyme_minutesago);
		} else if (deltaTime < getDayMillis()) {
			// 一天之内
			formattedTime = deltaTime / getHourMillis() + " " + context.getString(R.string.pcenter_replyme_hoursago);
		} else {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int nowDay = now.get(Calendar.DAY_OF_YEAR);

			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timestamp);
			int timestampYear = time.get(Calendar.YEAR);
			int timestampDay = time.get(Calendar.DAY_OF_YEAR);
			if (nowYear == timestampYear) {
				if ((++timestampDay) == nowDay) {
					formattedTime = context.getString(R.string.pcenter_replyme_yestoday);
				} else {
					formattedTime = new SimpleDateFormat("MM-dd").format(new Date(timestamp)).toString();
				}
			} else {
				formattedTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp)).toString();
			}
		}

		return formattedTime;
	}

	/**
	 * For today, bAlwaysShowDay adds the literal prefix "今天" before the clock time. Other days
	 * always include the time after the date.
	 */
	public static String formatTimeOfDay(long msgTimestamp, boolean bAlwaysShowDay) {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);

		Calendar timestamp = Calendar.getInstance();
		timestamp.setTimeInMillis(msgTimestamp);
		int timestampYear = timestamp.get(Calendar.YEAR);
		int timestampDay = timestamp.get(Calendar.DAY_OF_YEAR);

		String time = "";
		if (nowYear == timestampYear) {
			if (nowDay == timestampDay) {
				// 同一天
				time = bAlwaysShowDay ? new SimpleDateFormat("今天 HH:mm").format(new Date(msgTimestamp)).toString() :
								new SimpleDateFormat("HH:mm").format(new Date(msgTimestamp)).toString();
			} else {
				// 不同天
				time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(msgTimestamp)).toString();
			}
		} else {
			// 不同年
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(msgTimestamp)).toString();
		}

		return time;
	}

	/**
	 * Formats in the default time zone with no relative wording.
	 */
	public static String formatDate(long msgTimestamp) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(msgTimestamp)).toString();
	}

	public static String formatDateTime(long msgTimestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(msgTimestamp)).toString();
	}

	/**
	 * The constants are 60000 ms per minute, 3600000 ms per hour and 86400000 ms per day.
	 */
	private static long getMinuteMillis() {
		return 60*1000;
	}

	private static long getHourMillis() {
		return 60*getMinuteMillis();
	}

	private static long getDayMillis() {
		return 24*getHourMillis();
	}

	@SuppressWarnings("unused")
	private static long getTwoDaysMillis() {
		return 2*getDayMillis();
	}
}
