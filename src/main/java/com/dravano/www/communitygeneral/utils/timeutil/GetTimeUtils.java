/*
 * Methods that format a timeStamp string delegate to format(pattern, String), which multiplies the
 * seconds by 1000. Formatting uses Locale.CHINA and the device's default time zone. Anything that
 * is not a whole number comes back unchanged, so text that is already formatted passes through.
 * getPublish turns a timestamp's age into a relative label and falls back to a date after 30 days.
 */
package com.dravano.www.communitygeneral.utils.timeutil;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器和本地的时间戳都以秒为单位（字符串）
 */
public class GetTimeUtils {

	private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	//当前时间戳（秒）
	public static String getCurrentTimeMillis() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	//当前时间 yyyy-MM-dd HH:mm:ss
	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	//时间戳 -> yyyy-MM-dd HH:mm:ss
	public static String getLocalTimeSecond(String timeStamp) {
		return format("yyyy-MM-dd HH:mm:ss", timeStamp);
	}

	//时间戳 -> yyyy-MM-dd HH:mm
	public static String getLocalTime(String timeStamp) {
		return format("yyyy-MM-dd HH:mm", timeStamp);
	}

	//时间戳 -> yyyy-MM-dd HH:mm（聊天、通知、刷新时间）
	public static String getLocalTimeSecondDynasty(String timeStamp) {
		return format("yyyy-MM-dd HH:mm", timeStamp);
	}

	//时间戳 -> yyyy-MM-dd
	public static String getOriginalTime(String timeStamp) {
		return format("yyyy-MM-dd", timeStamp);
	}

	//兑换时间 yyyy-MM-dd HH:mm
	public static String getExchangeTime(String timeStamp) {
		return format("yyyy-MM-dd HH:mm", timeStamp);
	}

	/**
	 * 发布时间：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期
	 */
	public static String getPublish(Context context, String timeStamp) {
		long time;
		try {
			time = Long.parseLong(timeStamp.trim());
		} catch (NumberFormatException e) {
			return timeStamp;
		}
		// Buckets use integer division: diff 59 gives 刚刚, 3599 gives 59分钟前, and 7200 gives 2小时前;
		// from 2,592,000 seconds (30 days) on, the date is shown. A future time gives a negative
		// diff and also 刚刚.
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60) {
			return diff / (24 * 60 * 60) + "天前";
		}
		return getOriginalTime(timeStamp);
	}

	//今天是星期几
	public static String getWeek(Context context) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches WEEKS after
		// subtracting 1.
		return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	//日期（以yyyy-MM-dd开头）是星期几
	public static String getWeek(Context context, String time) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Only the first 10 characters are parsed, so a full yyyy-MM-dd HH:mm:ss string also
			// works; a date that does not parse returns an empty string.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time.substring(0, 10)));
		} catch (ParseException e) {
			return "";
		}
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	//非数字的时间（已格式化的）原样返回
	private static String format(String pattern, String timeStamp) {
		long time;
		try {
			time = Long.parseLong(timeStamp.trim());
		} catch (NumberFormatException e) {
			return timeStamp;
		}
		return format(pattern, new Date(time * 1000));
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
