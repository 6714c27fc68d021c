/*
 * Serializable bean for one honour, holding an image path, a title, a creation time and a text as
 * strings with bare accessors.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * An honour of an organisation.
 */
public class HonorListView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String img;
	private String title;
	private String createTime;
	/**
	 * The field and its getConment and setConment accessors share this spelling, so renaming any
	 * of them changes the bean property name.
	 */
	private String conment;

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getConment() {
		return conment;
	}
	public void setConment(String conment) {
		this.conment = conment;
	}
}
