package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A picture of an organisation; img is a path under the image host.
 */
public class MediaListView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
