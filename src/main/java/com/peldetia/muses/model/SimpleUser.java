/*
 * Serializable short user record used by CommonentView, MessageView and UserInfoView; id defaults
 * to 0, and nickName and headUrl stay null until set.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A user in short: id, nick name and avatar path.
 */
public class SimpleUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String nickName;
	private String headUrl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
}
