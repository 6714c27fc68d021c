package com.ixbetia.androidlibary.utils;

import java.util.regex.Pattern;

public class CheckDataUtils {

	/**
	 * True for an 11-digit mobile number starting with 1, e.g. "13812345678".
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
