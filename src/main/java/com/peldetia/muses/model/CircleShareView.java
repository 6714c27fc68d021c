/*
 * Plain data holder for a circle share: its title, content and creation time, the user's classes,
 * the post type, an image list and two counts. It has getters and setters only, so any formatting
 * or checks are done by its callers.
 */
package com.peldetia.muses.model;

import java.util.List;

/**
 * A circle share as the circle adapter shows it. The counts are shown as text as they come.
 */
public class CircleShareView {
	private String title;
	private String content;
	/**
	 * Kept as text; any parsing or formatting is up to callers.
	 */
	private String createTime;
	/**
	 * The classes shown with the share, each a CircleUserView; null unless set.
	 */
	private List<CircleUserView> circleUserInfos;
	/**
	 * The share's post type as a full PostTypeView rather than an id.
	 */
	private PostTypeView circlePostType;
	/**
	 * Image entries as ImageDataView objects; null unless set.
	 */
	private List<ImageDataView> imgList;
	/**
	 * Counts are strings here, unlike CircleView's int commCount, so any arithmetic on them needs
	 * parsing first.
	 */
	private String commCount;
	private String picCount;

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

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<CircleUserView> getCircleUserInfos() {
		return circleUserInfos;
	}
	public void setCircleUserInfos(List<CircleUserView> circleUserInfos) {
		this.circleUserInfos = circleUserInfos;
	}

	public PostTypeView getCirclePostType() {
		return circlePostType;
	}
	public void setCirclePostType(PostTypeView circlePostType) {
		this.circlePostType = circlePostType;
	}

	public List<ImageDataView> getImgList() {
		return imgList;
	}
	public void setImgList(List<ImageDataView> imgList) {
		this.imgList = imgList;
	}

	public String getCommCount() {
		return commCount;
	}
	public void setCommCount(String commCount) {
		this.commCount = commCount;
	}

	public String getPicCount() {
		return picCount;
	}
	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}
}
