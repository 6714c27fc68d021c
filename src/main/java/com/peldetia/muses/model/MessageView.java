/*
 * Bean for one message, holding a long id, the text, a time string, an int type code and the
 * sending user as a SimpleUser.
 */
package com.peldetia.muses.model;

/**
 * A message sent to the user.
 */
public class MessageView {
	/**
	 * id is a long, unlike the int ids on the other models, so it can hold values above
	 * Integer.MAX_VALUE.
	 */
	private long id;
	private String content;
	private String createTime;
	private int type;
	/**
	 * fromUser stays null until set, so read its fields only after a null check.
	 */
	private SimpleUser fromUser;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public SimpleUser getFromUser() {
		return fromUser;
	}
	public void setFromUser(SimpleUser fromUser) {
		this.fromUser = fromUser;
	}
}
