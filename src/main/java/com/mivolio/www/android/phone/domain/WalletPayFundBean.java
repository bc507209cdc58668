/*
 * Holder for one wallet top-up record with payment type, serial, status, refund and delete flags;
 * only amount and created_at have getters, the rest are set-only.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 钱包充值记录
 */
public class WalletPayFundBean {
	private int id;
	private String code;
	private String user_code;
	/**
	 * amount is a string, so summing records needs a parse; created_at is a long with no unit
	 * applied here.
	 */
	private String amount;
	private int pay_type;
	private String pay_sn;
	/**
	 * pay_status and is_refund are independent ints; nothing here keeps them consistent with each
	 * other.
	 */
	private int pay_status;
	private int is_refund;
	private int is_delete;
	private long created_at;
	private long updated_at;

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public void setIs_refund(int is_refund) {
		this.is_refund = is_refund;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}
}
