package com.rallarex.android.zhiyou.entity;

/**
 * 省市区一条:来自 assets/area.json。省的 parentId 为 "0",市、区的 parentId 为上一级的 id
 */
public class City {

	private String id;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}
}
