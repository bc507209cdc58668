/*
 * Minimal holder for one synchronous-auction column entry: a thumbnail string and an int lot
 * number, null and 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 同步拍栏目
 */
public class SynchronousCatalogBean {
	private String thumb;
	private int productNo;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}
}
