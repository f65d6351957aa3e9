/*
 * Holds one comment from the user's reply list: its text, time, author nickname and avatar, and
 * for replies the parent author. All fields are plain values filled through setters.
 */
package com.raltabex.bean;

/**
 * 我的回复中的评论
 */
public class Comment {

	private String comment;

	private String createTime;

	private String nickname;

	private String userPic;

	/** "Y" 为回复别人的评论 */
	private String parent;

	/**
	 * Nickname of the author being replied to; it matters when parent marks this comment as a
	 * reply.
	 */
	private String parentNickname;

	private long id;

	private long userId;

	private long parentUserId;

	private boolean flag;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParentNickname() {
		return parentNickname;
	}

	public void setParentNickname(String parentNickname) {
		this.parentNickname = parentNickname;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setParentUserId(long parentUserId) {
		this.parentUserId = parentUserId;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
