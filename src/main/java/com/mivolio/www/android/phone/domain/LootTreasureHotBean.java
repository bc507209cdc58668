/*
 * Minimal holder for a related item shown alongside a detail: a code, a title and a thumbnail
 * string, each null until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝详情中的热门夺宝
 */
public class LootTreasureHotBean {
	private String code;
	private String title;
	private String thumb;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
}
