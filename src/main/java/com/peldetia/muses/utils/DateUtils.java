/*
 * Pads numbers to two digits and strips a trailing ".0" from numeric strings.
 */
package com.peldetia.muses.utils;

/**
 * 文 件 名: DateUtils.java
 */
public class DateUtils {
	/**
	 * 日期格式化
	 */
	public static String getFormatString(int date) {
		String str;
		// Values of 10 and up pass through as they are, and 7 becomes "07".
		if (date > 9) {
			str = date + "";
		} else {
			str = "0" + date;
		}
		return str;
	}
	
	/**
	 * 讲"1.0"转化为"1"
	 */
	public static String getFromat(String str){
		// str must contain a '.', because indexOf would return -1 and substring would throw.
		String last = str.substring(str.indexOf("."),str.length());
		if(last.equals(".0")){
			str = str.substring(0,str.indexOf("."));
		}
		return str;
	}

}
