/*
 * Holds one home page banner: a title, a thumbnail string, a type string and a target string. Each
 * is stored unchanged by its setter and returned by its getter, and each reads as null until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 首页广告
 */
public class IndexBannerBean {
	private String title;
	private String thumb;
	private String type;
	private String target;

	public String getTitle() {
		return title;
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
}
