/*
 * Holds one notice's title, content and time as strings; NotifycationAdapter puts all three into a
 * row.
 */
package com.raltabex.bean;

/**
 * 通告
 */
public class Notify {

	private String title;

	/** 通告内容 */
	private String context;

	/**
	 * The time is shown as received, with no parsing.
	 */
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
