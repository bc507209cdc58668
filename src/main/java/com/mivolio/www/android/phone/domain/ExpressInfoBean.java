/*
 * Holds one logistics record of six values, each stored unchanged by its setter; strings read as
 * null and status as 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 物流信息
 */
public class ExpressInfoBean {
	private String nu;
	private String comcontact;
	private String companytype;
	private String com;
	private String condition;
	/**
	 * status is an int code kept as given.
	 */
	private int status;

	public void setNu(String nu) {
		this.nu = nu;
	}

	public void setComcontact(String comcontact) {
		this.comcontact = comcontact;
	}

	public void setCompanytype(String companytype) {
		this.companytype = companytype;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
