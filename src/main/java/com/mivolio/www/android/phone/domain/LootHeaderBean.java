/*
 * Holds a page header: an int style plus a list of HeaderBean blocks, each with a name, type,
 * target and picture.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 夺宝头部数据
 */
public class LootHeaderBean {
	private int style;
	/**
	 * Stored by reference: the getter returns the same list the setter received.
	 */
	private List<HeaderBean> headerList;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public List<HeaderBean> getHeaderList() {
		return headerList;
	}

	public void setHeaderList(List<HeaderBean> headerList) {
		this.headerList = headerList;
	}

	/**
	 * 头部的一块
	 */
	public class HeaderBean {
		/**
		 * HeaderBean is a non-static inner class, so each instance is tied to an enclosing
		 * LootHeaderBean.
		 */
		private String name;
		private String type;
		private String target;
		private String picture;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}
	}
}
