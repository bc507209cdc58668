/*
 * Immutable pair of an int id and a title, set once in the constructor and read through getters.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 在线客服界面的一个操作项：编号决定点击后执行的动作，标题显示在列表中
 */
public class ApiEntity {
	private int id;
	private String title;

	public ApiEntity(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
