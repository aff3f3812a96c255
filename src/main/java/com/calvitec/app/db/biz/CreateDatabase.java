/*
 * Opens the app's SQLite database, named after the app package at version 1, and creates its three
 * tables when the database file is first made.
 */
package com.calvitec.app.db.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvitec.app.utils.Utils;

public class CreateDatabase extends SQLiteOpenHelper{
	private static final String DB_NAME = Utils.getAppPackageName();//数据库名(先以应用包名来设置数据库名)
	private static final int VERSION = 1;//数据库版本
	public CreateDatabase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	

    /**
     * 创建数据库后，对数据库的操作
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of the tables declares a primary key or unique column, so inserting the same values
		// twice leaves two rows.
		String user="create table user(userid INTEGER,LoginStatus BOOLEAN)";
		String searchRecord="create table searchRecord(userid INTEGER,keyword TEXT,MRU DATETIME)";
		String scar="create table scar(rec_id INTEGER,user_id INTEGER,session_id TEXT,store_id INTEGER,store_name TEXT,goods_id INTEGER,goods_name TEXT,spec_id INTEGER,specification TEXT,price TEXT,quantity INTEGER,goods_image TEXT,store_freight Text,selected BOOLEAN)";
		// onCreate runs only when no database file exists yet, so editing these statements does
		// not change a database already on a device.
		db.execSQL(user);
		db.execSQL(searchRecord);
		db.execSQL(scar);
	}
	
    /**
     * 更改数据库版本的操作
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
