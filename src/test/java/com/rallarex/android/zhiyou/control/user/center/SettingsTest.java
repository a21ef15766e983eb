/*
 * Covers the settings screens reached from the user centre: security, feedback, push switches and
 * about. Each test logs in through settings and acts on one screen. It then checks the toast, the
 * server record or the local caches. The trade-password row opens the create screen or the update
 * screen depending on whether a pay password exists, and the tests rely on that switch.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;
import com.rallarex.android.zhiyou.control.user.center.set.AboutActivity;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;
import com.rallarex.android.zhiyou.control.user.center.set.FeedbackActivity;
import com.rallarex.android.zhiyou.control.user.center.set.PushSetActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SafeActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SetActivity;
import com.rallarex.android.zhiyou.control.user.center.set.UpdateBuyPasswordActivity;
import com.rallarex.android.zhiyou.control.user.center.set.UpdateLoginPasswordActivity;
import com.rallarex.android.zhiyou.control.user.register.CheckCodeActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepTwoActivity;

import org.junit.Test;

import replacement.ChatApi;
import replacement.UserApi;

/** Settings: login and trade passwords, feedback, push settings, about. */
public class SettingsTest extends CentreTest {

    /**
     * Logs in through the centre and opens settings from the centre's row.
     */
    private SetActivity settings(String phone, String password) {
        return open(centre(phone, password), R.id.set_layout, SetActivity.class);
    }

    /**
     * A mismatch between the two new passwords keeps submit disabled. Once they match, the old
     * password is checked only after the click.
     */
    @Test
    public void changeTheLoginPasswordThenLogInAgain() {
        UpdateLoginPasswordActivity change = open(open(settings(LEI, LEI_PW), R.id.safe_layout, SafeActivity.class),
                R.id.login_password, UpdateLoginPasswordActivity.class);
        type(change, R.id.oldPassword, "zhiyou2016");
        type(change, R.id.password, "newpass2017");
        type(change, R.id.nPassword, "newpass2018");
        assertFalse(change.findViewById(R.id.submit).isEnabled());
        type(change, R.id.nPassword, "newpass2017");
        // A wrong old password passes the form's checks and is refused with a toast.
        assertEquals("原密码错误", toastAfter(() -> click(change, R.id.submit)));
        type(change, R.id.oldPassword, LEI_PW);
        assertEquals("修改成功,请重新登录", toastAfter(() -> click(change, R.id.submit)));
        // After success the next screen is the login screen, launched with FORM set to "TOMAIN".
        assertEquals("TOMAIN", next(change, LoginActivity.class).getIntent().getStringExtra("FORM"));
        assertEquals("newpass2017", user(LEI).password);
        // Logging in with the new password confirms the server took it.
        loginAs(LEI, "newpass2017");
    }

    @Test
    public void createAndThenChangeTheTradePassword() {
        // This user starts without a pay password, so the row opens the create screen first and,
        // once a password is set, the update screen.
        SafeActivity safe = open(settings("13800000003", "12345678"), R.id.safe_layout, SafeActivity.class);
        CreateBuyPasswordActivity create = open(safe, R.id.transaction_password, CreateBuyPasswordActivity.class);
        type(create, R.id.nPassword, "135790");
        type(create, R.id.password, "135791");
        // On the create screen a mismatch keeps submit disabled, while the update screen below
        // accepts the click and answers with a toast.
        assertFalse(create.findViewById(R.id.submit).isEnabled());
        type(create, R.id.password, "135790");
        assertEquals("设置密码成功", toastAfter(() -> click(create, R.id.submit)));
        assertEquals("135790", user("13800000003").payPassword);

        UpdateBuyPasswordActivity change = open(safe, R.id.transaction_password, UpdateBuyPasswordActivity.class);
        type(change, R.id.oldPassword, "135790");
        type(change, R.id.nPassword, "246800");
        type(change, R.id.password, "246801");
        assertEquals("2次密码输入不一致，请修改", toastAfter(() -> click(change, R.id.submit)));
        type(change, R.id.password, "246800");
        assertEquals("修改密码成功", toastAfter(() -> click(change, R.id.submit)));
        assertEquals("246800", user("13800000003").payPassword);
    }

