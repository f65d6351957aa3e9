/*
 * A data holder that pairs an int rank position, which defaults to 0, with two String fields for a
 * ranking value and a name. The fields are public and are also exposed through accessors.
 */
package com.raltabex.bean;

public class RankBean {

	public int rankIndex;
	
	public String ranking;

	public String rangkingName;

	public int getRankIndex() {
		return rankIndex;
	}

	public void setRankIndex(int rankIndex) {
		this.rankIndex = rankIndex;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getRangkingName() {
		return rangkingName;
	}

	public void setRangkingName(String rangkingName) {
		this.rangkingName = rangkingName;
	}
	
	
}
