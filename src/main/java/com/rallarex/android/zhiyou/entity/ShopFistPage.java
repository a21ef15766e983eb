/*
 * Carries one shop page payload: an isMall flag, a level requirement string and two lists. The
 * getters return the stored list references as they are, and each is null until set.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

public class ShopFistPage {
	private String isMall;
	private String levelRequirements;
	private List<DataDict> dataDict;
	private List<GoodsList> goodsList;
	public String getIsMall() {
		return isMall;
	}
	public void setIsMall(String isMall) {
		this.isMall = isMall;
	}
	public String getLevelRequirements() {
		return levelRequirements;
	}
	public void setLevelRequirements(String levelRequirements) {
		this.levelRequirements = levelRequirements;
	}
	public List<DataDict> getDataDict() {
		return dataDict;
	}
	public void setDataDict(List<DataDict> dataDict) {
		this.dataDict = dataDict;
	}
	public List<GoodsList> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<GoodsList> goodsList) {
		this.goodsList = goodsList;
	}
	
	
}
