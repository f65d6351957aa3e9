/*
 * A Serializable sponsor with name, address, pic and a numeric sponsorId. GameInfo keeps these in
 * its sponsor list, so Sponsor must stay serializable for a match to go into a Bundle.
 */
package com.raltabex.bean;

import java.io.Serializable;

/**
 * 赞助商
 */
public class Sponsor implements Serializable {

	private String name;

	private String address;

	private String pic;

	private long sponsorId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(long sponsorId) {
		this.sponsorId = sponsorId;
	}

}
