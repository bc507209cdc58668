/*
 * Mutable holder for one purchase-record detail: a header of scalar fields plus a list of
 * per-purchase LootRecordsBean entries. It has no constructor or validation, so each field stays
 * null or 0 until its setter runs, and the list is kept and returned as the same reference.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 我的夺宝记录详情
 */
public class LootRecordDetailsBean {
	private String orderSn;
	private String goodsCode;
	private String title;
	private String thumb;
	private int count;
	private List<LootRecordsBean> lootRecords;

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<LootRecordsBean> getLootRecords() {
		return lootRecords;
	}

	public void setLootRecords(List<LootRecordsBean> lootRecords) {
		this.lootRecords = lootRecords;
	}
}
