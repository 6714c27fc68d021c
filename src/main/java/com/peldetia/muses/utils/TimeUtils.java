/*
 * Formats the current time and parses "yyyy-MM-dd HH:mm:ss" strings into shorter display forms,
 * relative ages and a same-day check. Every SimpleDateFormat is a local created on each call, so
 * no formatter is shared. A parse failure is printed, then turns into null from getDate, an empty
 * string from the string methods, or false from isToday.
 */
package com.peldetia.muses.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 文 件 名：TimeUtils.java 
 * 功能描述：  日期相关类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	/**
	 * 获得当前时间 格式：yyyy年-MM月-dd日
	 * 
	 * @return String 返回类型
	 */
	public static String getToDay() {
		// 年, 月 and 日 are not pattern letters, so they are copied after each number as they are.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy年-MM月-dd日");
		return sd.format(new Date());
	}

	/**
	 * 将字符串转成时间
	 * 
	 * @param strtime
	 * @return Date 返回类型
	 */
	public static Date getDate(String strtime) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// Uses the default time zone, and a ParseException leaves date null.
			date = sd.parse(strtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将时间转化成 年-月-日（15年07月02日）
	 * 
	 * @param time
	 * @return String 返回类型
	 */
	public static String getYYMMDD(String time) {
		SimpleDateFormat sd = new SimpleDateFormat("yy年MM月dd日");
		return sd.format(getDate(time));
	}

	/**
	 * 将 时间 转化为 时间：分钟 （12:30）
	 * 
	 * @param time
	 * @return String 返回类型
	 */
	public static String getHHMM(String time) {
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
		return sd.format(getDate(time));
	}

	/**
	 * 获得当天是星期几的
	 * 
	 * @return String 返回类型
	 */
	public static String getWeekOfDate() {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays from 0.
		// Wednesday is 4, for example, which selects weekDays[3].
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	/**
	 * 时间戳 转换成时间
	 * 
	 * @param timestamp
	 * @return String 返回类型
	 */
	public static String timestampTotime(long timestamp) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		return sdr.format(new Date(timestamp));
	}

	/**
	 * 根据日期获取文件保存目录
	 */
	public static String todayFilePathName() {
		// Slashes are not pattern letters, so they wrap the six-digit year and month as they are.
		SimpleDateFormat sdr = new SimpleDateFormat("/yyyyMM/");
		return sdr.format(new Date());
	}

	/**
	 * 计算给定时间距现在多久，返回"刚刚"、"x分钟前"、"x小时前"或"x天前"，时间在未来时返回空串
	 */
	public static String getFormerlyTime(String acceptTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "";
		try {
			Date beginDate = df.parse(acceptTime);
			Date endDate = new Date();

			long elapsed = endDate.getTime() - beginDate.getTime();
			if (elapsed < 0) {
				time = "";
			} else if (elapsed >= 0 && elapsed / (60 * 1000) < 1) {
				time = "刚刚";
			} else if (elapsed / (60 * 1000) >= 1 && elapsed / (60 * 1000) < 60) {
				time = elapsed / (60 * 1000) + "分钟前";
			} else if (elapsed / (60 * 60 * 1000) >= 1 && elapsed / (60 * 60 * 1000) < 24) {
				time = elapsed / (60 * 60 * 1000) + "小时前";
			} else {
				// From 86,400,000 ms on, the age is in whole days, so 172,800,000 ms gives "2天前".
				time = elapsed / (24 * 60 * 60 * 1000) + "天前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getMMDD(String date) {
		String time = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			// Keeps the month, day, hour and minute, and malformed input returns "".
			time = sdf.format(df.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getyesar(String date) {
		String time = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Drops the time part, and malformed input returns "".
			time = sdf.format(df.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// 判断是否为当天
	public static boolean isToday(String date) {
		if (null == date || date.trim().length() <= 0) {
			return false;
		}

		boolean enable = false;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Comparing the eight-digit yyyyMMdd values matches the calendar day in the default
			// time zone, whatever the time of day.
			int acceptTime = Integer.valueOf(sdf.format(df.parse(date)));
			int nowTime = Integer.valueOf(sdf.format(new Date()));

			if (acceptTime == nowTime) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enable;
	}

}
