/*
 * A data holder for one medal row. index starts at 1 instead of Java's default 0, so a row whose
 * index is never set reads as 1.
 */
package com.raltabex.bean;

public class MedalBean {

	private int index = 1;//排名
	private String ranking;//等级
	private String medal;//奖牌数
	
	public String getMedal() {
		return medal;
	}
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setMedal(String medal) {
		this.medal = medal;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	
	
}
