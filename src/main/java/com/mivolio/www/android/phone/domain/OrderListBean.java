/*
 * Mutable holder for one order row in a list. Its fields are snake_case, with matching accessors
 * such as getOrder_sn, and it keeps a list of OperateList entries that each pair a name with an
 * act string. Amounts and add_time are Strings here, unlike the long times in the detail beans, so
 * they are shown or parsed as text.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 我的订单
 */
public class OrderListBean {
	private String id;
	private String order_sn;
	private String composite_status;
	private String goods_amount;
	private String order_amount;
	private String add_time;
	private String product_code;
	private String title;
	private String thumb;
	private int pay_id;
	private int onlineType;
	/**
	 * ol keeps the caller's list reference as it is and is null until set.
	 */
	private List<OperateList> ol;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getComposite_status() {
		return composite_status;
	}

	public void setComposite_status(String composite_status) {
		this.composite_status = composite_status;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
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

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}

	public void setOnlineType(int onlineType) {
		this.onlineType = onlineType;
	}

	public List<OperateList> getOl() {
		return ol;
	}

	public void setOl(List<OperateList> ol) {
		this.ol = ol;
	}

	/**
	 * 订单可做的操作
	 */
	public class OperateList {
		/**
		 * OperateList is a non-static inner class, so an instance needs an enclosing
		 * OrderListBean, as in order.new OperateList(). name and act are plain strings, and
		 * neither is checked here.
		 */
		private String name;
		private String act;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAct() {
			return act;
		}

		public void setAct(String act) {
			this.act = act;
		}
	}
}
