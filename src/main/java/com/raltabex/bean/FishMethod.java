/*
 * A data holder for one fish-way entry with a name, a position and an id, all Strings. The fields
 * are public, so they can be read directly or through the accessors.
 */
package com.raltabex.bean;

public class FishMethod {

	public String fishName;
	
	public String position;
	
	public String fishWayId;
	
	public String getFishWayId() {
		return fishWayId;
	}

	public void setFishWayId(String fishWayId) {
		this.fishWayId = fishWayId;
	}

	public String getFishName() {
		return fishName;
	}

	public void setFishName(String fishName) {
		this.fishName = fishName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
