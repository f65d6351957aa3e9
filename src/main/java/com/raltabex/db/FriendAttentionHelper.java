package com.raltabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 好友关注数的本地存取
 * 
 * 
 */
public class FriendAttentionHelper {
	private MySQLiteOpenHelper openHelper;
	public FriendAttentionHelper(Context context) {
		openHelper = new MySQLiteOpenHelper(context);
	}
	
	
	/**
	 * 保存好友关注数到fishinfo表
	 * @param friendCount
	 */
	public void saveFriendAttentionNum(int friendCount) {
		// Each save adds a new fishinfo row with only friendcount set. Older counts are not
		// replaced.
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("friendcount", friendCount);
		sqLiteDatabase.insert("fishinfo", null, contentValues);
		sqLiteDatabase.close();
	}
	
	/**
	 * Returns the friendcount of the last row the cursor visits that has one, or 0 when none
	 * has. Fish-way rows in the same table are visited too and skipped, their friendcount is null.
	 */
	public int queryFriendAttentionNum() {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from fishinfo", null);
		int friendAttentionNum =0;
		while (cursor.moveToNext()) {
			if (!cursor.isNull(cursor.getColumnIndex("friendcount"))) {
				friendAttentionNum = cursor.getInt(cursor.getColumnIndex("friendcount"));
			}
		}
		cursor.close();
		sqLiteDatabase.close();

		return friendAttentionNum;
	}
	
	/**
	 * Also deletes the fish-way rows that share the fishinfo table.
	 */
	public void deleteFriendAttentionNum() {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		sqLiteDatabase.delete("fishinfo", null, null);
		sqLiteDatabase.close();
	}

	
	
}
