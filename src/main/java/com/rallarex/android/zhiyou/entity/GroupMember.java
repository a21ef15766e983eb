/*
 * Holds a guild's member lists, all members and a department subset as MemberInfo lists, with the
 * department label and total count as Strings. Setters keep the list references they receive, so
 * later changes to those lists show through the getters.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

//公会成员
public class GroupMember {

	private List<MemberInfo> allMemberForms;//全部成员

	private List<MemberInfo> departmentForms; //部门

	private String department; //部门文字

	/**
	 * Kept as text and not derived from allMemberForms, so it can differ from that list's size.
	 */
	private String allAccount; //全部人数

	public List<MemberInfo> getAllMemberForms() {
		return allMemberForms;
	}

	public void setAllMemberForms(List<MemberInfo> allMemberForms) {
		this.allMemberForms = allMemberForms;
	}

	public List<MemberInfo> getDepartmentForms() {
		return departmentForms;
	}

	public void setDepartmentForms(List<MemberInfo> departmentForms) {
		this.departmentForms = departmentForms;
	}

	public String getAllAccount() {
		return allAccount;
	}

	public void setAllAccount(String allAccount) {
		this.allAccount = allAccount;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

}
