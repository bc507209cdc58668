/*
 * Holds one withdrawal record. Every setter stores its value unchanged, and strings stay null and
 * numbers 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 取款信息
 */
public class GetMoneyBean {
	private int id;
	private String code;
	private String user_code;
	private String name;
	private int is_delete;
	/**
	 * amount is a string, so any numeric use needs parsing.
	 */
	private String amount;
	/**
	 * extract_type is an int code. bank_number, bank_name and alipay_number are all stored
	 * whatever its value, so the class does not enforce which set is filled.
	 */
	private int extract_type;
	/**
	 * status is kept as a string and passed back unchanged.
	 */
	private String status;
	private String bank_number;
	private String bank_name;
	private String alipay_number;
	/**
	 * created_at and updated_at are longs, while time is a separate string; nothing here derives
	 * one from the other.
	 */
	private long created_at;
	private long updated_at;
	private String time;

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getExtract_type() {
		return extract_type;
	}

	public void setExtract_type(int extract_type) {
		this.extract_type = extract_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBank_number() {
		return bank_number;
	}

	public void setBank_number(String bank_number) {
		this.bank_number = bank_number;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getAlipay_number() {
		return alipay_number;
	}

	public void setAlipay_number(String alipay_number) {
		this.alipay_number = alipay_number;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
