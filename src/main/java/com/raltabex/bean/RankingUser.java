/*
 * A data holder for one user together with ranking data. It carries the same profile fields by
 * name as MyFriend, four ranking strings (ranking, rankServer, rank and fishwayRanking), and two
 * boolean flags. Each String and the id stay null until set, while the booleans default to false.
 */
package com.raltabex.bean;

public class RankingUser {

	/**
	 * The id is a boxed Long, so it is null until set, and unboxing an unset id into a long throws
	 * NullPointerException.
	 */
	private Long id;
	
	private String phonenum;
	
	private String nickname;
	
	private String levelname;
	
	private String intro;
	
	private String userPic;
	
	/**
	 * ranking, rankServer and rank are three independent strings, each with its own accessors;
	 * setting one leaves the others unchanged.
	 */
	private String ranking;
	
	private String rankServer;
	
	/**
	 * The accessors for this field are named isSelected and setSelected, so JavaBeans
	 * introspection sees a property named selected rather than isSelected.
	 */
	private boolean isSelected;
	
	/**
	 * The getter isIfApply follows the boolean "is" prefix, so introspection sees this property as
	 * ifApply.
	 */
	private boolean ifApply;
	
	private String fishwayRanking;
	
	private String postsFishway;
	
	private String rank;
	
	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPostsFishway() {
		return postsFishway;
	}

	public void setPostsFishway(String postsFishway) {
		this.postsFishway = postsFishway;
	}

	public String getFishwayRanking() {
		return fishwayRanking;
	}

	public void setFishwayRanking(String fishwayRanking) {
		this.fishwayRanking = fishwayRanking;
	}

	public boolean isIfApply() {
		return ifApply;
	}

	public void setIfApply(boolean ifApply) {
		this.ifApply = ifApply;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * The parameter shadows the field, so the this. qualifier is what makes the assignment reach
	 * the field.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getRankServer() {
		return rankServer;
	}

	public void setRankServer(String rankServer) {
		this.rankServer = rankServer;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	
	
}
