/*
 * Serializable data holder of a child's id, name, gender code and birthday text, with getters and
 * setters only.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A child of the user. gender 1 is a boy; birthday is "yyyy-MM-dd[ HH:mm:ss]".
 */
public class ChildrenView implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * An int code that defaults to 0 when never set.
	 */
	private int gender;
	/**
	 * Kept as text; any parsing into a date is up to callers.
	 */
	private String birthday;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
