/*
 * Mutable holder for one listed item: a code and an int id, display title and thumbnail, three int
 * share counts, and a status given both as an int and as a name. LootTreasureDetailBean extends
 * it, so the detail form carries these fields too. Because the fields are private, the subclass
 * reaches them only through these accessors. The int status and statusName are set separately, and
 * nothing here keeps them consistent.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝首页夺宝商品
 */
public class LootTreasureBean {
	private String code;
	private String title;
	private String thumb;
	private int share;
	private int totalShare;
	private int surplus;
	private int status;
	private String statusName;
	private int id;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public void setTotalShare(int totalShare) {
		this.totalShare = totalShare;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setId(int id) {
		this.id = id;
	}
}
