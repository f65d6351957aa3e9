/*
 * Holds app-wide caches in static fields: a list of post objects, a list of login records and a
 * single current login record. All three start non-null and empty, so callers can add to them or
 * read them without creating them first.
 */
package com.raltabex.bean;

import java.util.ArrayList;
import java.util.List;

public class CachePostInfoHandler {

	public static List<Object> cachePostInfoList = new ArrayList<Object>();
	
	public static List<LoginInfo> cacheLogInfoList = new ArrayList<LoginInfo>();

	public static LoginInfo cacheLogInfo = new LoginInfo();
	
}
