/*
 * Checks that UserCache keeps the logged-in user in memory and also as a string under
 * StringCache's "USER" key. A simulated restart therefore yields an equal but new object, and
 * clean() clears both copies. A second test reads the version code that Robolectric takes from the
 * manifest.
 */
package com.rallarex.android.zhiyou.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.rallarex.android.zhiyou.BaseApplication;
import com.rallarex.android.zhiyou.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

	@Test
	public void theLoggedInUserOutlivesARestartUntilCleaned() {
		assertNull(UserCache.getUser());
		User user = JSONUtil.getObj("{\"id\":\"7\",\"accessToken\":\"t1\",\"isGuild\":\"n\"}", User.class);
		UserCache.putUser(user);
		// getUser hands back the very instance that was put, which is why edits made later without
		// calling putUser are still visible.
		assertSame(user, UserCache.getUser());
		assertFalse(UserCache.isGuild());
		// 改了不存(UpdateUserInfoActivity)也能看到
		user.setNickName("新名字");
		assertEquals("新名字", UserCache.getUser().getNickName());
		user.setIsGuild("y");
		UserCache.putUser(user);

		// 重启:内存里的没了,存下的还在,读出来是新的对象
		String stored = StringCache.get("USER");
		UserCache.clean();
		StringCache.put("USER", stored);
		User restored = UserCache.getUser();
		assertNotSame(user, restored);
		assertEquals("t1", restored.getAccessToken());
		assertEquals("7", restored.getId());
		// The flag is "y" here, which shows that the second putUser rewrote the stored string with
		// the updated user.
		assertTrue(UserCache.isGuild());

		// 退出登录 / token 失效
		UserCache.clean();
		assertNull(UserCache.getUser());
		assertNull(StringCache.get("USER"));
	}

	@Test
	public void theInstalledVersionCodeIsTheManifests() {
		assertEquals(1, BaseApplication.getPackageVersionCode());
	}
}
