package com.peldetia.muses.model;

/**
 * An image of a circle post; imgUrl is a path under the image host.
 */
public class ImageUrlView {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
