/*
 * One comment under a post: id, time, commenter avatar, nickname and userId, and the text, all
 * held as strings.
 */
package com.raltabex.bean;

/**
 * 帖子评论
 */
public class InvitationComment {

	private String id;

	private String createTime;

	private String userPic;

	private String comment;

	private String nickname;

	/**
	 * Unlike Comment, the ids here are strings, not longs.
	 */
	private String userId;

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

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
