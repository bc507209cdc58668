/*
 * Extends LootTreasureBean with the extra fields of a detail view: three int markers, a list of
 * large-image strings, a list of participation records, one prize entry and a list of related
 * items. The inherited fields are read through the superclass accessors, so one object carries
 * both the summary and the detail data.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 夺宝详情，在夺宝商品之上加详情页的字段
 */
public class LootTreasureDetailBean extends LootTreasureBean {
	/**
	 * indiana, isRemind and isCollect are plain ints rather than booleans, and this class gives no
	 * meaning to particular values.
	 */
	private int indiana;
	private int isRemind;
	private int isCollect;
	/**
	 * Each list setter keeps the caller's list without copying, and the getter returns that same
	 * object, or null if the setter never ran.
	 */
	private List<String> bigImg;
	private List<LootTreasureRecordBean> lootTreasureRecordList;
	private LootTreasurePrizeBean lootTreasurePrize;
	private List<LootTreasureHotBean> lootTreasureHotList;

	public int getIndiana() {
		return indiana;
	}

	public void setIndiana(int indiana) {
		this.indiana = indiana;
	}

	public int getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public List<String> getBigImg() {
		return bigImg;
	}

	public void setBigImg(List<String> bigImg) {
		this.bigImg = bigImg;
	}

	public List<LootTreasureRecordBean> getLootTreasureRecordList() {
		return lootTreasureRecordList;
	}

	public void setLootTreasureRecordList(List<LootTreasureRecordBean> lootTreasureRecordList) {
		this.lootTreasureRecordList = lootTreasureRecordList;
	}

	public LootTreasurePrizeBean getLootTreasurePrize() {
		return lootTreasurePrize;
	}

	public void setLootTreasurePrize(LootTreasurePrizeBean lootTreasurePrize) {
		this.lootTreasurePrize = lootTreasurePrize;
	}

	public List<LootTreasureHotBean> getLootTreasureHotList() {
		return lootTreasureHotList;
	}

	public void setLootTreasureHotList(List<LootTreasureHotBean> lootTreasureHotList) {
		this.lootTreasureHotList = lootTreasureHotList;
	}
}
