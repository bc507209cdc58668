/*
 * Base message record holding ids, a type string, status and delete markers, created and updated
 * times as text, and a StationMessageContent body. OrderMessageBean and StartMessageBean extend
 * it, and each adds its own content field. A subclass instance therefore holds two separate
 * content references, and filling one does not fill the other.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 站内消息
 */
public class StationMessageBean {
	private int id;
	private int userId;
	private int smsId;
	/**
	 * messageType is free text; nothing here ties its value to which subclass is used.
	 */
	private String messageType;
	private int status;
	private int isDelete;
	private String createdAt;
	private String updatedAt;
	private StationMessageContent mStationMessageContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public StationMessageContent getmStationMessageContent() {
		return mStationMessageContent;
	}

	public void setmStationMessageContent(StationMessageContent mStationMessageContent) {
		this.mStationMessageContent = mStationMessageContent;
	}
}
