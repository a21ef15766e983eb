/*
 * Drives the profile screens of the user centre end to end against an in-process server whose
 * state the tests read and change directly. Each test logs in through the centre and opens a child
 * screen by clicking its row, then types or taps as a user would. It then checks both the screen
 * text and the matching server record. Server replies arrive later, so checks that depend on them
 * go through waitUntil, and toasts are read through toastAfter wrapped around the click that
 * raises them. Email, sex, birthday and real name are set once, and a second tap on their row is
 * expected to give a refusal toast.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.views.UploadImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import replacement.OssApi;
import replacement.State;
import replacement.UserApi;

/** My home page and profile: nickname, email, sex, birthday, industry, real-name authentication. */
public class ProfileTest extends CentreTest {

    /** A user who has just registered: nothing of the profile set yet. */
    private State.User newcomer() {
        // The password given here must match the literal the tests pass to centre, because they
        // log in with me.mobileNo and "newuser2017".
        return server.state.newUser("13900000009", "newuser2017");
    }

    /**
     * The home page is read only after the guild text appears, and the other header fields are
     * then asserted without waiting. The comment list is read only once its adapter holds both
     * comments.
     */
    @Test
    public void myHomePageShowsMyProfileLevelAndWhatOthersSaidAboutMe() {
        UserCenterActivity centre = centre(LEI, LEI_PW);
        // 2000 and the gold of the day's sign-in
        waitUntil(() -> text(centre, R.id.gold).equals(String.valueOf(user(LEI).gold)));
        assertEquals("李雷", text(centre, R.id.name));

        UserHomeActivity home = open(centre, R.id.home_layout, UserHomeActivity.class);
        waitUntil(() -> text(home, R.id.guild).equals("星火工作室"));
        assertEquals("李雷", text(home, R.id.name));
        // The server module computes the expected level from Lei's record, so this check holds
        // whatever rule maps a user to a title.
        assertEquals(server.module(UserApi.class).titleOf(user(LEI)), text(home, R.id.level));
        // A delta of 0 demands exactly five stars.
        assertEquals(5f, ((RatingBar) home.findViewById(R.id.score)).getRating(), 0);
        assertShown(home, R.id.person_attest);
        assertShown(home, R.id.company_attest);
        ListView comments = home.findViewById(R.id.listview);
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("任务完成得又快又好", row(comments, 0, R.id.content));
        assertEquals("星火工作室", row(comments, 1, R.id.name));
    }

    /**
     * A newcomer is used so that the nickname and the email both start unset.
     */
    @Test
    public void changeTheNicknameAndSetTheEmailOnce() {
        State.User me = newcomer();
        UserInfoActivity info = open(centre(me.mobileNo, "newuser2017"), R.id.info_layout, UserInfoActivity.class);
        UpdateUserInfoActivity nickname = open(info, R.id.nickname_layout, UpdateUserInfoActivity.class);
        type(nickname, R.id.et, "韩");
        // A single character leaves submit disabled, while the four-character nickname below is
        // accepted.
        assertFalse(nickname.findViewById(R.id.submit).isEnabled());
        type(nickname, R.id.et, "小韩同学");
        click(nickname, R.id.submit);
        waitUntil(nickname::isFinishing);
        // The server record is checked as soon as the editor finishes. The info screen shows the
        // new name only after going back, hence the wait there.
        assertEquals("小韩同学", me.nickName);

        back(info);
        waitUntil(() -> text(info, R.id.nickname).equals("小韩同学"));
        UpdateUserInfoActivity email = open(info, R.id.email_layout, UpdateUserInfoActivity.class);
        type(email, R.id.et, "han@example");
        // An address shaped like "han@example" is refused with a toast and the editor stays open,
        // while the next address is accepted.
        assertEquals("请输入正确的邮箱", toastAfter(() -> click(email, R.id.submit)));
        type(email, R.id.et, "han@mail.example.com");
        click(email, R.id.submit);
        waitUntil(email::isFinishing);
        back(info);
        waitUntil(() -> text(info, R.id.email).equals("han@mail.example.com"));
        // Once an email is set, tapping its row gives a refusal toast instead of the editor.
        assertEquals("用户邮箱不可以修改", toastAfter(() -> click(info, R.id.email_layout)));
    }

    @Test
    public void setSexAndBirthdayOnce() {
        State.User me = newcomer();
        UserInfoActivity info = open(centre(me.mobileNo, "newuser2017"), R.id.info_layout, UserInfoActivity.class);
        // Choosing the woman option stores "female" on the server and shows "女" on screen, and the
        // row then refuses a second change.
        click(info, R.id.sex_layout);
        tap(R.id.sex_woman);
        waitUntil(() -> me.sex.equals("female"));
        assertEquals("女", text(info, R.id.sex));
        assertEquals("用户性别不可以修改", toastAfter(() -> click(info, R.id.sex_layout)));

        click(info, R.id.birthday_layout);
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        // DatePicker months are zero-based, so (2999, 0, 1) is 1 January 2999, a future date that
        // the confirm button rejects with a toast.
        picker.updateDate(2999, 0, 1);
        assertEquals("生日修改失败,出生日期不能大于当前时间", toastAfter(() -> tap(R.id.confirm)));
        click(info, R.id.birthday_layout);
        // Month 2 is March, so confirming stores "1995-03-08" in both the local user cache and the
        // server record.
        picker.updateDate(1995, 2, 8);
        tap(R.id.confirm);
        waitUntil(() -> "1995-03-08".equals(UserCache.getUser().getBirthday()));
        assertEquals("1995-03-08", me.birthday);
        assertEquals("用户生日不可以修改", toastAfter(() -> click(info, R.id.birthday_layout)));
    }

