/*
 * Serializable bean for one course time slot, holding the date, the weekday text and the start and
 * end times as strings.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A time of a course. date, startTime and endTime are "yyyy-MM-dd HH:mm:ss".
 */
public class CourseTimeView implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These strings are never parsed here; a caller parsing them needs the matching yyyy-MM-dd
	 * HH:mm:ss pattern, and any other format fails only at that point.
	 */
	private String date;
	private String weekStr;
	private String startTime;
	private String endTime;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getWeekStr() {
		return weekStr;
	}
	public void setWeekStr(String weekStr) {
		this.weekStr = weekStr;
	}

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
