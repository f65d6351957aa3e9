/*
 * Holds one mutable static Context that stays null until some caller assigns it.
 */
package com.raltabex.utils;

import android.content.Context;

public class ContextUtils {
	public static Context context = null;
}
