/*
 * Keeps catalog entries, each a product number and a thumbnail, in table catalog. Rows are added
 * one at a time, and can be counted, read all at once or in pages of 50, and deleted together.
 * Each method opens the database through its helper and closes it before returning, and the lists
 * it returns are filled before the close.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivolio.www.android.phone.domain.SynchronousCatalogBean;

import java.util.ArrayList;
import java.util.List;

public class SynchronousSilentCatalogDao {
	private SynchronousSilentCatalogDBOpenHelper helper;
	
	public SynchronousSilentCatalogDao(Context context) {
		helper = new SynchronousSilentCatalogDBOpenHelper(context);
	}
	
	public void addCatalog(SynchronousCatalogBean catalog) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productNo", catalog.getProductNo());
		values.put("thumb", catalog.getThumb());
		db.insert("catalog", null, values);
		db.close();
	}
	
	public int findCountCatalog() {
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) as count FROM catalog", null);
		// COUNT(*) always yields exactly one row, so this loop runs once. The result is 0 for an
		// empty table.
		while (cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Loads every row into one list in memory. An empty table gives an empty list, never null.
	 */
	public List<SynchronousCatalogBean> findAllCatalog() {
		List<SynchronousCatalogBean> synchronousCatalogList = new ArrayList<SynchronousCatalogBean>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("catalog", null, null, null, null, null, null);
		while (cursor.moveToNext()){
			SynchronousCatalogBean synchronousCatalog = new SynchronousCatalogBean();
			synchronousCatalog.setProductNo(cursor.getInt(cursor.getColumnIndex("productNo")));
			synchronousCatalog.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			synchronousCatalogList.add(synchronousCatalog);
		}
		cursor.close();
		db.close();
		return synchronousCatalogList;
	}
	
	public List<SynchronousCatalogBean> findPartCatalog(int offset) {
		List<SynchronousCatalogBean> synchronousCatalogList = new ArrayList<SynchronousCatalogBean>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Skips offset rows and returns at most 50. Offset 0 gives rows 1 to 50, offset 100 gives
		// rows 101 to 150, and an offset past the end gives an empty list. The query has no ORDER
		// BY, so rows added or removed between calls can shift which rows later pages contain.
		Cursor cursor = db.rawQuery("SELECT * FROM catalog LIMIT 50 OFFSET ?", new String[]{offset+""});
		while (cursor.moveToNext()){
			SynchronousCatalogBean synchronousCatalog = new SynchronousCatalogBean();
			synchronousCatalog.setProductNo(cursor.getInt(cursor.getColumnIndex("productNo")));
			synchronousCatalog.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			synchronousCatalogList.add(synchronousCatalog);
		}
		cursor.close();
		db.close();
		return synchronousCatalogList;
	}
	
	public void delAllCatalog() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes every row.
		db.delete("catalog", null, null);
		db.close();
	}
	
}
