/*
 * Serializable bean for the details of one course. It combines text, an image path, an optional
 * video, flags for the current user and a nested CourseFullView from the adapter package under
 * bizExt. Every field is stored and returned as given, and no field is derived from another.
 */
package com.peldetia.muses.model;

import com.peldetia.muses.adapter.CourseFullView;
import java.io.Serializable;

/**
 * Details of a course. showType 2 means it has a video.
 */
public class CourseDetailsView implements Serializable {
	/**
	 * When bizExt is non-null it is written during serialization too, so its type must be
	 * Serializable or writing this object throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String introduce;
	private String img;
	private String video;
	/**
	 * Nothing ties video to showType, so a caller reading video should test showType first.
	 */
	private int showType;
	/**
	 * collected and orgSigned both default to false until set.
	 */
	private boolean collected;
	private boolean orgSigned;
	private CourseFullView bizExt;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}

	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}

	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isOrgSigned() {
		return orgSigned;
	}
	public void setOrgSigned(boolean orgSigned) {
		this.orgSigned = orgSigned;
	}

	public CourseFullView getBizExt() {
		return bizExt;
	}
	public void setBizExt(CourseFullView bizExt) {
		this.bizExt = bizExt;
	}
}
