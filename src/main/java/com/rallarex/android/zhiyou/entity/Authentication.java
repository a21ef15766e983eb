/*
 * A Serializable holder for one user's identity check: real name, ID card number, the front and
 * back card images, and the verification flag. Each is a String with plain accessors.
 */
package com.rallarex.android.zhiyou.entity;

import java.io.Serializable;

//个人认证信息实体类
public class Authentication implements Serializable {

	/**
	 * No serialVersionUID is declared, so adding, removing or renaming fields changes the default
	 * one and stops earlier serialized copies from being read back.
	 */
	private String realName;// 真实姓名

	/**
	 * Kept as text; this class gives its values no meaning and checks nothing.
	 */
	private String userApprove;// 是否认证
	
	private String accountResrpic;// 身份证反面

	private String accountFrontpic;// 身份证正面
	
	private String identityCard;// 身份证号码
	
	public String getRealName() {
		return realName;
	}
	
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserApprove() {
		return userApprove;
	}

	public void setUserApprove(String userApprove) {
		this.userApprove = userApprove;
	}
	
	public String getAccountResrpic() {
		return accountResrpic;
	}
	
	public void setAccountResrpic(String accountResrpic) {
		this.accountResrpic = accountResrpic;
	}
	
	public String getAccountFrontpic() {
		return accountFrontpic;
	}
	
	public void setAccountFrontpic(String accountFrontpic) {
		this.accountFrontpic = accountFrontpic;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
}
