/*
 * Robolectric tests that drive the task page, `GuildTaskActivity`, against the in-process fake
 * server's `TaskApi` module and `State` records. Each test first logs in, then opens task 101
 * through `open`, which blocks until the header shows the server's title for that task. The tests
 * then click views in the header, the comment rows and popups, and check the toasts, the list and
 * the server records. The list and dialog helpers come from `TaskScreens`.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.integrationsdk.lib.TargetAddressActivity;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.MyRewardActivity;
import com.rallarex.android.zhiyou.dialog.CancelReceiveDialog;
import com.rallarex.android.zhiyou.dialog.ShareDialog;

import org.junit.Test;

import replacement.TaskApi;

/** A task's page: its comments, replies and deletions, favourites, sharing, the publisher's own actions,
 *  the publisher's other tasks and the task's place on the map. */
public class TaskPageTest extends TaskScreens {

    @Test
    public void thePublisherCommentsRepliesAndDeletesOnTheTaskPage() {
        loginAs("13800000001", "zhiyou2017");
        GuildTaskActivity page = open("101");
        ListView list = page.findViewById(R.id.listview);
        // Comments load asynchronously, so the test waits for them. `rows` unwraps the header
        // wrapper, so this count covers comment rows only and leaves out the header.
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("韩梅梅", text(comment(page, 0), R.id.name));

        clickIn(header(page), R.id.edit);
        // The first release, with the comment box still empty, must be refused and must post
        // nothing.
        assertEquals("评论内容是空的", toastAfter(() -> click(page, R.id.release)));
        write(page, "保留一天即可");
        assertEquals("发表评论成功", toastAfter(() -> click(page, R.id.release)));
        // The count going from 1 to 2 shows the posted comment has been reloaded into the list.
        waitUntil(() -> rows(list).getCount() == 2);

        // At count 2 the new comment sits at row 0 and the seeded comment at row 1, so this click
        // makes the next post a reply to the seeded one.
        comment(page, 1).performClick();
        write(page, "收到请回复");
        assertEquals("回复评论成功", toastAfter(() -> click(page, R.id.release)));
        waitUntil(() -> rows(list).getCount() == 3);
        assertEquals("回复@韩梅梅收到请回复", text(comment(page, 0), R.id.content));
        // After the reply there are three rows and the seeded comment is at row 2. Its delete
        // control stays hidden for this user.
        assertEquals(View.INVISIBLE, comment(page, 2).findViewById(R.id.delete).getVisibility());

        // Row 0 is the reply. Deleting it leaves two comments on the server, which the next line
        // checks by listing the comments on task 101 with no second filter.
        assertEquals("删除评论成功", toastAfter(() -> clickIn(comment(page, 0), R.id.delete)));
        assertEquals(2, server.module(TaskApi.class).commentsOn("101", null).size());
        // This is checked right after the toast, with no wait, so the list must already have
        // dropped the row when the toast appears.
        assertEquals(2, rows(list).getCount());
    }

    @Test
    public void aTaskIsFavouritedUnfavouritedAndShared() {
        loginAs("13800000002", "hanmeimei88");
        GuildTaskActivity page = open("101");
        // `clickInPopup` uses the popup shown last, so the overflow menu is opened again before
        // each action.
        click(page, R.id.omission);
        assertEquals("收藏成功", toastAfter(() -> clickInPopup(R.id.collect)));
        // Favourites are keyed by user id, and the user logged in here has id "2".
        assertTrue(server.module(TaskApi.class).task("101").favourites.containsKey("2"));
        click(page, R.id.omission);
        assertEquals("取消收藏成功", toastAfter(() -> clickInPopup(R.id.collect)));
        assertFalse(server.module(TaskApi.class).task("101").favourites.containsKey("2"));

        click(page, R.id.omission);
        clickInPopup(R.id.share);
        ShareDialog share = shown(ShareDialog.class);
        clickIn(share, R.id.wechat);
        // Choosing a share target must dismiss the share dialog.
        waitUntil(() -> !share.isShowing());
    }

    @Test
    public void thePublisherBumpsStopsAndRepublishesATask() {
        loginAs("13800000001", "zhiyou2017");
        GuildTaskActivity page = open("101");
        View header = header(page);
        clickIn(header, R.id.polished);
        waitUntil(() -> header.findViewById(R.id.polished_already).getVisibility() == View.VISIBLE);
        // A bump stamps a nonzero polish time on the server, besides showing the "already bumped"
        // view.
        assertNotEquals(0, server.module(TaskApi.class).task("101").polishTime);

        assertEquals("终止悬赏", text(header, R.id.normal_state));
        clickIn(header, R.id.normal_state);
        // Stopping goes through a confirmation dialog, and only its confirm button stops the task.
        clickIn(shown(CancelReceiveDialog.class), R.id.confirm);
        waitUntil(() -> "再发一次".equals(text(header, R.id.normal_state)));
        assertTrue(server.module(TaskApi.class).task("101").stopped);
        // the 20 x 5 held for the rewards comes back
        assertEquals(600, server.state.user("1").diamonds);

        // The same state button now republishes. It opens the create screen filled with the
        // stopped task's type, title and diamonds.
        clickIn(header, R.id.normal_state);
        CreateTaskActivity again = follow(page, CreateTaskActivity.class);
        assertEquals("工作商务营销", text(again, R.id.type));
        assertEquals("新品咖啡朋友圈推广", text(again, R.id.title));
        assertEquals("100", text(again, R.id.diamond));
    }

    @Test
    public void anotherUserSeesThePublishersTasksAndThePlaceOnTheMap() {
        loginAs("13800000002", "hanmeimei88");
        GuildTaskActivity page = open("101");
        // Another user's tap on the publisher area opens the publisher's task list.
        clickIn(header(page), R.id.his_layout);
        MyRewardActivity his = follow(page, MyRewardActivity.class);
        assertEquals("TA发布的", text(his, R.id.title));
        // The list loads asynchronously, so the test waits for both of the publisher's tasks
        // before reading row 1.
        waitUntil(() -> titles(his.findViewById(R.id.listview)).size() == 2);
        assertEquals("门店客流调研问卷", titles(his.findViewById(R.id.listview)).get(1));

        clickIn(header(page), R.id.address);
        TargetAddressActivity place = follow(page, TargetAddressActivity.class);
        MapView map = place.findViewById(R.id.bmap_view);
        // The map moves to its target asynchronously. The latitude is compared exactly here, while
        // the longitude below uses a tolerance of 1e-9.
        waitUntil(() -> map.getMap().getMapStatus().target.latitude == 31.2343);
        LatLng target = map.getMap().getMapStatus().target;
        assertEquals(121.4756, target.longitude, 1e-9);
    }

    /** Types into the comment box (the header has a view of the same id). */
    private static void write(GuildTaskActivity page, String text) {
        ((TextView) page.findViewById(R.id.comment_layout).findViewById(R.id.content)).setText(text);
    }

    /**
     * This duplicates `TaskScreens.page`. Waiting for the header title to match the server keeps
     * the tests from reading the header before the task has loaded.
     */
    private GuildTaskActivity open(String taskId) {
        GuildTaskActivity page = launch(GuildTaskActivity.class, new Intent().putExtra("taskId", taskId));
        waitUntil(() -> server.module(TaskApi.class).task(taskId).taskTitle.equals(text(header(page), R.id.title)));
        return page;
    }
}
