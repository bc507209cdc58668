/*
 * Writes goods records into syncsilentgoods and reads them back by product number; it can also
 * count them or delete them all. Each method opens the database from
 * SynchronousSilentGoodsDBOpenHelper and closes it before returning.
 */
package com.mivolio.www.android.phone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivolio.www.android.phone.domain.SynchronousGoodsBean;

public class SynchronousSilentGoodsDao {
	private SynchronousSilentGoodsDBOpenHelper helper;
	
	public SynchronousSilentGoodsDao(Context context) {
		helper = new SynchronousSilentGoodsDBOpenHelper(context);
	}
	
	public void addGoods(SynchronousGoodsBean goods) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productNo", goods.getProductNo());
		values.put("code", goods.getCode());
		values.put("title", goods.getTitle());
		values.put("pic", goods.getPic());
		values.put("initPrice", goods.getInitPrice());
		values.put("currentPrice", goods.getCurrentPrice());
		values.put("bail", goods.getBail());
		// productNo is the primary key, so inserting a number that already exists fails.
		// SQLiteDatabase.insert reports that by returning -1 instead of throwing.
		db.insert("syncsilentgoods", null, values);
		db.close();
	}
	
	/**
	 * Because productNo is unique, at most one row matches. If none matches, the bean comes back
	 * freshly constructed with only its default field values, never null.
	 */
	public SynchronousGoodsBean findGoods2ProductNo(int productNo) {
		SynchronousGoodsBean synchronousGoods = new SynchronousGoodsBean();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM syncsilentgoods WHERE productNo = ?", 
				new String[]{productNo+""});
		while (cursor.moveToNext()){
			synchronousGoods.setProductNo(cursor.getInt(cursor.getColumnIndex("productNo")));
			synchronousGoods.setCode(cursor.getString(cursor.getColumnIndex("code")));
			synchronousGoods.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			synchronousGoods.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			// The price columns are declared integer but read with getString, so the bean receives
			// SQLite's text form; for example, 1200 becomes "1200".
			synchronousGoods.setCurrentPrice(cursor.getString(cursor.getColumnIndex("currentPrice")));
			synchronousGoods.setInitPrice(cursor.getString(cursor.getColumnIndex("initPrice")));
			synchronousGoods.setBail(cursor.getString(cursor.getColumnIndex("bail")));
		}
		cursor.close();
		db.close();
		return synchronousGoods;
	}
	
	public int findCountGoods() {
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) as count FROM syncsilentgoods", null);
		// COUNT(*) returns a single row, so count is 0 only when the table is empty.
		while (cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		return count;
	}
	
	public void delAllGoods() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("syncsilentgoods", null, null);
		db.close();
	}
	
}
