/*
 * Named group holding a list of SearchEntity items; both fields are plain get/set properties, and
 * the list is stored by reference exactly as passed.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

public class FriendGroup {

	private List<SearchEntity> groupList;
	private String groupName;

	public List<SearchEntity> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<SearchEntity> groupList) {
		this.groupList = groupList;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
