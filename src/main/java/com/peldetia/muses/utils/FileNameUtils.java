/*
 * Builds random strings one character at a time from digits and letters, and can lowercase the
 * result.
 */
package com.peldetia.muses.utils;

/**
 * 文 件 名: FileNameUtils.java
 * 功能描述：  上传时命名图片作用
 */
public class FileNameUtils {

	/**
	 * 返回 0-9, A-Z, a-z 其中一个字符
	 */
	public static String getRandomChar() {
		String str = "";
		int high = 2;
		int low = 0;
		/*
		 * 大写字母A-Z，小写字母a-z，数字0-9
		 */
		int kind = (int) Math.round(Math.random()
				* (high - low + low));

		// kind is Math.round(random*2). Draws below 0.5 give 0, draws from 0.5 to 1.5 give 1, and
		// higher draws give 2, so lowercase letters come up about half the time.
		switch (kind) {
		/* 大写字母A-Z */
		case 0:
			int upperStart = 65;
			int upperEnd = 25;
			// round(random*25+65) falls in 65..90, 'A' to 'Z', and the end letters are half as
			// likely.
			str = String.valueOf((char) (int) Math.round(Math.random() * upperEnd
					+ upperStart));
			break;
		/* 小写字母a-z */
		case 1:
			int start = 97;
			int end = 25;
			str = String.valueOf((char) (int) Math.round(Math.random() * end
					+ start));
			break;
		/* 数字0-9 */
		default:
			// round(random*9) gives a digit from 0 to 9.
			str = String.valueOf(Math.round(Math.random() * 9));
		}

		return str;
	}

	/**
	 * 返回n长度的数字与小写字母组合串
	 */
	public static String getRandomNumOrLowerCaseStr(int n) {
		boolean isLowercase = true;
		return getRandomNumOrLetterStr(n, isLowercase);
	}

	/**
	 * 返回n长度的随机数与字母组合串
	 * 
	 * @param n
	 *            随机数长度
	 * @param isLowercase
	 *            是否是小写，true：转换为小写字母，false：不转换
	 */
	public static String getRandomNumOrLetterStr(int n, boolean isLowercase) {
		String str = "";
		// An n of zero or less returns the empty string.
		for (int i = 0; i < n; i++) {
			str = str.concat(getRandomChar());
		}
		if (isLowercase) {
			str = str.toLowerCase();
		}
		return str;
	}

}
