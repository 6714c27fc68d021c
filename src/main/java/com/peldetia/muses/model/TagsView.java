/*
 * Serializable bean holding only a tag's int id, which defaults to 0 until set.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A tag of an organisation.
 */
public class TagsView implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
