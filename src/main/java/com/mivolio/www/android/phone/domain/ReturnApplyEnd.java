/*
 * Holds the final state of a return request: an int status, the apply and order times and the
 * order amount as text, a product id, a thumbnail and a title, verifyTimes, and the express_name
 * and express strings. Each field is set through a setter and kept exactly as given, with no
 * parsing or checks.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 退货申请结束详情
 */
public class ReturnApplyEnd {
	private int status;
	private String applyTime;
	private String orderTime;
	private String orderAmount;
	private int productId;
	private String thumb;
	private String title;
	private String verifyTimes;
	private String express_name;
	private String express;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVerifyTimes(String verifyTimes) {
		this.verifyTimes = verifyTimes;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public void setExpress(String express) {
		this.express = express;
	}
}
