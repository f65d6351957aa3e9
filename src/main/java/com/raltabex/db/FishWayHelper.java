/*
 * Writes, deletes and reads fish-way entries (fish name, way id, position) in the fishinfo table
 * of the shared fish.db database. Each method opens a writable database and closes it before
 * returning.
 */
package com.raltabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltabex.bean.FishMethod;

import java.util.ArrayList;

/**
 * 关注鱼信息表操作
 *
 */
public class FishWayHelper {

	private String TAG = "FishWayHelper";
	private MySQLiteOpenHelper openHelper;

	public FishWayHelper(Context context) {
		openHelper = new MySQLiteOpenHelper(context);
	}


	public void saveFishInfo(ArrayList<FishMethod> listfishway) {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// One ContentValues is reused: each put replaces the same three keys, so each insert
		// stores only the current item's values, and friendcount stays null.
		for(int i =0; i<listfishway.size() ; i++){
			contentValues.put("fishName", listfishway.get(i).getFishName());
			contentValues.put("fishWayId", listfishway.get(i).getFishWayId());
			contentValues.put("position", listfishway.get(i).getPosition());
			sqLiteDatabase.insert("fishinfo", null, contentValues);
		}
		sqLiteDatabase.close();
	}


	public void deleteFishInfo() {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		// A null where clause removes every fishinfo row, including the friend-count rows that
		// FriendAttentionHelper stores in the same table.
		sqLiteDatabase.delete("fishinfo", null, null);
		sqLiteDatabase.close();
	}

	public ArrayList<FishMethod> selectFishInfo() {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from fishinfo", null);
		ArrayList<FishMethod> listfishway = new ArrayList<FishMethod>();
		// Friend-count rows are read too and become FishMethod objects whose name, way id and
		// position are null.
		while (cursor.moveToNext()) {
			FishMethod fishWay = new FishMethod();
			fishWay.setFishName(cursor.getString(cursor.getColumnIndex("fishName")));
			fishWay.setFishWayId(cursor.getString(cursor.getColumnIndex("fishWayId")));
			fishWay.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			listfishway.add(fishWay);
		}
		cursor.close();
		sqLiteDatabase.close();
		return listfishway;
	}
	
}
