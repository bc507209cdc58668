/*
 * Holds one home page schedule and its items, kept in a list of the inner SproductArr type.
 * Setters store values unchanged.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 首页专场数据
 */
public class IndexDataBean {
	private int scheduleId;
	private String scheduleCode;
	private String title;
	private String thumb;
	/**
	 * startTime, endTime and serverTime are strings here, so any time comparison needs parsing
	 * first.
	 */
	private String startTime;
	private String endTime;
	private String serverTime;
	private int onlookers;
	private int bailNum;
	private int priceNum;
	private int price;
	/**
	 * state and type are separate int codes kept as given; this class attaches no meaning to them.
	 */
	private int state;
	private int type;
	/**
	 * Stored by reference: setSproductArrList keeps the caller's list, not a copy.
	 */
	private List<SproductArr> sproductArrList;

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public void setOnlookers(int onlookers) {
		this.onlookers = onlookers;
	}

	public void setBailNum(int bailNum) {
		this.bailNum = bailNum;
	}

	public void setPriceNum(int priceNum) {
		this.priceNum = priceNum;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSproductArrList(List<SproductArr> sproductArrList) {
		this.sproductArrList = sproductArrList;
	}

	/**
	 * 专场中的拍品
	 */
	public class SproductArr {
		/**
		 * SproductArr is a non-static inner class, so each instance needs an enclosing
		 * IndexDataBean; Java code creates one as outer.new SproductArr(), not as new
		 * SproductArr() alone.
		 */
		private int sproductId;
		private String title;
		private String thumb;
		/**
		 * price is an int here, as is the outer class's price field.
		 */
		private int price;
		private int isCollect;

		public void setSproductId(int sproductId) {
			this.sproductId = sproductId;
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

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setIsCollect(int isCollect) {
			this.isCollect = isCollect;
		}
	}
}
