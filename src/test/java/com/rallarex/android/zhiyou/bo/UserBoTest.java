/*
 * Drives the app's UserBo account calls against a ReplacementServer that is started before each
 * test and stopped after it. Each check uses the call helper, which waits for the answer. Tests
 * compare both the parsed Result and the server's recorded state, for example stored verification
 * codes, tokens and presence.
 */
package com.rallarex.android.zhiyou.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldetec.android.geek.http.Result;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import replacement.ReplacementServer;

/** Account calls through the app's own UserBo, answered by the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UserBoTest {

    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes the call, idles the main looper until its callback ran, and gives the answer. */
    private static Result call(Consumer<NewResultCallBack> request) throws InterruptedException {
        AtomicReference<Result> answer = new AtomicReference<>();
        request.accept(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                answer.set(result);
            }
        });
        // Up to 1000 rounds of a 10 ms sleep followed by idling the main looper, since the
        // callback is delivered there.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        // Logs in to an account that already exists on the server.
        Result ok = call(cb -> UserBo.login("13800000001", "zhiyou2017", cb));
        assertTrue(ok.getErrorMsg(), ok.isSuccess());
        User user = ok.getObj(User.class);
        // The token the app parses must equal the one the server stored for that phone.
        assertEquals(server.state.userByPhone("13800000001").accessToken, user.getAccessToken());
        assertEquals("zy1", user.getHxId());
        assertEquals("星火工作室", user.getCompanyName());
        assertEquals("n", user.getIsNewDevice());

        Result wrong = call(cb -> UserBo.login("13800000001", "zhiyou2018", cb));
        assertFalse(wrong.isSuccess());
        assertEquals("密码错误", wrong.getErrorMsg());
    }

    @Test
    public void registerUsesUpTheCode() throws Exception {
        // The test reads the code from the server's state instead of from a message.
        assertTrue(call(cb -> UserBo.sendVerifyCode("13900001111", "register", cb)).isSuccess());
        String code = server.state.code("13900001111", "register");
        assertEquals(6, code.length());

        // Register with null for the first and fifth arguments.
        Result ok = call(cb -> UserBo.register(null, "13900001111", code, "newpass88", null, cb));
        assertTrue(ok.getErrorMsg(), ok.isSuccess());
        User user = ok.getObj(User.class);
        assertEquals("13900001111", user.getMobileNo());
        assertFalse(user.getHxPassword().isEmpty());
        // A successful registration uses up the code, so the server no longer holds one.
        assertNull(server.state.code("13900001111", "register"));

        // Registering again with the same, now consumed, code is refused.
        Result again = call(cb -> UserBo.register(null, "13900001111", code, "newpass88", null, cb));
        assertFalse(again.isSuccess());
        assertEquals("验证码错误或已失效", again.getErrorMsg());
    }

    @Test
    public void forgottenPasswordNeedsACheckedCode() throws Exception {
        // Resetting the password before any code has been checked is refused.
        Result early = call(cb -> UserBo.forgetPassword("13800000002", "newpass99", "newpass99", cb));
        assertEquals("验证码已失效，请重新获取", early.getErrorMsg());

        assertTrue(call(cb -> UserBo.sendVerifyCode("13800000002", "password", cb)).isSuccess());
        String code = server.state.code("13800000002", "password");
        // checkCode marks the code as checked; forgetPassword takes no code and succeeds only
        // after this step.
        assertTrue(call(cb -> UserBo.checkCode(code, "13800000002", "password", cb)).isSuccess());
        assertTrue(call(cb -> UserBo.forgetPassword("13800000002", "newpass99", "newpass99", cb)).isSuccess());
        assertTrue(call(cb -> UserBo.login("13800000002", "newpass99", cb)).isSuccess());
    }

    @Test
    public void thirdPartyLoginAsksForAPhoneUntilBound() throws Exception {
        // An unknown third-party identity logs in but reports isBoundMobile "n".
        Result unbound = call(cb -> UserBo.thirdLogin("qq", "QQ77", "小七", "", "male", cb));
        assertEquals("n", unbound.getMapStr().get("isBoundMobile"));

        call(cb -> UserBo.sendVerifyCode("13900002222", "thirdRegister", cb));
        String code = server.state.code("13900002222", "thirdRegister");
        // Binding a phone with a third-party registration code creates the account with the given
        // nickname.
        User bound = call(cb -> UserBo.bindMobile("13900002222", code, "qqpass123", "qq", "QQ77", "小七", "", "male", cb))
                .getObj(User.class);
        assertEquals("小七", bound.getNickName());
        // A later third-party login with the same identity returns the same user id.
        assertEquals(bound.getId(), call(cb -> UserBo.thirdLogin("qq", "QQ77", "小七", "", "male", cb)).getObj(User.class).getId());
    }

    @Test
    public void presenceIsRecorded() throws Exception {
        // The logged-in user is cached first, because the presence calls receive no account
        // arguments.
        UserCache.putUser(call(cb -> UserBo.login("13800000001", "zhiyou2017", cb)).getObj(User.class));
        // Holds the server's user record, whose fields are read after each call below.
        replacement.State.User user = server.state.userByPhone("13800000001");
        call(UserBo::startApplication);
        assertEquals("foreground", user.presence);
        call(cb -> UserBo.exitApplication(null, cb));
        assertEquals("background", user.presence);
        // The "logout" reason also clears the server's token for the user.
        call(cb -> UserBo.exitApplication("logout", cb));
        assertEquals("logout", user.presence);
        assertNull(user.accessToken);
    }
}
