/*
 * Opens the local synccatalog.db SQLite database and, on first creation only, builds one table
 * keyed by integer product number with a text thumbnail.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 静默更新商品目录表
 */
public class SynchronousSilentCatalogDBOpenHelper extends SQLiteOpenHelper {
	
	private static String DATABASENAME = "synccatalog.db";
	private static int VERSION = 1;

	public SynchronousSilentCatalogDBOpenHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; the integer primary key rejects a
		// second row with the same productNo.
		db.execSQL("CREATE TABLE catalog(productNo integer primary key, thumb text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

}
