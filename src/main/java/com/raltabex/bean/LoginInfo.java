/*
 * Profile of the logged-in user: pic, nickname, levelname, integral, fan and attention counts,
 * intro, email, age, fishname and phonenum. It is Serializable so the whole profile can go into a
 * Bundle. All of its fields are strings or ints, which meets that requirement.
 */
package com.raltabex.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginInfo implements Serializable {

	private String pic;

	private String nickname;

	private String levelname;

	/**
	 * integral, fansCount and attentionCount are ints that default to 0 when unset, while the
	 * string fields default to null.
	 */
	private int integral;

	private int fansCount;

	private int attentionCount;

	private String intro;

	private String email;

	/**
	 * Age is kept as text, not as a number.
	 */
	private String age;

	private String fishname;

	private String phonenum;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFishname() {
		return fishname;
	}

	public void setFishname(String fishname) {
		this.fishname = fishname;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

}
