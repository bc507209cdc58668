/*
 * Mutable holder for one cart line: four int counters (share, num, surplus, shareVal) plus title,
 * picture and code text. No field is checked or derived from another here, so any relation between
 * the counters, such as surplus against share, is not enforced by this class.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝购物车商品
 */
public class LootShoppingCarGoodsBean {
	private int share;
	private String title;
	private int num;
	private String pic;
	private String code;
	private int surplus;
	private int shareVal;

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getShareVal() {
		return shareVal;
	}

	public void setShareVal(int shareVal) {
		this.shareVal = shareVal;
	}
}
