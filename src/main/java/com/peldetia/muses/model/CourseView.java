/*
 * Bean for one course in a list, with plain getters and setters and no validation.
 */
package com.peldetia.muses.model;

/**
 * A course in a list. bizId is the course id.
 */
public class CourseView {
	private int bizId;
	private String title;
	/**
	 * ageMin and ageMax are separate ints with no check that ageMin is at most ageMax; both
	 * default to 0.
	 */
	private int ageMin;
	private int ageMax;
	private String introduce;
	/**
	 * popularity is an int count that defaults to 0 when the source leaves it out.
	 */
	private int popularity;
	private String img;

	public int getBizId() {
		return bizId;
	}
	public void setBizId(int bizId) {
		this.bizId = bizId;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public int getAgeMin() {
		return ageMin;
	}
	public void setAgeMin(int ageMin) {
		this.ageMin = ageMin;
	}

	public int getAgeMax() {
		return ageMax;
	}
	public void setAgeMax(int ageMax) {
		this.ageMax = ageMax;
	}

	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
