/*
 * Inserts a shared post's content, phone number and title as a new row of the sharePostData table
 * in fish.db.
 */
package com.raltabex.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 分享帖子到本地表
 * 
 * 
 */
public class SharePostDataHelper {
	/**
	 * Static and set by each constructor call, so the static save method uses the helper from the
	 * latest construction and needs at least one construction to have happened first.
	 */
	public static MySQLiteOpenHelper openHelper;

	public SharePostDataHelper(MySQLiteOpenHelper openHelper) {
		SharePostDataHelper.openHelper = openHelper;
	}
	
	
	/**
	 * 分享帖子到本地 shareContent是分享的信息 
	 * @param shareContent
	 * @param phonenum
	 * @param title
	 */
	public static void saveSharePostDataToLocal(String shareContent,String phonenum, String title) {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("shareContent", shareContent);
		contentValues.put("phonenum", phonenum);
		contentValues.put("title", title);
		sqLiteDatabase.insert("sharePostData", null, contentValues);
		sqLiteDatabase.close();
	}
	
	
	
}
