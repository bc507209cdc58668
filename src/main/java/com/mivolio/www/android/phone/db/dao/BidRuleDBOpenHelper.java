/*
 * Creates a one-table SQLite database that stores bid ladder text with a per-row day value; the
 * schema is version 1 and the upgrade hook makes no changes.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 加价规则表
 */
public class BidRuleDBOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * File name and version handed to SQLiteOpenHelper; raising VERSION would only run the empty
	 * onUpgrade.
	 */
	private static String DATABASENAME = "bidrule.db";
	private static int VERSION = 1;

	public BidRuleDBOpenHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// disabledate holds DateTimeUtils.getDay() of the day the ladder was saved.
		db.execSQL("CREATE TABLE bidrule(_id integer primary key autoincrement, ladder text, disabledate integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

}
