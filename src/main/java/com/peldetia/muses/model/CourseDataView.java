/*
 * Bean for one ranking row holding a category id, its name and a count, each with a bare getter
 * and setter; count defaults to 0.
 */
package com.peldetia.muses.model;

/**
 * A row of the course ranking.
 */
public class CourseDataView {
	private int category_id;
	private String category_name;
	private int count;

	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
