/*
 * A fishing post as it moves between the server, a local cache and the screens: author, content,
 * catch details, location, picture, counters and the post it was taken from. It is Serializable,
 * so a whole post can go into a Bundle, as FishingSpotsFragment does when opening
 * InvitationInfoActivity. postSuccess and picArrayPath describe the local sending state of a post.
 * The other fields mirror server data as strings.
 */
package com.raltabex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 钓贴
 */
public class PostInfo implements Serializable {

	/** 发帖状态: 1 已在服务器上, 2 发送失败, 3 发送中 */
	private int postSuccess;

	/**
	 * Every server field, counts and coordinates included, is a String. Numeric use needs parsing
	 * by the caller, and a missing value reads as null rather than 0.
	 */
	private String id;

	private String createTime;

	private String username;

	private String userPic;

	private String phonenum;

	private String levelname;

	private String userRanking;

	private String attention;

	private String content;

	/**
	 * type is text; this class gives it no fixed set of values.
	 */
	private String type;

	private String postLevel;

	private String fishWayName;

	/**
	 * location is text kept apart from gpsX and gpsY; setting one never updates the others.
	 */
	private String location;

	private String weather;

	private String fishId;

	/**
	 * gpsX and gpsY are coordinate text; nothing in this class says which one is latitude.
	 */
	private String gpsX;

	private String gpsY;

	private String equipmentId;

	private String equipmentName;

	private String quantity;

	private String fishLength;

	private String fishQuantity;

	private String lengthFingerling;

	private String quanFingerling;

	/**
	 * Width and height arrive as text, so a caller must parse them before using them as sizes.
	 */
	private String picPath;

	private String picWidth;

	private String picHeight;

	/**
	 * commentCount, praiseCount and hitCount are strings too. Changing one locally means parsing
	 * it and formatting it back.
	 */
	private String commentCount;

	private String praiseCount;

	private String hitCount;

	/**
	 * Kept as strings; this class does not check their values.
	 */
	private String postsPraise;

	private String postsCollect;

	/**
	 * original, originalPostsId, originalUserId and originalNickname refer to the post this one
	 * came from. All four stay null when they are never set.
	 */
	private String original;

	private String originalPostsId;

	private String originalUserId;

	private String originalNickname;

	private String shareContent;

	/** 未上传帖子的本地图片路径 */
	private String[] picArrayPath;

	/** 元素为 Sponsor; 缓存中读出的帖子不设赞助商, 所以初始为空列表而非 null */
	private List<Object> sponsors = new ArrayList<Object>();

	/**
	 * Despite the is prefix, this returns the int state, so callers compare it with 1, 2 or 3.
	 */
	public int isPostSuccess() {
		return postSuccess;
	}

	/**
	 * No check is made; values outside 1 to 3 are stored as given.
	 */
	public void setPostSuccess(int postSuccess) {
		this.postSuccess = postSuccess;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getUserRanking() {
		return userRanking;
	}

	public void setUserRanking(String userRanking) {
		this.userRanking = userRanking;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPostLevel() {
		return postLevel;
	}

	public void setPostLevel(String postLevel) {
		this.postLevel = postLevel;
	}

	public String getFishWayName() {
		return fishWayName;
	}

	public void setFishWayName(String fishWayName) {
		this.fishWayName = fishWayName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getFishId() {
		return fishId;
	}

	public void setFishId(String fishId) {
		this.fishId = fishId;
	}

	public String getGpsX() {
		return gpsX;
	}

	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}

	public String getGpsY() {
		return gpsY;
	}

	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getFishLength() {
		return fishLength;
	}

	public void setFishLength(String fishLength) {
		this.fishLength = fishLength;
	}

	public String getFishQuantity() {
		return fishQuantity;
	}

	public void setFishQuantity(String fishQuantity) {
		this.fishQuantity = fishQuantity;
	}

	public String getLengthFingerling() {
		return lengthFingerling;
	}

	public void setLengthFingerling(String lengthFingerling) {
		this.lengthFingerling = lengthFingerling;
	}

	public String getQuanFingerling() {
		return quanFingerling;
	}

	public void setQuanFingerling(String quanFingerling) {
		this.quanFingerling = quanFingerling;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(String picWidth) {
		this.picWidth = picWidth;
	}

	public String getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(String picHeight) {
		this.picHeight = picHeight;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getHitCount() {
		return hitCount;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public String getPostsPraise() {
		return postsPraise;
	}

	public void setPostsPraise(String postsPraise) {
		this.postsPraise = postsPraise;
	}

	public String getPostsCollect() {
		return postsCollect;
	}

	public void setPostsCollect(String postsCollect) {
		this.postsCollect = postsCollect;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getOriginalPostsId() {
		return originalPostsId;
	}

	public void setOriginalPostsId(String originalPostsId) {
		this.originalPostsId = originalPostsId;
	}

	public String getOriginalUserId() {
		return originalUserId;
	}

	public void setOriginalUserId(String originalUserId) {
		this.originalUserId = originalUserId;
	}

	public String getOriginalNickname() {
		return originalNickname;
	}

	public void setOriginalNickname(String originalNickname) {
		this.originalNickname = originalNickname;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Returns the array itself, so edits through it change this post.
	 */
	public String[] getPicArrayPath() {
		return picArrayPath;
	}

	/**
	 * Stored without copying, so a caller that later edits its array changes this post's paths.
	 */
	public void setPicArrayPath(String[] picArrayPath) {
		this.picArrayPath = picArrayPath;
	}

	/**
	 * Returns the live list; elements are typed Object, so readers cast each one to Sponsor.
	 */
	public List<Object> getSponsors() {
		return sponsors;
	}

	/**
	 * Passing null replaces the empty default, so getSponsors then returns null.
	 */
	public void setSponsors(List<Object> sponsors) {
		this.sponsors = sponsors;
	}

}
