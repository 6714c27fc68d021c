/*
 * Serializable bean for one teacher, holding the avatar path, name, intro and degree as strings
 * and the age as an int.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A teacher.
 */
public class TeachersView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String headUrl;
	private String name;
	private String intro;
	private String degree;
	/**
	 * age defaults to 0, so an unset age reads the same as zero, and nothing bounds its range.
	 */
	private int age;

	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}

	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
}
