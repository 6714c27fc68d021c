/*
 * Bean for one schedule entry with bare getters and setters. Nothing here parses the time strings
 * or checks the status value, so both depend entirely on what callers write.
 */
package com.peldetia.muses.model;

/**
 * A schedule entry, also kept in the local table. Times are "yyyy-MM-dd HH:mm:ss";
 * status 1 waits, 3 is refused.
 */
public class ScheduleDataView {
	private int id;
	/**
	 * The accessor for deleted is getDeleted rather than isDeleted, so callers must use that name.
	 */
	private boolean deleted;
	private String createTime;
	private String updateTime;
	private String contacts;
	private String date;
	private String startTime;
	private String endTime;
	private String eventTitle;
	private String objects;
	/**
	 * distance is an int here, unlike the double distance in DiscoverView, so a fractional value
	 * is cut off when copied across.
	 */
	private int distance;
	/**
	 * placeLat and placeLng are double degrees that default to 0.0 when unset.
	 */
	private double placeLat;
	private double placeLng;
	/**
	 * refId defaults to 0, so an unset reference reads the same as an id of 0.
	 */
	private int refId;
	/**
	 * status is a bare int; any value other than the documented 1 and 3, including the default 0,
	 * has no meaning given in this class.
	 */
	private int status;
	private int type;
	/**
	 * userId is an int, the same type as SimpleUser.id.
	 */
	private int userId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public boolean getDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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

	public String getEventTitle() {
		return eventTitle;
	}
	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getObjects() {
		return objects;
	}
	public void setObjects(String objects) {
		this.objects = objects;
	}

	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getPlaceLat() {
		return placeLat;
	}
	public void setPlaceLat(double placeLat) {
		this.placeLat = placeLat;
	}

	public double getPlaceLng() {
		return placeLng;
	}
	public void setPlaceLng(double placeLng) {
		this.placeLng = placeLng;
	}

	public int getRefId() {
		return refId;
	}
	public void setRefId(int refId) {
		this.refId = refId;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
