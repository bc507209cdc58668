/*
 * Creates syncgoods.db at version 1 with one table, syncsilentgoods, keyed by productNo and
 * holding code, title, pic and three integer price columns.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 静默更新商品表
 */
public class SynchronousSilentGoodsDBOpenHelper extends SQLiteOpenHelper {
	
	private static String DATABASENAME = "syncgoods.db";
	private static int VERSION = 1;

	public SynchronousSilentGoodsDBOpenHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only when the database file does not yet exist, so
		// editing this statement has no effect on installed databases unless VERSION changes.
		db.execSQL("CREATE TABLE syncsilentgoods(productNo integer primary key, code text, title text, pic text, "
				+ "currentPrice integer, initPrice integer, bail integer)" );
	}

	/**
	 * Empty, so raising VERSION would keep the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

}
