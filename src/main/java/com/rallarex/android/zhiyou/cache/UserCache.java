/*
 * Stores the logged-in user as JSON under "USER" and keeps the parsed object until the stored text
 * changes.
 */
package com.rallarex.android.zhiyou.cache;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.rallarex.android.zhiyou.entity.User;

/**
 * 登录用户:以JSON存在 StringCache 里,重启应用后仍在。未登录时 getUser() 为 null。
 * 存的内容不变时,getUser() 每次给同一个 User,调用者对它的改动大家都看得到(UpdateUserInfoActivity 只改不存);
 * 要在下次启动时还在,须 putUser
 */
public class UserCache {

	private static final String USER = "USER";

	private static User user;
	private static String userJson;

	public static void putUser(User newUser) {
		user = newUser;
		// Recording the text just written lets the next getUser skip parsing and return this same
		// object.
		userJson = JSONUtil.toString(newUser);
		StringCache.put(USER, userJson);
	}

	public static User getUser() {
		String json = StringCache.get(USER);
		if (json == null) {
			user = null;
		} else if (!json.equals(userJson)) {
			// Stored JSON that fails to parse gives null, the same as not logged in.
			user = JSONUtil.getObj(json, User.class);
		}
		userJson = json;
		return user;
	}

	public static void clean() {
		user = null;
		userJson = null;
		StringCache.remove(USER);
	}

	/** 是否加入了公会 */
	public static boolean isGuild() {
		// A logged-in user is required; with none, getUser() is null and this throws
		// NullPointerException.
		return "y".equals(getUser().getIsGuild());
	}
}
