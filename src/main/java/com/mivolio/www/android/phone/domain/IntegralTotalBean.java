/*
 * Carries a points summary: integral, totle, incomeNums, payNums and a list of IntegralInfoBean
 * entries. It only stores values. Nothing checks that the counts match the list size or each
 * other, so consumers should not derive one value from another.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

public class IntegralTotalBean {
	private int integral;
	private int totle;
	private int incomeNums;
	private int payNums;
	private List<IntegralInfoBean> integralInfoList;
	
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public int getTotle() {
		return totle;
	}
	public void setTotle(int totle) {
		this.totle = totle;
	}
	public int getIncomeNums() {
		return incomeNums;
	}
	public void setIncomeNums(int incomeNums) {
		this.incomeNums = incomeNums;
	}
	public int getPayNums() {
		return payNums;
	}
	public void setPayNums(int payNums) {
		this.payNums = payNums;
	}
	public List<IntegralInfoBean> getIntegralInfoList() {
		return integralInfoList;
	}
	public void setIntegralInfoList(List<IntegralInfoBean> integralInfoList) {
		this.integralInfoList = integralInfoList;
	}
	/**
	 * Prints the nested list as well, so the output grows with the number of entries.
	 */
	@Override
	public String toString() {
		return "IntegralTotalBean [integral=" + integral + ", totle=" + totle
				+ ", incomeNums=" + incomeNums + ", payNums=" + payNums
				+ ", integralInfoList=" + integralInfoList + "]";
	}

}
