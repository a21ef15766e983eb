/*
 * Drives the account screens through whole jobs: login mistakes, device confirmation, the
 * first-login protocol and password change, Weibo binding, phone and invite registration, password
 * reset, logout, presence reporting, the update prompt and token expiry. Each outcome is checked
 * both on screen and in the server's state (server.state). Tests type into a screen, click, and
 * either check the intent it starts with starts or open that screen with follow. Verification
 * codes are read back from the server state by phone and purpose, and asynchronous results are
 * awaited with waitUntil or toastAfter before any assertion.
 */
package com.rallarex.android.zhiyou.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SetActivity;
import com.rallarex.android.zhiyou.control.user.forget.ForgetLoginPasswordStepOneActivity;
import com.rallarex.android.zhiyou.control.user.forget.SetLoginNewPasswordActivity;
import com.rallarex.android.zhiyou.control.user.register.ProtocolActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepOneActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepThreeActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepTwoActivity;
import com.rallarex.android.zhiyou.dialog.FirstLoginDialog;
import com.rallarex.android.zhiyou.dialog.ProtocolDialog;
import com.rallarex.android.zhiyou.dialog.UpdateDialog;
import com.rallarex.android.zhiyou.entity.Key;
import com.rallarex.android.zhiyou.util.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import replacement.State;

/** The account jobs, from the screens that offer them, against the replacement server. */
public class AccountJobsTest extends AppTest {

    private static LoginActivity loginScreen() {
        // Most tests enter here with FORM set to WELCOME; the expired-token test instead opens
        // login from the intent the app built, whose FORM is null.
        return launch(LoginActivity.class, new Intent().putExtra("FORM", "WELCOME"));
    }

