/*
 * Getter-only pair of a content string and an optionForms string.
 */
package com.rallarex.android.zhiyou.entity;

public class SignUpDetailEntity {

	private String content;
	private String optionForms;

	public String getContent() {
		return content;
	}

	public String getOptionForms() {
		return optionForms;
	}
}
