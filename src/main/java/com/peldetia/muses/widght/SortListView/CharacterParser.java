/*
 * The transliterator is built once per parser in the constructor, only on API 29 and later, and
 * every getSelling call reuses it. If ICU throws a RuntimeException while building it, the field
 * stays null, as it does on an older release.
 */
package com.peldetia.muses.widght.SortListView;

import android.annotation.TargetApi;
import android.icu.text.Transliterator;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音, 用于按城市名首字母排序. 转换用系统的 ICU "Han-Latin" 规则; 没有该规则的系统上原样返回.
 */
public class CharacterParser {
	/**
	 * 地名里的多音字, ICU 给出的是常用读音, 这里按地名读音改过来 (长沙, 厦门).
	 */
	private static final Map<Character, String> PLACE_READINGS = new HashMap<Character, String>();
	static {
		PLACE_READINGS.put('长', "chang");
		PLACE_READINGS.put('厦', "xia");
	}

	private Object transliterator;

	public CharacterParser() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			transliterator = createTransliterator();
		}
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static Object createTransliterator() {
		try {
			// Latin-ASCII after Han-Latin removes the tone marks, so the result is plain ASCII
			// letters.
			return Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 词组解析成拼音, 各字的拼音连在一起, 非汉字原样保留. 如 "杭州" 得 "hangzhou".
	 */
	@TargetApi(Build.VERSION_CODES.Q)
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		if (transliterator == null) {
			return chs;
		}
		// 整个词一起转换, ICU 能按词读对一些多音字 (重庆 chongqing); 表里的字先换成拼音.
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String reading = PLACE_READINGS.get(c);
			// For "长沙", '长' becomes "chang " and '沙' stays, giving "chang 沙"; ICU converts what is
			// left, and removing every whitespace at the end yields "changsha".
			buffer.append(reading == null ? String.valueOf(c) : reading + " ");
		}
		return ((Transliterator) transliterator).transliterate(buffer.toString()).replaceAll("\\s", "");
	}
}
