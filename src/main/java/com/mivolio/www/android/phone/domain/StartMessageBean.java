/*
 * Extends StationMessageBean with a StartMessageContent field that sits beside the inherited
 * station content; the two are set independently.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 竞拍消息：站内消息的一行，内容是竞拍消息内容
 */
public class StartMessageBean extends StationMessageBean {
	private StartMessageContent mStartMessageContent;

	public StartMessageContent getmStartMessageContent() {
		return mStartMessageContent;
	}

	public void setmStartMessageContent(StartMessageContent mStartMessageContent) {
		this.mStartMessageContent = mStartMessageContent;
	}
}
