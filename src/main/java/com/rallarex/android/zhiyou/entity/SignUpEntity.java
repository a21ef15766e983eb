/*
 * Holds one sign-up option: its content, a limit and the count already selected. The counts are
 * Strings, so callers must parse them before comparing.
 */
package com.rallarex.android.zhiyou.entity;

public class SignUpEntity {
	/** 内容 */
	private String content;
	//限制个数
	private String limitCount;
	/** 选中项  */
	private String option;
	/** 已选个数 */
	private String alreadySelectCounts;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLimitCount() {
		return limitCount;
	}
	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getAlreadySelectCounts() {
		return alreadySelectCounts;
	}
	public void setAlreadySelectCounts(String alreadySelectCounts) {
		this.alreadySelectCounts = alreadySelectCounts;
	}
}
