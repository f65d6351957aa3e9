/*
 * Creates and opens a separate SQLite database file with one table, fishpostinfo, which caches
 * post records locally; every column except the autoincrement _id is text.
 */
package com.raltabex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 鱼帖缓存数据
 * 
 *
 */
public class FishPostInfoSQLiteOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * Passed with the file name to SQLiteOpenHelper; since onUpgrade does nothing, raising this
	 * leaves an existing table and its rows unchanged.
	 */
	public static final int VERSION = 1;
	/**
	 * A different file from the fish.db used by MySQLiteOpenHelper, so this cache is stored apart
	 * from the login, fish-way and shared-post tables.
	 */
	public static final String SQL_FISHPOSTINFO_NAME = "cachepostinfo.db";

	public FishPostInfoSQLiteOpenHelper(Context context) {
		super(context, SQL_FISHPOSTINFO_NAME, null, VERSION);
	}
	/**
	 * Uses if not exists, so running it against a database that already has the table does not
	 * fail.
	 */
	public String fishpostinfo =  "create table if not exists fishpostinfo ("
			+ "_id integer primary key autoincrement,"
			+ "fishid text,"
			+ "gpsx text,"
			+ "gpsy text,"
			+ "equipmentid text," //爬杆机id
			+ "ispostsuccess text," //发帖是否成功
			+ "picarraypath text,"
		    + "userpic text,"
		    + "username text,"
		    + "levelname text,"
		    + "fishwayname text,"
		    + "createtime text,"
		    + "location text,"
		    + "weather text,"
		    + "content text,"
		    + "commentcount text,"
		    + "praisecount text,"
		    + "postspraise text,"
		    + "picpath text,"
		    + "equipmentname text,"
		    + "quantity text,"
		    + "fishlength text,"
			+ "fishquantity text,"
			+ "type text,"
			+ "id text,"
			+ "hitcount text,"
			+ "attention text,"
			+ "userranking text,"
			+ "postscollect text ,"
			+ "original text,"
			+ "originalpostsid text,"
			+ "originaluserid text,"
			+ "originalnickname text,"
			+ "phonenum text,"
			+ "postlevel text,"
			+ "picwidth text,"
			+ "picheight text,"
			+ "lengthfingerling text,"
			+ "quanfingerling text,"
			+ "sharecontent text)";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(fishpostinfo);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }

}
