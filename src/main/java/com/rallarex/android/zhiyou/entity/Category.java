/*
 * Read-only pair of a numeric id and a name.
 */
package com.rallarex.android.zhiyou.entity;

public class Category {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
