/*
 * Bean for one kind of circle post, holding an int id, an int type code, a display name and a
 * picture URL string; values are stored as given, with no checks.
 */
package com.peldetia.muses.model;

/**
 * A type of circle post.
 */
public class PostTypeView {
	private int id;
	private int type;
	private String name;
	private String picUrl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
