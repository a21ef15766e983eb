/*
 * Pins the string conversions the screens rely on: taking a number out of a hint, joining lists
 * with commas or semicolons, and splitting them back into lists.
 */
package com.rallarex.android.zhiyou.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void conversionsTheScreensSendAndRead() {
		// 经验提示里的数字给 AnimDialog
		assertEquals("5", StringUtil.getNumStr("经验+5"));
		// With two numbers the result is 12, the first one; with no number it is an empty string.
		assertEquals("12", StringUtil.getNumStr("获得12点经验,3钻石"));
		assertEquals("", StringUtil.getNumStr("报名成功"));
		// 购物车、选人用 ",",图片路径用 ";"
		assertEquals("3,4", StringUtil.listToString(Arrays.asList("3", "4")));
		assertEquals("task/a.jpg;task/b.jpg", StringUtil.listToStringBySemicolon(Arrays.asList("task/a.jpg", "task/b.jpg")));
		// 商品评论的图片(AddCommentActivity 用 "," 连起来)
		assertEquals(Arrays.asList("http://i/a.jpg", "http://i/b.jpg"), StringUtil.strToList("http://i/a.jpg,http://i/b.jpg"));
		// 更新说明一条一行
		assertEquals(Arrays.asList("1.修复问题", "2.优化体验"), StringUtil.getDatas("1.修复问题;2.优化体验"));
		// Null input gives an empty list, not null.
		assertTrue(StringUtil.getDatas(null).isEmpty());
	}
}
