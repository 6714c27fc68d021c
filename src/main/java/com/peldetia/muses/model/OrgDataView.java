/*
 * Bean for one ranking row: an organisation name and an int count that defaults to 0.
 */
package com.peldetia.muses.model;

/**
 * A row of the organisation ranking.
 */
public class OrgDataView {
	private String orgName;
	private int count;

	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