    /**
     * Both fields are filled before the click, so the click sees the values just typed; the result
     * arrives later and is awaited by the caller.
     */
    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
    }

    /** Asserts that the activity starts the given screen next, and gives the intent. */
    private static Intent starts(Activity activity, Class<?> expected) {
        Intent next = nextStarted(activity);
        // Only the class name of the started intent is compared, so the target screen is checked
        // without being created, unlike follow.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Dialog shownDialog(Class<? extends Dialog> cls) {
        // Both conditions matter: the latest dialog may still be an earlier one, or the right
        // class before it is shown.
        waitUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private State.User user(String phone) {
        return server.state.userByPhone(phone);
    }

    private String codeFor(String phone, String type) {
        // Codes are keyed by phone and purpose (register, password, bindingDevice, thirdRegister);
        // the wait covers the send request still being handled.
        waitUntil(() -> server.state.code(phone, type) != null);
        return server.state.code(phone, type);
    }

    @Test
    public void loginMistakesAreToldApart() {
        LoginActivity login = loginScreen();
        // The three clicks give three different toasts: empty account, wrong length, then wrong
        // password.
        assertEquals("请输入账号", toastAfter(() -> click(login, R.id.login)));
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "zhiyou");
        // zhiyou has 6 characters, below the 8 to 16 range, so it is refused before the password
        // is compared.
        assertEquals("密码长度不对，应该是8到16位", toastAfter(() -> click(login, R.id.login)));
        // zhiyou2018 has 10 characters and passes the length check, so the refusal now comes from
        // the password itself.
        type(login, R.id.password, "zhiyou2018");
        assertEquals("密码错误", toastAfter(() -> click(login, R.id.login)));
        // No failed attempt may leave a user in the cache.
        assertNull(UserCache.getUser());
    }

    @Test
    public void aNewDeviceIsConfirmedWithTheCodeSentAtLogin() {
        // the app sends this device's MAC address; the server knows only another device of hers
        String mac = StringCache.get(Key.MAC);
        // An empty address would make the later devices.contains check prove nothing.
        assertFalse(mac.isEmpty());
        LoginActivity login = loginScreen();
        login(login, "13800000002", "hanmeimei88");
        // The server does not know this MAC, so login stops at the FirstLoginDialog instead of
        // starting the main screen.
        Dialog dialog = shownDialog(FirstLoginDialog.class);
        View confirm = dialog.findViewById(R.id.confirm);
        // Confirming with an empty code gives a toast and keeps the dialog open.
        assertEquals("验证码没有输", toastAfter(confirm::performClick));

        ((TextView) dialog.findViewById(R.id.code)).setText(codeFor("13800000002", "bindingDevice"));
        confirm.performClick();
        starts(login, MainActivity.class);
        assertFalse(dialog.isShowing());
        // The confirmed login adds this device to the user's list on the server, which is why the
        // second login below needs no code.
        assertTrue(user("13800000002").devices.contains(mac));
        // The chat client is now logged in under the id expected for this user.
        assertEquals("zy2", EMChatManager.getInstance().getCurrentUser());

        // the same device afterwards logs in without a code
        LoginActivity again = loginScreen();
        login(again, "13800000002", "hanmeimei88");
        starts(again, MainActivity.class);
    }

    @Test
    public void aFirstLoginAgreesToTheProtocolAndChangesThePassword() {
        LoginActivity login = loginScreen();
        login(login, "13800000003", "12345678");
        // This user has neither agreed to the protocol nor logged in before, so login leads to the
        // protocol screen with its agree and refuse buttons shown.
        ProtocolActivity protocol = follow(login, ProtocolActivity.class);
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.bt_layout).getVisibility());
        click(protocol, R.id.agree);

        SetLoginNewPasswordActivity set = follow(protocol, SetLoginNewPasswordActivity.class);
        // The notice appears on the first-login path; the reset path asserts it is gone.
        assertEquals(View.VISIBLE, set.findViewById(R.id.notice).getVisibility());
        assertEquals("13800000003", ((TextView) set.findViewById(R.id.phone)).getText().toString());
        type(set, R.id.password, "wangxiaowu5");
        type(set, R.id.confirm_password, "wangxiaowu5");
        assertEquals("修改密码成功", toastAfter(() -> click(set, R.id.submit)));
        starts(set, MainActivity.class);
        State.User u = user("13800000003");
        // The server keeps the new password, marks the protocol agreed and the first login done,
        // and the cached token matches the server's.
        assertEquals("wangxiaowu5", u.password);
        assertEquals("y", u.isAgreeProtocol);
        assertEquals("n", u.isFristLogin);
        assertEquals(u.accessToken, UserCache.getUser().getAccessToken());
    }

    @Test
    public void theProtocolIsReadFromRegisterOrRefusedAtLogin() {
        RegisterActivity register = launch(RegisterActivity.class);
        click(register, R.id.protocol);
        ProtocolActivity read = follow(register, ProtocolActivity.class);
        // Opened from registration, the protocol is for reading only, so the button bar is gone.
        assertEquals(View.GONE, read.findViewById(R.id.bt_layout).getVisibility());

        LoginActivity login = loginScreen();
        login(login, "13800000003", "12345678");
        ProtocolActivity protocol = follow(login, ProtocolActivity.class);
        click(protocol, R.id.refuse);
        // Refusing asks again in a ProtocolDialog; the refusal takes effect through the dialog's
        // own refuse button.
        shownDialog(ProtocolDialog.class).findViewById(R.id.refuse).performClick();
        // Refusal restarts login with FORM TOMAIN, finishes both the protocol and the first login
        // screen, logs chat out and clears the cache, while the server still has the protocol
        // unagreed.
        assertEquals("TOMAIN", starts(protocol, LoginActivity.class).getStringExtra("FORM"));
        assertTrue(protocol.isFinishing() && login.isFinishing());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertNull(UserCache.getUser());
        assertEquals("n", user("13800000003").isAgreeProtocol);
    }

    @Test
    public void aWeiboAccountBindsAPhoneThenLogsInAtOnce() {
        LoginActivity login = loginScreen();
        // The click waits until the Weibo button is visible; clicking a hidden view would not show
        // that the button is offered.
        waitUntil(() -> login.findViewById(R.id.sina_login).getVisibility() == View.VISIBLE);
        click(login, R.id.sina_login);
        // A Weibo account with no phone is sent to RegisterActivity used as a bind form, which the
        // title shows.
        RegisterActivity bind = follow(login, RegisterActivity.class);
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.title)).getText().toString());
        type(bind, R.id.mobile, "13900003333");
        click(bind, R.id.send);
        type(bind, R.id.code, codeFor("13900003333", "thirdRegister"));
        type(bind, R.id.password, "weibo2018");
        ((CheckBox) bind.findViewById(R.id.agree)).setChecked(true);
        click(bind, R.id.register);
        starts(bind, MainActivity.class);
        State.User u = user("13900003333");
        // The server links the third-party id with a weibo: prefix and gives a Weibo-based
        // nickname.
        assertTrue(u.thirdIds.get(0).startsWith("weibo:"));
        assertTrue(u.nickName.startsWith("微博用户"));

        // With chat and cache cleared, the same Weibo account now goes straight to the main screen
        // because its id is linked.
        EMChatManager.getInstance().logout();
        UserCache.clean();
        LoginActivity again = loginScreen();
        waitUntil(() -> again.findViewById(R.id.sina_login).getVisibility() == View.VISIBLE);
        click(again, R.id.sina_login);
        starts(again, MainActivity.class);
        // The cached user is the account created by binding, not a new one.
        assertEquals(u.id, UserCache.getUser().getId());
    }

    @Test
    public void aPhoneRegistersWithACode() {
        LoginActivity login = loginScreen();
        click(login, R.id.register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // 1390000444 has ten digits; the send is rejected, settle lets any request finish, and the
        // server holds no code for it.
        type(register, R.id.mobile, "1390000444");
        click(register, R.id.send);
        settle();
        assertNull(server.state.code("1390000444", "register"));

        type(register, R.id.mobile, "13900004444");
        click(register, R.id.send);
        type(register, R.id.code, codeFor("13900004444", "register"));
        type(register, R.id.password, "newbie2018");
        // pass_state shows the password as plain text, which HideReturnsTransformationMethod
        // marks.
        click(register, R.id.pass_state);
        assertTrue(((TextView) register.findViewById(R.id.password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        // Register stays disabled until the agreement box is ticked.
        assertFalse(register.findViewById(R.id.register).isEnabled());
        ((CheckBox) register.findViewById(R.id.agree)).setChecked(true);
        click(register, R.id.register);
        // A new phone account goes to authentication with FORM TOMAIN rather than straight to the
        // main screen.
        assertEquals("TOMAIN", starts(register, AuthenticationActivity.class).getStringExtra("FORM"));
        assertEquals("newbie2018", user("13900004444").password);
        assertEquals("13900004444", UserCache.getUser().getMobileNo());
    }

    @Test
    public void anInviteCodeRegistersInThreeSteps() {
        LoginActivity login = loginScreen();
        click(login, R.id.invite_register);
        RegisterStepOneActivity one = follow(login, RegisterStepOneActivity.class);
        type(one, R.id.invitation_code, "ZY0000XX");
        type(one, R.id.phone, "13900005555");
        // An unknown invitation code is refused before any code is sent.
        assertEquals("邀请码不存在", toastAfter(() -> click(one, R.id.submit)));
        type(one, R.id.invitation_code, "ZY8K2M4P");
        click(one, R.id.submit);

        RegisterStepTwoActivity two = follow(one, RegisterStepTwoActivity.class);
        assertEquals("邀请码注册", ((TextView) two.findViewById(R.id.title)).getText().toString());
        String code = codeFor("13900005555", "register");
        // A code one character short leaves submit disabled.
        type(two, R.id.code, code.substring(1));
        assertFalse(two.findViewById(R.id.submit).isEnabled());
        type(two, R.id.code, code);
        click(two, R.id.submit);

        RegisterStepThreeActivity three = follow(two, RegisterStepThreeActivity.class);
        type(three, R.id.password, "invited2018");
        type(three, R.id.confirm_password, "invited2018");
        click(three, R.id.submit);
        starts(three, AuthenticationActivity.class);
        // The server records the owner of the invitation code as inviter, here user id 1.
        assertEquals("1", user("13900005555").invitedBy);
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        LoginActivity login = loginScreen();
        click(login, R.id.forget);
        ForgetLoginPasswordStepOneActivity one = follow(login, ForgetLoginPasswordStepOneActivity.class);
        type(one, R.id.phone, "13800000002");
        click(one, R.id.submit);
        RegisterStepTwoActivity two = follow(one, RegisterStepTwoActivity.class);
        // The reset reuses RegisterStepTwoActivity; the title tells the flows apart, and the code
        // purpose is password.
        assertEquals("忘记登录密码", ((TextView) two.findViewById(R.id.title)).getText().toString());
        type(two, R.id.code, codeFor("13800000002", "password"));
        click(two, R.id.submit);

        SetLoginNewPasswordActivity set = follow(two, SetLoginNewPasswordActivity.class);
        assertEquals(View.GONE, set.findViewById(R.id.notice).getVisibility());
        type(set, R.id.password, "hanmeimei99");
        type(set, R.id.confirm_password, "hanmeimei98");
        assertEquals("2次密码输入不一致，请重新输入", toastAfter(() -> click(set, R.id.submit)));
        type(set, R.id.confirm_password, "hanmeimei99");
        assertEquals("修改密码成功，请重新登录", toastAfter(() -> click(set, R.id.submit)));
        // Success finishes all three reset screens and returns to the still-open login screen
        // instead of starting the main screen.
        assertTrue(one.isFinishing() && two.isFinishing() && set.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("hanmeimei99", user("13800000002").password);
    }

    @Test
    public void settingsLogOut() {
        loginAs("13800000001", "zhiyou2017");
        UserCenterActivity center = launch(UserCenterActivity.class);
        click(center, R.id.set_layout);
        SetActivity set = follow(center, SetActivity.class);
        click(set, R.id.login_out);
        // Logout restarts login with FORM TOMAIN and finishes settings and the centre.
        assertEquals("TOMAIN", starts(set, LoginActivity.class).getStringExtra("FORM"));
        assertTrue(set.isFinishing() && center.isFinishing());
        // The cache is cleared asynchronously, so it is awaited before the server's logout
        // presence and removed token are checked.
        waitUntil(() -> UserCache.getUser() == null);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("logout", user("13800000001").presence);
        assertNull(user("13800000001").accessToken);
    }

    @Test
    public void goingToTheBackgroundAndBackIsReported() {
        loginAs("13800000001", "zhiyou2017");
        State.User u = user("13800000001");
        // setup creates and resumes the screen, after which the app reports foreground.
        ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
        waitUntil(() -> "foreground".equals(u.presence));

        // The importance is set before each lifecycle step, so what the app reads from the
        // activity manager during that step already matches it.
        importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        set.pause().stop();
        waitUntil(() -> "background".equals(u.presence));
        importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        set.restart().resume();
        waitUntil(() -> "foreground".equals(u.presence));
    }

    private static void importance(int importance) {
        // Replaces the shadow ActivityManager's process list with a single entry for this process
        // at the given importance.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aHigherVersionOnTheServerPromptsAnUpdate() {
        // A version code of 2 on the server makes the login screen show an UpdateDialog on
        // opening.
        server.state.config.put("androidVersionCode", 2);
        loginScreen();
        Dialog update = shownDialog(UpdateDialog.class);
        assertEquals("1.新增公会公告\n2.修复已知问题\n", ((TextView) update.findViewById(R.id.content)).getText().toString());
        update.findViewById(R.id.submit).performClick();
        assertFalse(update.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Accepting closes the dialog and starts UpdateService with the server's androidDownload
        // value as its URL.
        assertEquals(server.state.config.get("androidDownload"), service.getStringExtra("URL"));
    }

    @Test
    public void anExpiredTokenSendsTheUserBackToLogIn() {
        loginAs("13800000001", "zhiyou2017");
        State.User u = user("13800000001");
        // The lock is taken on the state object the server works on, so the new login does not
        // interleave with a request; the fresh login replaces the token the app cached.
        synchronized (server.state) {
            server.state.login(u); // logged in on another phone: the cached token no longer works
        }
        // Earlier toasts are cleared, so the latest toast can only come from the expiry.
        ShadowToast.reset();
        SetActivity set = launch(SetActivity.class);
        Intent next = starts(set, LoginActivity.class);
        // Expiry reopens login without FORM, unlike logout and refusal, which pass TOMAIN.
        assertNull(next.getStringExtra("FORM"));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserCache.getUser());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login(login, "13800000001", "zhiyou2017");
        waitUntil(login::isFinishing);
        // Opened from that intent, a successful login finishes with RESULT_OK instead of starting
        // the main screen, and the new server token is cached.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(u.accessToken, UserCache.getUser().getAccessToken());
    }
}
