/*
 * Holder for one wallet spending record; only the amount and creation time can be read back, while
 * id, codes, cost type, description, delete flag and update time are set-only.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 钱包消费记录
 */
public class WalletConsumeBean {
	private int id;
	private String code;
	private String user_code;
	private String amount;
	private int cost_type;
	private String cost_desc;
	private int is_delete;
	/**
	 * created_at and updated_at are longs with no unit or time zone applied here, so readers must
	 * know what the setter was given.
	 */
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

	public void setCost_type(int cost_type) {
		this.cost_type = cost_type;
	}

	public void setCost_desc(String cost_desc) {
		this.cost_desc = cost_desc;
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
