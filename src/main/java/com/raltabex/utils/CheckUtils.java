/*
 * Validates an email against one precompiled regex; null is rejected without matching.
 */
package com.raltabex.utils;

import java.util.regex.Pattern;

/**
 * 输入格式检查
 */
public class CheckUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 邮箱格式是否正确 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
