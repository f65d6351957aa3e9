/*
 * Two static string helpers: an emptiness check that accepts null, and a removal of every
 * whitespace character.
 */
package com.raltabex.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或""时返回true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 去掉所有空格、制表符和换行 */
	public static String replaceBlank(String str) {
		// Needs a non-null str, unlike isEmpty above.
		return str.replaceAll("\\s", "");
	}
}
