/*
 * Empty class with no fields or methods, so it carries no data of its own.
 */
package com.rallarex.android.zhiyou.entity;

public class DataDict {
}