    @Test
    public void recoverAForgottenTradePasswordWithTheIdCardAndACode() {
        SafeActivity safe = open(settings(LEI, LEI_PW), R.id.safe_layout, SafeActivity.class);
        UpdateBuyPasswordActivity change = open(safe, R.id.transaction_password, UpdateBuyPasswordActivity.class);
        CheckCodeActivity check = open(change, R.id.forget, CheckCodeActivity.class);
        // Seventeen digits keep submit disabled, and the 18-digit number enables it and leads to
        // the code screen.
        type(check, R.id.id_card, "11010119900501123");
        assertFalse(check.findViewById(R.id.submit).isEnabled());
        type(check, R.id.id_card, "110101199005011234");
        RegisterStepTwoActivity code = open(check, R.id.submit, RegisterStepTwoActivity.class);
        // The code is read from the server state, where it was issued for Lei under "payPassword".
        type(code, R.id.code, server.state.code(LEI, "payPassword"));
        CreateBuyPasswordActivity create = open(code, R.id.submit, CreateBuyPasswordActivity.class);
        type(create, R.id.nPassword, "654321");
        type(create, R.id.password, "654321");
        assertEquals("设置密码成功", toastAfter(() -> click(create, R.id.submit)));
        assertEquals("654321", user(LEI).payPassword);
    }

    @Test
    public void sendFeedbackSetPushesAndReadAbout() {
        SetActivity settings = settings(LEI, LEI_PW);
        FeedbackActivity feedback = open(settings, R.id.feedback_layout, FeedbackActivity.class);
        assertFalse(feedback.findViewById(R.id.submit).isEnabled());
        type(feedback, R.id.recommendation, "希望增加夜间模式");
        // The counter is read after eight characters have been typed.
        assertEquals("142", text(feedback, R.id.number));
        assertEquals("反馈成功", toastAfter(() -> click(feedback, R.id.submit)));
        assertEquals("希望增加夜间模式", server.module(UserApi.class).feedback.get(0).get("recommendation"));

        PushSetActivity push = open(settings, R.id.push_layout, PushSetActivity.class);
        assertEquals("屏蔽成功", toastAfter(() -> click(push, R.id.group_push)));
        // Blocking group pushes sets chatPush to "N" in the cached user, and blocking friend
        // pushes does the same for friendPush.
        assertEquals("N", UserCache.getUser().getChatPush());
        assertEquals("屏蔽成功", toastAfter(() -> click(push, R.id.friend_push)));
        assertEquals("N", UserCache.getUser().getFriendPush());
        assertEquals("关闭任务进度提醒", toastAfter(() -> click(push, R.id.remind)));
        // The task-progress switch is stored in StringCache, as "1" under GETUI_PUSH_SWITCH.
        assertEquals("1", StringCache.get("GETUI_PUSH_SWITCH"));
        // friend push back on leaves the guild's group blocked while group push is off
        assertEquals("解除屏蔽成功", toastAfter(() -> click(push, R.id.friend_push)));
        // The blocked set must be exactly the user's guild group, written as a one-element list.
        assertEquals("[" + UserCache.getUser().getGroupId() + "]",
                server.module(ChatApi.class).blockedGroups(UserCache.getUser().getHxId()).toString());
        assertEquals("解除屏蔽成功", toastAfter(() -> click(push, R.id.group_push)));
        // Turning group push back on clears the blocked set on the chat server.
        assertTrue(server.module(ChatApi.class).blockedGroups(UserCache.getUser().getHxId()).isEmpty());

        AboutActivity about = open(settings, R.id.about_layout, AboutActivity.class);
        // Only the prefix is checked, so the version number itself may change.
        assertTrue(text(about, R.id.version).startsWith("版本号："));
    }
}
