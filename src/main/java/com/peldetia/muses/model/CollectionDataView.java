/*
 * Mutable bean for one collected item; every field has a bare getter and setter, and nothing
 * checks or converts the values.
 */
package com.peldetia.muses.model;

/**
 * An item the user collected. objectId is the id of the collected object.
 */
public class CollectionDataView {
	private int id;
	/**
	 * type is an int code that is not interpreted here and defaults to 0 if never set.
	 */
	private int type;
	private String title;
	private String headUrl;
	private String createTime;
	/**
	 * objectId is held as a String, unlike the int id, so callers must compare it by value with
	 * equals.
	 */
	private String objectId;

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

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
