/*
 * Profile record with access and hx credentials, personal, company and group details, push
 * settings and several flag strings. Fields with setters (avatar, birthday, push settings,
 * company, function, group, industry, memberInfo, nickName, sex, isGuild) can be edited in place;
 * id, accessToken, hxId, hxPassword, mobileNo, realName and three of the is* flags have getters
 * only; blackList and email have setters only.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

public class User {

	/**
	 * Getter only, so the token cannot be replaced through this object.
	 */
	private String accessToken;
	private String avatarUrl;
	private String birthday;
	private String chatPush;
	private String companyName;
	private String friendPush;
	private String functionName;
	private String groupAvatarUrl;
	private String groupId;
	private String groupName;
	private String hxId;
	/**
	 * hxId and hxPassword are read-only here, and nothing in this class changes them.
	 */
	private String hxPassword;
	private String id;
	private String industryName;
	/**
	 * The is* flags and the push settings are Strings, not booleans, so any check on them has to
	 * compare text values.
	 */
	private String isAgreeProtocol;
	private String isFristLogin;
	private String isNewDevice;
	/**
	 * A String here, not a MemberInfo object; setMemberInfo replaces the whole text.
	 */
	private String memberInfo;
	private String mobileNo;
	private String nickName;
	private String realName;
	private String sex;
	/**
	 * blackList and email can be set but have no getters in this class; the list is stored by
	 * reference, not copied.
	 */
	private List<String> blackList;
	private String email;
	/**
	 * isGuild is the only is* flag with a setter.
	 */
	private String isGuild;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getChatPush() {
		return chatPush;
	}

	public void setChatPush(String chatPush) {
		this.chatPush = chatPush;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFriendPush() {
		return friendPush;
	}

	public void setFriendPush(String friendPush) {
		this.friendPush = friendPush;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getGroupAvatarUrl() {
		return groupAvatarUrl;
	}

	public void setGroupAvatarUrl(String groupAvatarUrl) {
		this.groupAvatarUrl = groupAvatarUrl;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHxId() {
		return hxId;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public String getId() {
		return id;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getIsAgreeProtocol() {
		return isAgreeProtocol;
	}

	public String getIsFristLogin() {
		return isFristLogin;
	}

	public String getIsNewDevice() {
		return isNewDevice;
	}

	public String getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(String memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBlackList(List<String> blackList) {
		this.blackList = blackList;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsGuild() {
		return isGuild;
	}

	public void setIsGuild(String isGuild) {
		this.isGuild = isGuild;
	}
}
