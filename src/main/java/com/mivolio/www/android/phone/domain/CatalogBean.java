/*
 * Holds one catalog line: an info string, a product number and the flag isNum. Getters and setters
 * store values without checks.
 */
package com.mivolio.www.android.phone.domain;

public class CatalogBean {
	
	private String info;
	private int productNo;
	private boolean isNum;
	
	public void setIsNum(boolean isNum) {
		this.isNum = isNum;
	}
	
	public boolean getIsNum() {
		return isNum;
	}
	
	public int getProductNo() {
		return productNo;
	}
	
	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}
	
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
}
