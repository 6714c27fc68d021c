package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * An image; imgUrl is a path under the image host.
 */
public class ImageDataView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
