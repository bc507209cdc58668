/*
 * Holds the full record of one level permission: the fields JurisdictionBean has, plus picture,
 * expiry, description and parent code. Setters store values unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 等级权限详情
 */
public class LevelJurisdictionBean {
	private int id;
	private String code;
	private String title;
	private String thumb;
	private String picture;
	/**
	 * expire_type is an int code and expire_desc is a separate string; nothing here builds the
	 * text from the code.
	 */
	private int expire_type;
	private String expire_desc;
	private String description;
	private int level;
	private String level_name;
	/**
	 * parent_code is a string kept as given; no link to another record is resolved here.
	 */
	private String parent_code;
	/**
	 * is_delete is an int flag kept as given; nothing here filters on it.
	 */
	private int is_delete;
	/**
	 * created_at and updated_at are longs kept as given.
	 */
	private long created_at;
	private long updated_at;

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setExpire_type(int expire_type) {
		this.expire_type = expire_type;
	}

	public String getExpire_desc() {
		return expire_desc;
	}

	public void setExpire_desc(String expire_desc) {
		this.expire_desc = expire_desc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}
}
