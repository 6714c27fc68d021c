/*
 * Plain holder for platform start-up values: image host, video host, advice, promotion text and an
 * organisation count, each with a getter and a setter.
 */
package com.peldetia.muses.model;

public class InitView {
	private String imghost;
	private String advice;
	/**
	 * The only numeric field; it reads 0 until set.
	 */
	private int orgcount;
	private String promotion;
	private String videohost;

	public String getImghost() {
		return imghost;
	}
	public void setImghost(String imghost) {
		this.imghost = imghost;
	}
	
	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public int getOrgcount() {
		return orgcount;
	}
	public void setOrgcount(int orgcount) {
		this.orgcount = orgcount;
	}
	
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getVideohost() {
		return videohost;
	}
	public void setVideohost(String videohost) {
		this.videohost = videohost;
	}
	
}
