/*
 * Serializable record for one match, holding its schedule, location, contact, pictures, sponsors
 * and a set of post-style catch fields. Being Serializable lets a whole match be put into a
 * Bundle. Every field, including each Sponsor in the list, must therefore stay serializable. The
 * first block of fields has getters and setters, while the later catch and picture fields have
 * getters only.
 */
package com.raltabex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事
 */
public class GameInfo implements Serializable {

	private String id;

	private String title;

	private String content;

	/**
	 * Start, end and later times are kept as text exactly as received; nothing here parses or
	 * orders them.
	 */
	private String startTime;

	private String endTime;

	private String laterTime;

	private String location;

	/** 0 未参加, 1 已参加 */
	private int ifApply;

	private String level;

	/**
	 * Kept as a string; this class does not interpret its value.
	 */
	private String open;

	private String phonenum;

	private String picPath;

	private String userPic;

	private String username;

	private String userLevel;

	/**
	 * Starts as an empty ArrayList, so callers can iterate without a null check. setSponsors
	 * replaces it outright.
	 */
	private List<Sponsor> sponsors = new ArrayList<Sponsor>();

	private String attention;

	private String createTime;

	private String equipmentName;

	private String fishLength;

	private String fishQuantity;

	private String fishWayName;

	private String lengthFingerling;

	private String original;

	private String picHeight;

	private String picWidth;

	private String postLevel;

	private String postsPraise;

	private String quanFingerling;

	private String quantity;

	private String shareContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLaterTime() {
		return laterTime;
	}

	public void setLaterTime(String laterTime) {
		this.laterTime = laterTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIfApply() {
		return ifApply;
	}

	/**
	 * No range check is made; values other than 0 or 1 are stored as given.
	 */
	public void setIfApply(int ifApply) {
		this.ifApply = ifApply;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter this match's sponsors.
	 */
	public List<Sponsor> getSponsors() {
		return sponsors;
	}

	public void setSponsors(List<Sponsor> sponsors) {
		this.sponsors = sponsors;
	}

	/**
	 * From here on only getters exist, so an object built only through this class's setters leaves
	 * these fields null.
	 */
	public String getAttention() {
		return attention;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public String getFishLength() {
		return fishLength;
	}

	public String getFishQuantity() {
		return fishQuantity;
	}

	public String getFishWayName() {
		return fishWayName;
	}

	public String getLengthFingerling() {
		return lengthFingerling;
	}

	public String getOriginal() {
		return original;
	}

	public String getPicHeight() {
		return picHeight;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public String getPostLevel() {
		return postLevel;
	}

	public String getPostsPraise() {
		return postsPraise;
	}

	public String getQuanFingerling() {
		return quanFingerling;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getShareContent() {
		return shareContent;
	}

}
