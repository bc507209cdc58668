/*
 * Holds the body of a general message: thumbnail, title, content text, an href string and a time
 * as text. All five are plain Strings, stored and returned as given, so an empty or null href
 * passes through unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 站内消息内容
 */
public class StationMessageContent {
	private String thumb;
	private String title;
	private String content;
	private String href;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
