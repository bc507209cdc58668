/*
 * Holds the body of one message entry: thumbnail, title, an int type, an int id, an int status and
 * a time kept as text. type and status have no defined values in this class.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 竞拍消息内容
 */
public class StartMessageContent {
	private String thumb;
	private String title;
	private int type;
	private int id;
	private int status;
	private String time;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
