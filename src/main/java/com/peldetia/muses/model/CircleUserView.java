/*
 * Plain data holder for a class a user attends, with getters and setters only. It pairs an
 * organisation name with a course category given both as id and as name, plus the owner's id and a
 * creation time.
 */
package com.peldetia.muses.model;

/**
 * A class the user attends (organisation and course category), also kept in the local table.
 */
public class CircleUserView {
	private int id;
	/**
	 * The owning user is referred to by id, not by an object.
	 */
	private int userId;
	private String orgName;
	/**
	 * The category is kept both as this id and as categoryName, and nothing here keeps the two in
	 * step.
	 */
	private int categoryId;
	private String categoryName;
	/**
	 * Kept as text; any parsing is up to callers.
	 */
	private String createTime;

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

	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
