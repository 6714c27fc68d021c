package com.peldetia.muses.model;

/**
 * A contact way of a post. type 1 is QQ, 2 is WeChat, any other a phone number.
 */
public class ContactWayView {
	private int type;
	private String content;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
