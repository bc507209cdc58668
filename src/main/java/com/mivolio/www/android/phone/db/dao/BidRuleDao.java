/*
 * Stores a bid-increment "ladder" string in table bidrule, together with DateTimeUtils.getDay() as
 * disabledate, and reads both values back. Each method opens the database through the helper and
 * closes it before returning.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivolio.www.android.phone.utils.DateTimeUtils;

/**
 * 加价规则管理
 */
public class BidRuleDao {
	private BidRuleDBOpenHelper helper;
	
	public BidRuleDao(Context context) {
		helper = new BidRuleDBOpenHelper(context);
	}
	
	/**
	 * Inserts a new row without looking for existing ones, so repeated calls add rows. The readers
	 * below report the last row their cursor returns.
	 */
	public void add(String ladder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ladder", ladder);
		values.put("disabledate", DateTimeUtils.getDay());
		db.insert("bidrule", null, values);
		db.close();
	}
	
	public void update(String ladder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ladder", ladder);
		values.put("disabledate", DateTimeUtils.getDay());
		// Rewrites only the row whose _id is 1. If no such row exists nothing changes, so add must
		// have run at least once before this.
		db.update("bidrule", values, "_id = ?", new String[]{"1"});
		db.close();
	}
	
	public String findLadder() {
		String ladder = "";
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("bidrule", null, null, null, null, null, null);
		// Keeps the value of the last row the cursor returns. An empty table yields "".
		while (cursor.moveToNext()){
			ladder = cursor.getString(cursor.getColumnIndex("ladder"));
		}
		cursor.close();
		db.close();
		return ladder;
	}
	
	public int findDisableDate() {
		int disableDate = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("bidrule", null, null, null, null, null, null);
		// Uses the same full scan as findLadder. Returns 0 when the table is empty.
		while (cursor.moveToNext()){
			disableDate = cursor.getInt(cursor.getColumnIndex("disabledate"));
		}
		cursor.close();
		db.close();
		return disableDate;
	}
	
}
