/*
 * A data holder for one reply entry: the poster's picture, name and user id, the reply's own id,
 * its creation time and its content. The two ids are primitive longs, so an unset id reads as 0
 * rather than null.
 */
package com.raltabex.bean;

public class PostsRevert {

	private String userPic;
	
	private long id;
	
	private long postsUserId;
	
	private String postsUser;
	
	/**
	 * The time is kept as unparsed text, so comparing times requires parsing first; plain string
	 * order matches time order only for fixed-width formats.
	 */
	private String createTime;
	
	private String postsContent;

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	

	public long getPostsUserId() {
		return postsUserId;
	}

	public void setPostsUserId(long postsUserId) {
		this.postsUserId = postsUserId;
	}

	public String getPostsUser() {
		return postsUser;
	}

	public void setPostsUser(String postsUser) {
		this.postsUser = postsUser;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPostsContent() {
		return postsContent;
	}

	public void setPostsContent(String postsContent) {
		this.postsContent = postsContent;
	}
	

}
