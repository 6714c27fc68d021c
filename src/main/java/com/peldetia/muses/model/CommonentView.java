/*
 * Serializable bean for one comment; the author may come either as the nested SimpleUser or as the
 * flat nickName and headUrl, and nothing here keeps the two in step.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A comment: its author (user, or the flat nickName and headUrl), text and time.
 * landlord marks the poster.
 */
public class CommonentView implements Serializable {
	/**
	 * Kept at 1L so serialized copies stay readable across the field changes Java serialization
	 * tolerates; changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private SimpleUser user;
	private String nickName;
	private String headUrl;
	private String content;
	private String createTime;
	/**
	 * landlord defaults to false, so a comment counts as not from the poster unless it is set.
	 */
	private boolean landlord;

	public SimpleUser getUser() {
		return user;
	}
	public void setUser(SimpleUser user) {
		this.user = user;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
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

	public boolean isLandlord() {
		return landlord;
	}
	public void setLandlord(boolean landlord) {
		this.landlord = landlord;
	}
}
