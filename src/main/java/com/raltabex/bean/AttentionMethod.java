/*
 * A plain holder for two int counters with getter and setter pairs; both counters read zero until
 * a setter runs.
 */
package com.raltabex.bean;

public class AttentionMethod {
 
    private int friendCount;//爱钓友数
    
    private int revertCount;//现在回帖数

	public int getFriendCount() {
    	return friendCount;
    }

    public void setFriendCount(int friendCount) {
    	this.friendCount = friendCount;
    }

	public int getRevertCount() {
		return revertCount;
	}

	public void setRevertCount(int revertCount) {
		this.revertCount = revertCount;
	}
    
	
}
