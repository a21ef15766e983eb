/*
 * Sends PushReceiver the broadcasts the push SDK delivers: action 10001 carries a JSON payload as
 * UTF-8 bytes and action 10002 carries a client id. The tests then check the notification posted,
 * the intent it opens, handling inside an open screen and the push switch in settings. Each
 * payload's "id" matches the number later passed to notification(), which reads the notification
 * posted under that id and returns null when there is none. push() idles the main looper so the
 * broadcast has been handled before anything is read.
 */
package com.rallarex.android.zhiyou.control;

import static com.rallarex.android.zhiyou.control.MainStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.mercenary.ApplyListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ArbitrationResultActivity;
import com.rallarex.android.zhiyou.control.mercenary.CompleteListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ExecuteListActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.control.user.center.UserHomeActivity;
import com.rallarex.android.zhiyou.control.user.center.set.PushSetActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SetActivity;
import com.rallarex.android.zhiyou.dialog.ApproveRefuseDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import replacement.TaskApi;

/** Getui's broadcasts to PushReceiver, as the push service delivers them. */
public class PushTest extends AppTest {

    @Test
    public void eachPushOpensTheScreenItNames() {
        // Each row holds the push type, the activity it must open, the extra key to check and the
        // expected value of that extra. The values are a mix of String "101" and Integer 101, and
        // assertEquals uses equals, so the type of the extra is checked too. A null key skips the
        // extra check.
        Object[][] pushes = {
                {"task", GuildTaskActivity.class, "taskId", "101"},
                {"applicantList", ApplyListActivity.class, "taskId", 101},
                {"executeList", ExecuteListActivity.class, "taskId", 101},
                {"finishList", CompleteListActivity.class, "taskId", 101},
                {"noticeBoard", BuiletinDetailActivity.class, "id", "201"},
                {"arbitrationResult", ArbitrationResultActivity.class, "taskId", "101"},
                {"user", UserHomeActivity.class, null, null}};
        for (int i = 0; i < pushes.length; i++) {
            // For row i the push and its notification use id i + 1, and the text is the prefix
            // followed by i. For example, i = 0 sends id 1 of type "task".
            push(i + 1, "{\"id\":\"" + (i + 1) + "\",\"type\":\"" + pushes[i][0] + "\",\"value\":\"消息" + i
                    + "\",\"taskId\":\"101\",\"noticeBoardId\":\"201\"}");
            Notification n = notification(i + 1);
            assertEquals("消息" + i, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The saved intent is the one wrapped in the notification's PendingIntent, that is,
            // what a tap would start.
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) pushes[i][1]).getName(), opens.getComponent().getClassName());
            if (pushes[i][2] != null) {
                assertEquals(pushes[i][3], opens.getExtras().get((String) pushes[i][2]));
            }
        }
    }

    @Test
    public void aTaskPushRefreshesTheOpenTaskPage() {
        loginAs("13800000001", "zhiyou2017");
        GuildTaskActivity page = launch(GuildTaskActivity.class, new Intent().putExtra("taskId", "101"));
        // The applicant count must be "0" before the server gains an applicant, so the later
        // change to "1" can only come from the push.
        waitUntil(() -> "0".equals(text(page.findViewById(R.id.apply_number))));
        settle(); // the page's other start-up answers land first
        synchronized (server.state) {
            TaskApi tasks = server.module(TaskApi.class);
            tasks.addOperation(tasks.task("101"), server.state.userByPhone("13800000002"));
        }
        push(9, "{\"id\":\"9\",\"type\":\"applicantList\",\"value\":\"有新的申请\",\"taskId\":\"101\"}");
        // No reload is done by the test itself, so the count can only change because the page
        // refreshed on the push.
        waitUntil(() -> "1".equals(text(page.findViewById(R.id.apply_number))));
    }

    @Test
    public void anApprovalPushShowsOnTheScreenInFront() {
        loginAs("13800000002", "hanmeimei88");
        SetActivity set = launch(SetActivity.class);
        push(3, "{\"id\":\"3\",\"type\":\"userApprove\",\"value\":\"实名认证未通过\",\"isPassed\":\"n\","
                + "\"approveRemark\":\"照片模糊\"}");
        // The user is logged in and a screen is in front, so the refusal shows as a dialog
        // carrying the approveRemark.
        ApproveRefuseDialog refused = shown(ApproveRefuseDialog.class);
        assertEquals("未通过原因：照片模糊", text(refused.findViewById(R.id.cause)));
        // No notification is posted for this push, only the dialog.
        assertNull(notification(3));
        refused.findViewById(R.id.auth).performClick();
        // The dialog's auth button opens the verification screen from the activity in front.
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theClientIdIsKeptAndSentAtLogin() {
        Intent cid = new Intent("com.igexin.sdk.action.GETUI_APPID").putExtra("action", 10002).putExtra("clientid", "cid-4711");
        // Action 10002 delivers the client id. It is stored under "clientid" and sent along at the
        // next login, as the last assertion shows.
        RuntimeEnvironment.getApplication().sendBroadcast(cid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-4711", StringCache.get("clientid"));
        loginAs("13800000004", "zhaomin66");
        assertEquals("cid-4711", server.state.userByPhone("13800000004").clientId);
    }

    @Test
    public void theSwitchOffStopsTaskPushes() {
        loginAs("13800000001", "zhiyou2017");
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.push_layout);
        PushSetActivity settings = follow(set, PushSetActivity.class);
        // Each click on remind toggles the task reminders, and the toast names the new state.
        assertEquals("关闭任务进度提醒", toastAfter(() -> click(settings, R.id.remind)));
        push(5, "{\"id\":\"5\",\"type\":\"task\",\"value\":\"悬赏有新进展\",\"taskId\":\"101\"}");
        // While the switch is off, a task push posts nothing under its id.
        assertNull(notification(5));
        assertEquals("打开任务进度提醒", toastAfter(() -> click(settings, R.id.remind)));
        push(5, "{\"id\":\"5\",\"type\":\"task\",\"value\":\"悬赏有新进展\",\"taskId\":\"101\"}");
        // Switched back on, the same push posts its notification again.
        assertEquals("悬赏有新进展", notification(5).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // ---- helpers ----

    /** A Getui message (action 10001) with its payload, delivered as the push service does. */
    private static void push(int id, String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.GETUI_APPID").putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the queued broadcast on the main looper, so the receiver has finished its
        // main-thread work when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under this id.
        return shadowOf(manager).getNotification(id);
    }
}
