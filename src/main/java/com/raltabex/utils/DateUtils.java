/*
 * Formats and parses the two timestamp layouts, building a new SimpleDateFormat on every call so
 * no formatter instance is shared between threads. Several public methods are thin aliases of
 * strDateFormatShort.
 */
package com.raltabex.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式转换。服务器的时间是"yyyy-MM-dd HH:mm:ss"，界面上显示和选择的时间是"yyyy-MM-dd HH:mm"
 */
public class DateUtils {

	private static final String LONG = "yyyy-MM-dd HH:mm:ss";
	private static final String MINUTE = "yyyy-MM-dd HH:mm";

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return new SimpleDateFormat(LONG).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String getStringDateMinute() {
		return new SimpleDateFormat(MINUTE).format(new Date());
	}

	/** a早于b时返回true（精确到分钟，秒被忽略） */
	public static boolean compareDate(String a, String b) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(MINUTE);
		// Parsing stops after the minutes, so a trailing ":ss" is ignored. Equal minutes return
		// false, and text that does not parse throws ParseException.
		return format.parse(a).before(format.parse(b));
	}

	/** 转成 yyyy-MM-dd HH:mm，无法解析时原样返回 */
	public static String strDateFormatShort(String str) {
		Date date = strToDateLongModify(str);
		return date == null ? str : new SimpleDateFormat(MINUTE).format(date);
	}

	public static String strDateFormatSh(String str) {
		return strDateFormatShort(str);
	}

	/** yyyy-MM-dd HH:mm 转成Date，无法解析时返回null */
	public static Date strToDateLongModify(String str) {
		if (str == null) {
			return null;
		}
		// The ParsePosition form returns null instead of throwing and ignores any text after the
		// minutes, so a full server timestamp parses too.
		return new SimpleDateFormat(MINUTE).parse(str, new ParsePosition(0));
	}

	/** 比赛开始时间的显示形式 yyyy-MM-dd HH:mm */
	public static String strToDateLong1(String str) {
		return strDateFormatShort(str);
	}

	/** 去掉秒：yyyy-MM-dd HH:mm:ss → yyyy-MM-dd HH:mm */
	public static String subString(String str) {
		if (str == null) {
			return "";
		}
		// Cuts to the length of the minute pattern, 16 characters, which is also the length of a
		// formatted minute timestamp. A shorter string is returned unchanged.
		return str.length() > MINUTE.length() ? str.substring(0, MINUTE.length()) : str;
	}
}