    /**
     * Lei picks an industry and then a function, and the screen closes after the second pick. The
     * info row then shows both names and the guild row shows the guild with its position and
     * department.
     */
    @Test
    public void chooseIndustryAndFunctionAndSeeMyGuild() {
        UserInfoActivity info = open(centre(LEI, LEI_PW), R.id.info_layout, UserInfoActivity.class);
        UserCategoryActivity categories = open(info, R.id.category_layout, UserCategoryActivity.class);
        ListView list = categories.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 3);
        assertEquals("互联网", row(list, 0, R.id.name));
        shadowOf(list).performItemClick(0);
        // After the first click the list still has three rows, so the wait also checks the row
        // text to tell the function list from the industry list.
        waitUntil(() -> rows(list) == 3 && row(list, 2, R.id.name).equals("设计师"));
        shadowOf(list).performItemClick(2);
        waitUntil(categories::isFinishing);
        assertEquals("设计师", user(LEI).functionName);
        back(info);
        // The category row joins the industry and the function with "/".
        assertEquals("互联网/设计师", text(info, R.id.category));
        waitUntil(() -> text(info, R.id.guild_name).startsWith("星火工作室"));
        UserGuildDetailActivity guild = open(info, R.id.guild_layout, UserGuildDetailActivity.class);
        waitUntil(() -> text(guild, R.id.position).equals("会长"));
        assertEquals("运营部", text(guild, R.id.department));
    }

    /**
     * Each failed submit names the first field that is missing or wrong, in this order: name, name
     * characters, ID number length, front photo, back photo.
     */
    @Test
    public void realNameAuthenticationWithTwoIdPhotos() throws Exception {
        File front = photo("DCIM/Camera", "ID_front.png", Color.YELLOW, 3000);
        photo("DCIM/Camera", "ID_back.png", Color.CYAN, 2000);
        grantStorage();
        UserInfoActivity info = open(centre("13800000002", "hanmeimei88"), R.id.info_layout, UserInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.authentication_layout).isEnabled());
        AuthenticationActivity auth = open(info, R.id.authentication_layout, AuthenticationActivity.class);
        assertEquals("真实姓名没有输", toastAfter(() -> click(auth, R.id.submit)));
        type(auth, R.id.name, "Han");
        assertEquals("真实姓名输入有误，仅限输入汉字", toastAfter(() -> click(auth, R.id.submit)));
        type(auth, R.id.name, "韩梅梅");
        // Ten digits fail the length check. The 15-digit and 18-digit numbers below pass it and
        // stop at the missing front photo.
        type(auth, R.id.number, "1101011992");
        assertEquals("身份证号码长度不对，请检查", toastAfter(() -> click(auth, R.id.submit)));
        // a 15-digit number is yyMMdd from position 6
        type(auth, R.id.number, "110101920830122");
        assertEquals("请选择身份证正面照", toastAfter(() -> click(auth, R.id.submit)));
        type(auth, R.id.number, "110101199208081226");
        assertEquals("请选择身份证正面照", toastAfter(() -> click(auth, R.id.submit)));
        // Photo position 1 in the picker must be the front image, since the first stored object is
        // later compared byte for byte with that file.
        pickIdPhoto(auth, R.id.positive, 1);
        assertEquals("请选择身份证反面照", toastAfter(() -> click(auth, R.id.submit)));
        pickIdPhoto(auth, R.id.opposite, 2);
        UploadImageView frontView = (UploadImageView) ((ViewGroup) auth.findViewById(R.id.positive_layout)).getChildAt(1);
        UploadImageView backView = (UploadImageView) ((ViewGroup) auth.findViewById(R.id.opposite_layout)).getChildAt(1);
        // Submit is tried only once neither image view reports isUpload, and the stored photo ids
        // read below come from this submit.
        waitUntil(() -> !frontView.isUpload() && !backView.isUpload());
        assertEquals("提交成功", toastAfter(() -> click(auth, R.id.submit)));

        State.User han = user("13800000002");
        // The submit leaves the user awaiting review, with "toaudit" on the server, which the info
        // screen shows as "审核中" after going back.
        assertEquals("toaudit", han.userApprove);
        assertEquals("韩梅梅", han.realName);
        // Photo ids are kept per user id with the front photo first, and each id keys an object in
        // the storage module.
        String[] photos = server.module(UserApi.class).idPhotos.get(han.id);
        assertArrayEquals(Files.readAllBytes(front.toPath()), server.module(OssApi.class).objects.get(photos[0]).data);
        back(info);
        waitUntil(() -> text(info, R.id.authentication).equals("审核中"));
        assertEquals("真实姓名不可以修改", toastAfter(() -> click(info, R.id.realname_layout)));
        // once approved, the row opens the approval dialog
        han.userApprove = "havebeenthrough";
        // Going back again lets the info screen pick up the approval state changed directly on the
        // server, shown as "已认证".
        back(info);
        waitUntil(() -> text(info, R.id.authentication).equals("已认证"));
        assertTrue(info.findViewById(R.id.authentication_layout).isEnabled());
    }

    /**
     * Clicks a photo slot and takes the result intent Robolectric recorded for that click. It then
     * picks the photo at the given position in the picker built from that intent and hands the
     * picker's result back to the form. The intent must be taken right after the click, because
     * getNextStartedActivityForResult removes it from the shadow's queue.
     */
    private void pickIdPhoto(AuthenticationActivity auth, int side, int position) {
        click(auth, side);
        IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        PhotoActivity picker = picker(pick);
        tapPhoto(picker, position);
        click(picker, R.id.complete);
        handBack(auth, pick, picker);
    }
}
