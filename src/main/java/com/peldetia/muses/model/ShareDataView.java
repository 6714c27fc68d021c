/*
 * Serializable bean for one share, holding its String id, the owning organisation as a
 * DiscoverView, the time, the images, a title, the text and a comment count.
 */
package com.peldetia.muses.model;

import java.io.Serializable;
import java.util.List;

/**
 * A share (dynamic) of an organisation.
 */
public class ShareDataView implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is a String here, while DiscoverView and SimpleUser use int ids, so compare it with
	 * equals.
	 */
	private String id;
	private DiscoverView simpleOrg;
	private String createTime;
	/**
	 * imgList stays null until set; each ImageDataView in it holds one image path.
	 */
	private List<ImageDataView> imgList;
	private String title;
	private String content;
	/**
	 * commCount is a stored int that defaults to 0; nothing here counts it.
	 */
	private int commCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public DiscoverView getSimpleOrg() {
		return simpleOrg;
	}
	public void setSimpleOrg(DiscoverView simpleOrg) {
		this.simpleOrg = simpleOrg;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<ImageDataView> getImgList() {
		return imgList;
	}
	public void setImgList(List<ImageDataView> imgList) {
		this.imgList = imgList;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getCommCount() {
		return commCount;
	}
	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}
}
