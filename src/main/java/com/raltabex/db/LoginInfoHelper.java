/*
 * Stores and looks up the user's profile (picture, nickname, level, points, fan and following
 * counts) in the loginfo table of fish.db, found by phone number. Each method opens a writable
 * database and closes it before returning.
 */
package com.raltabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltabex.bean.LoginInfo;

/**
 * 个人信息
 *
 */
public class LoginInfoHelper {

	private MySQLiteOpenHelper openHelper;

	public LoginInfoHelper(Context context) {
		openHelper = new MySQLiteOpenHelper(context);
	}

	/**
	 * 保存登陆信息
	 * 
	 * @param phonenum
	 * @param pic
	 * @param nickname
	 * @param levelname
	 * @param integral
	 * @param fanscount
	 * @param attentioncount
	 */
	public void saveLoginfo(String phonenum, String pic, String nickname, String levelname, int integral, int fanscount,
		                    int attentioncount) {
		// 获取一个可写数据库
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("phonenum", phonenum);
		contentValues.put("pic", pic);
		contentValues.put("nickname", nickname);
		contentValues.put("levelname", levelname);
		contentValues.put("integral", integral);
		contentValues.put("fanscount", fanscount);
		contentValues.put("attentioncount", attentioncount);
		// Insert always appends a new row, so saving the same phone number again leaves several
		// matching rows.
		sqLiteDatabase.insert("loginfo", null, contentValues);
		sqLiteDatabase.close();
		selectLoginfo("123456");
	}
	
	
	/**
	 * 通过手机号查询个人信息表
	 * 
	 * @param phonenum
	 * @return
	 */
	public LoginInfo selectLoginfo(String phonenum) {
		// 获取一个可写数据库
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		// The phone number is bound as a query argument; String.valueOf turns a null number into
		// the text "null".
		Cursor cursor = sqLiteDatabase.rawQuery("select * from loginfo where phonenum = ?",
				new String[] { String.valueOf(phonenum) });
		LoginInfo loginInfo = new LoginInfo();
		// Each matching row overwrites the same object, so with duplicates the last row visited
		// wins; with no match the object keeps its default field values.
		while (cursor.moveToNext()) {
			loginInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			loginInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			loginInfo.setLevelname(cursor.getString(cursor.getColumnIndex("levelname")));
			loginInfo.setIntegral(cursor.getInt(cursor.getColumnIndex("integral")));
			loginInfo.setFansCount(cursor.getInt(cursor.getColumnIndex("fanscount")));
			loginInfo.setAttentionCount(cursor.getInt(cursor.getColumnIndex("attentioncount")));
		}
		cursor.close();
		sqLiteDatabase.close();
		return loginInfo;
	}

	/**
	 * 清空loginfo表
	 */
	public void deleteLoginInfo() {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		// Removes every row, not just one user's.
		sqLiteDatabase.delete("loginfo", null, null);
		sqLiteDatabase.close();
	}

}
