/*
 * Holds an invoice id and a payee; payee reads as null and invoiceId as 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 发票信息
 */
public class InvoiceBean {
	private int invoiceId;
	private String payee;

	public int getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(int invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}
}
