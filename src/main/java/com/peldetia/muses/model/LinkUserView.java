package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A family member linked to the user.
 */
public class LinkUserView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickName;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
