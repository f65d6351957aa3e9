/*
 * A data holder for one entry of AttentionHandler.friendList, with eight String fields covering
 * id, picture path, nickname, intro, level name, fish-way ranking, phone number and posting fish
 * way, each with a getter and a setter. Every field is null until its setter runs.
 */
package com.raltabex.bean;

public class MyFriend {

	/**
	 * The id is a String here, unlike the long id of PostsRevert and the Long id of RankingUser,
	 * so ids move between these types only after conversion.
	 */
	private String id;
	
	private String picPath;
	
	private String nickname;
	
	private String intro;
	
	private String levelname;
	
	private String fishwayRanking;
	
	private String phonenum;
	
	private String postsFishway;
	
	public String getFishwayRanking() {
		return fishwayRanking;
	}

	public void setFishwayRanking(String fishwayRanking) {
		this.fishwayRanking = fishwayRanking;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPostsFishway() {
		return postsFishway;
	}

	public void setPostsFishway(String postsFishway) {
		this.postsFishway = postsFishway;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	
	
}
