package com.peldetia.muses.adapter;

import com.peldetia.muses.model.CourseTimeView;
import com.peldetia.muses.model.TeachersView;

import java.io.Serializable;
import java.util.List;

/**
 * The bizExt part of a course's details: its id, the course times and the teachers. Passed whole
 * as the "selectTimeList" extra, so it and its lists are Serializable.
 */
public class CourseFullView implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private List<CourseTimeView> courseTime;
	private List<TeachersView> teacher;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<CourseTimeView> getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(List<CourseTimeView> courseTime) {
		this.courseTime = courseTime;
	}

	public List<TeachersView> getTeacher() {
		return teacher;
	}

	public void setTeacher(List<TeachersView> teacher) {
		this.teacher = teacher;
	}
}
