/*
 * Launches MainActivity against the fake server and checks what it shows without any user action:
 * the daily sign-in dialog, the summary of what happened while away, the notice pop-up, the red
 * points on the tabs and a first-use guide. Edits to server.state are made while holding its
 * monitor. The all() helper counts dialogs through ShadowDialog's record of every dialog shown so
 * far in the test. A count that stays the same after another launch therefore proves that no new
 * dialog appeared. PushTest reuses the static helpers.
 */
package com.rallarex.android.zhiyou.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.NoticeDetailActivity;
import com.rallarex.android.zhiyou.dialog.AwayDialog;
import com.rallarex.android.zhiyou.dialog.GuideDialog;
import com.rallarex.android.zhiyou.dialog.NotifyDialog;
import com.rallarex.android.zhiyou.dialog.SignDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.BuiletinApi;
import replacement.MainApi;
import replacement.State;
import replacement.TaskApi;
import replacement.UserApi;

/** What the main screen starts by itself: sign-in, away counts, the notice pop-up, tab points, first-use guides. */
public class MainStartTest extends AppTest {

    @Test
    public void theDailySignInCreditsGoldAndExperienceOnceADay() {
        loginAs("13800000001", "zhiyou2017");
        launch(MainActivity.class); // signed in today already (3 days in a row)
        // settle() comes before the count so that any dialog the start-up answers would open has
        // had its chance to appear.
        settle();
        assertEquals(0, all(SignDialog.class).size());
        // The sign record is keyed by user id "1". Moving its day back by one makes the next
        // launch count as a new day, which extends the streak.
        MainApi.Sign signed = server.module(MainApi.class).signs.get("1");
        synchronized (server.state) {
            signed.day = signed.day.minusDays(1); // the next day
        }
        launch(MainActivity.class);
        SignDialog sign = shown(SignDialog.class);
        assertEquals("已连续签到4天，连续签到有更多惊喜！", text(sign.findViewById(R.id.content)));
        ViewGroup gold = sign.findViewById(R.id.gold_layout);
        // Each child of gold_layout holds one day's reward in its first child. Only the first and
        // the fourth are checked here.
        assertEquals("+3", text(((ViewGroup) gold.getChildAt(0)).getChildAt(0)));
        assertEquals("+5", text(((ViewGroup) gold.getChildAt(3)).getChildAt(0)));
        State.User u = server.state.userByPhone("13800000001");
        assertEquals(2004, u.gold);
        // Index 0 of the user's gold records is expected to be the sign-in entry just made.
        assertEquals("signed", server.module(UserApi.class).goldRecords.get("1").get(0).get("type"));
        sign.findViewById(R.id.close).performClick();
        assertFalse(sign.isShowing());

        launch(MainActivity.class); // the same day again
        settle();
        // There is still only one SignDialog, the one from the earlier launch. A second sign-in on
        // the same day shows nothing and leaves the gold unchanged.
        assertEquals(1, all(SignDialog.class).size());
        assertEquals(2004, u.gold);
    }

    @Test
    public void whatHappenedWhileAwayIsShownUntilConfirmed() {
        State.User other = server.state.userByPhone("13800000002");
        synchronized (server.state) { // while away: an application to my task, and 赵敏's comment on it
            TaskApi tasks = server.module(TaskApi.class);
            tasks.addOperation(tasks.task("101"), other);
            tasks.addComment(server.state.userByPhone("13800000004"), null, "user", "101", null, "截图要保留几天？");
        }
        loginAs("13800000001", "zhiyou2017");
        launch(MainActivity.class);
        AwayDialog away = shown(AwayDialog.class);
        // Each message is a heading, a line break, then one line per kind of event, each ending in
        // its own line break.
        assertEquals("公会\n有1个新的悬赏评价\n", text(away.findViewById(R.id.guild_msg)));
        assertEquals("佣兵大厅\n有1个佣兵已申请您发布的悬赏\n", text(away.findViewById(R.id.mercenary_msg)));
        away.findViewById(R.id.confirm).performClick();
        // The dialog does not close at once after confirm, so the test polls until it has gone.
        waitUntil(() -> !away.isShowing());

        launch(MainActivity.class);
        settle();
        // No second AwayDialog appears once the events have been confirmed.
        assertEquals(1, all(AwayDialog.class).size());
    }

