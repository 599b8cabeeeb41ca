/*
 * Opens the SQLite database with the name and version the caller gives and, on first creation,
 * builds one table, MySQLite, with an integer _id key and text columns for user name, password and
 * memory.
 */
package com.jallatec.hfco2o.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */

public class MyDBHelper extends SQLiteOpenHelper{

	// 定义表名 
	public final String DBTABLENAME = "MySQLite";


	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	StringBuffer buffer;

	// 执行 创建 table 
	@Override
	public void onCreate(SQLiteDatabase db) {

		// A new buffer is made on every call, so the field only ever holds the last CREATE
		// statement built.
		buffer = new StringBuffer(); 
		buffer.append("create table ").append(DBTABLENAME).append("(")
		.append("_id integer primary key,")
		.append("username text,")
		.append("userpwd text,")
		.append("memory text")
		.append(")");
		String sql = buffer.toString(); 
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 先删除表
		String sql = "drop table if exists "+DBTABLENAME;
		db.execSQL(sql);
	}

}
