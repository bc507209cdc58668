/*
 * Plain data holder for one logistics tracking step with time, context and location strings; only
 * time and context can be read back.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 物流详细步骤
 */
public class StepExpressBean {
	private String time;
	private String context;
	private String location;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
