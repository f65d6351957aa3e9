package com.raltabex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite Open Helper（数据库管理）用来管理数据库表的创建和更新
 * 
 *
 */

public class MySQLiteOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * Shared by the login, fish-way, friend-count and shared-post helpers. Because onUpgrade is
	 * empty, existing installs keep their old tables when VERSION is raised.
	 */
	public static final int VERSION = 1;
	public static final String SQL_NAME = "fish.db";

	public MySQLiteOpenHelper(Context context) {
		super(context, SQL_NAME, null, VERSION);
	}
	
	/**
	 * 个人信息
	 */
	public String loginfo =  "create table loginfo (_id integer primary key autoincrement,phonenum "
			+ "text,pic text,nickname text,levelname text,integral integer,fanscount "
			+ "integer,attentioncount integer)";
	
	/**
	 *  种类 钓法 位置
	 */
	public String fishinfo =  "create table fishinfo (_id integer primary key autoincrement,fishName "
			+ "text,fishWayId text,position text,friendcount integer)";

	/**
	 * 分享到本地的帖子（SharePostDataHelper）
	 */
	public String sharePostData =  "create table sharePostData (_id integer primary key autoincrement,"
			+ "shareContent text,phonenum text,title text)";
	
	
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no "if not exists" here, so this only works because it runs once, when fish.db
        // is first created.
        db.execSQL(loginfo);
        db.execSQL(fishinfo);
        db.execSQL(sharePostData);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }

}
