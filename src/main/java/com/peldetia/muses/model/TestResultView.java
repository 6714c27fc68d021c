package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * The result of a test. resume is HTML; picUrl is a path under the image host.
 */
public class TestResultView implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String resume;
	private String picUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getResume() {
		return resume;
	}
	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
