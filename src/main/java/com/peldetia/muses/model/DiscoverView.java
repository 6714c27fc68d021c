/*
 * Serializable bean for one organisation. It holds the organisation's identity, contact and
 * location fields, the current user's flags, nested lists of tags, pictures and honours, and one
 * share. DiscoverView is also the type of ShareDataView.simpleOrg, and its own share field is a
 * ShareDataView, so the two types can point at each other. All fields go through bare accessors,
 * with no copying and no checks.
 */
package com.peldetia.muses.model;

import java.io.Serializable;
import java.util.List;

/**
 * An organisation (institution). distance is in metres.
 */
public class DiscoverView implements Serializable {
	/**
	 * Serializing this object also writes every non-null nested object and list, so the concrete
	 * List objects set here must be serializable too, as ArrayList is.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private boolean signed;
	private String name;
	private String campusNameStr;
	private String logo;
	private int popularity;
	/**
	 * distance is a double in metres, so 1500.0 shows as 1.5 km after dividing by 1000.
	 */
	private double distance;
	/**
	 * ageMin and ageMax are independent ints, and nothing checks their order.
	 */
	private int ageMin;
	private int ageMax;
	private String hotCourses;
	private String address;
	private String intro;
	private String telephone;
	/**
	 * lat and lng are double degrees that default to 0.0 when unset.
	 */
	private double lat;
	private double lng;
	private boolean followed;
	/**
	 * The three lists stay null until set, so callers must check for null before iterating.
	 */
	private List<TagsView> tags;
	private List<MediaListView> mediaList;
	private List<HonorListView> honorList;
	/**
	 * Java serialization writes a repeated object once and then by back-reference, so a share
	 * whose simpleOrg is this same object does not recurse without end.
	 */
	private ShareDataView share;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public boolean isSigned() {
		return signed;
	}
	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getCampusNameStr() {
		return campusNameStr;
	}
	public void setCampusNameStr(String campusNameStr) {
		this.campusNameStr = campusNameStr;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getAgeMin() {
		return ageMin;
	}
	public void setAgeMin(int ageMin) {
		this.ageMin = ageMin;
	}

	public int getAgeMax() {
		return ageMax;
	}
	public void setAgeMax(int ageMax) {
		this.ageMax = ageMax;
	}

	public String getHotCourses() {
		return hotCourses;
	}
	public void setHotCourses(String hotCourses) {
		this.hotCourses = hotCourses;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public List<TagsView> getTags() {
		return tags;
	}
	public void setTags(List<TagsView> tags) {
		this.tags = tags;
	}

	public List<MediaListView> getMediaList() {
		return mediaList;
	}
	public void setMediaList(List<MediaListView> mediaList) {
		this.mediaList = mediaList;
	}

	public List<HonorListView> getHonorList() {
		return honorList;
	}
	public void setHonorList(List<HonorListView> honorList) {
		this.honorList = honorList;
	}

	public ShareDataView getShare() {
		return share;
	}
	public void setShare(ShareDataView share) {
		this.share = share;
	}
}