    @Test
    public void theNoticePopUpOpensTheNotice() {
        server.state.config.put("noticeId", "9002");
        server.state.config.put("indexWords", "端午活动开始啦");
        loginAs("13800000002", "hanmeimei88");
        MainActivity main = launch(MainActivity.class);
        NotifyDialog notify = shown(NotifyDialog.class);
        assertEquals("端午活动开始啦", text(notify.findViewById(R.id.content)));
        // Only the words are configured, so the picture view is gone.
        assertEquals(View.GONE, notify.findViewById(R.id.picture).getVisibility());
        notify.findViewById(R.id.look).performClick();
        NoticeDetailActivity detail = follow(main, NoticeDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        // String.valueOf turns a null URL into "null" before the first load, so the check can be
        // polled safely. The URL must carry the configured noticeId.
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("notice_page.htm?noticeId=9002"));
    }

    @Test
    public void theTabPointsShowWhatWaitsForTheUser() {
        loginAs("13800000001", "zhiyou2017");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tasks = main.findViewById(R.id.mercenary_point), board = main.findViewById(R.id.guild_point);
        waitUntil(() -> board.getVisibility() == View.VISIBLE); // the guild's posts are unread
        // settle() lets every start-up answer arrive, so the hidden task point is checked as
        // final.
        settle();
        assertEquals(View.GONE, tasks.getVisibility());

        synchronized (server.state) { // someone applies to my task; I read the board on another phone
            TaskApi model = server.module(TaskApi.class);
            model.addOperation(model.task("101"), server.state.userByPhone("13800000002"));
            server.module(BuiletinApi.class).posts.values().forEach(p -> p.readers.add("1"));
        }
        // Pausing and resuming makes the screen show the changed server state: the new applicant
        // lights the task point and the read posts clear the board point.
        controller.pause().resume();
        waitUntil(() -> tasks.getVisibility() == View.VISIBLE && board.getVisibility() == View.GONE);
    }

    @Test
    public void aGuideShowsOnceAndTheServerRemembersIt() {
        loginAs("13800000002", "hanmeimei88");
        MainActivity main = launch(MainActivity.class);
        // The guide flag "0" comes from the server at start and means this guide has not been seen
        // yet.
        waitUntil(() -> "0".equals(StringCache.get("MASK_READTASK")));
        LinearLayout rows = main.findViewById(R.id.content_layout);
        // The wait for the rows keeps the click at index 1 from running before the list is filled.
        waitUntil(() -> rows.getChildCount() == 6);
        rows.getChildAt(1).performClick();
        follow(main, GuildTaskActivity.class);
        shown(GuideDialog.class);
        MainApi mainApi = server.module(MainApi.class);
        // getOrDefault avoids a null list before the server has recorded any guide for user "2".
        waitUntil(() -> mainApi.guidesSeen.getOrDefault("2", new ArrayList<>()).contains("readtask"));

        StringCache.remove("MASK_READTASK"); // a new install: the flags come from the server again
        launch(MainActivity.class);
        // The flag now comes back as "1", because the server recorded the guide as seen.
        waitUntil(() -> "1".equals(StringCache.get("MASK_READTASK")));
        rows.getChildAt(1).performClick();
        follow(main, GuildTaskActivity.class);
        settle();
        // The single GuideDialog is the one from the first opening; the second opening showed
        // none.
        assertEquals(1, all(GuideDialog.class).size());
    }

    // ---- helpers ----

    static <T extends Dialog> List<T> all(Class<T> type) {
        // Dialogs that are not of the given type are skipped. The result keeps the order of
        // showing and is empty when none match.
        List<T> found = new ArrayList<T>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found.add(type.cast(d));
            }
        }
        return found;
    }

    static String text(View view) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
