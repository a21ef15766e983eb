/*
 * Drives the guild screens against the fake server: the guild tab in MainActivity, a guild's home
 * page, the leaderboards, the bulletin board and its notice, sign-up, vote, tip and award posts,
 * and a guild notice page. tab() finds the guild fragment's view; post() opens a post and waits
 * until the list has its header. rows() reads list rows through the wrapped adapter, so a header
 * does not shift the row indexes. Rows and headers are built by calling getView with no recycled
 * view, so the test reads and clicks views made fresh by the adapter rather than those on screen.
 */
package com.rallarex.android.zhiyou.control.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinBoardActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.CommendActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.CommendListActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.NoticeListActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.SignUpListActivity;
import com.rallarex.android.zhiyou.control.user.center.message.GroupMemberActivity;
import com.rallarex.android.zhiyou.dialog.CommendRandomDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.IsMallDialog;
import com.rallarex.android.zhiyou.dialog.NoGuildDialog;
import com.rallarex.android.zhiyou.dialog.RewardPayDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import replacement.BuiletinApi;
import replacement.TaskApi;

/** The guild tab, a guild's page, the leaderboards, the bulletin board and its five kinds of post, a guild notice. */
public class GuildTest extends AppTest {

    @Test
    public void theGuildTabShowsTheGuildNoticesTasksAndMembers() {
        loginAs("13800000001", "zhiyou2017");
        MainActivity main = guildTab();
        View tab = tab(main);
        waitUntil(() -> text(tab, R.id.name).equals("星火工作室"));
        // The guild picture is checked through the colour of the home view once the picture has
        // loaded.
        waitUntil(() -> colour(tab.findViewById(R.id.home)) == 0xFF8E44AD); // the seeded guild picture
        ViewGroup board = tab.findViewById(R.id.board_layout);
        // The board shows three entries, newest first, and the notice title is in the first.
        assertEquals(3, board.getChildCount());
        assertEquals("五月例会通知", text(board.getChildAt(0), R.id.title));
        // msg_read is visible because the guild has posts this user has not read.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.msg_read).getVisibility());
        ListView list = tab.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("整理公会活动照片", text(row(list, 0), R.id.title));

        // the guild posts a notice meanwhile; pulling down shows it, and there is no second page of tasks
        BuiletinApi.Post p = new BuiletinApi.Post();
        p.id = "206";
        p.guildId = "1";
        p.type = "notice";
        p.noticeTitle = "端午放假通知";
        p.createTime = System.currentTimeMillis();
        // The notice expires one day after creation: 24 × 60 × 60 × 1000 = 86400000 ms.
        p.expireTime = p.createTime + 86400000L;
        server.module(BuiletinApi.class).posts.put(p.id, p);
        PtrFrameLayout pull = tab.findViewById(R.id.refresh_layout);
        // no animation (its scroller would spin on the paused clock)
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        pull.setLoadingMinTime(0);
        // The refresh is triggered directly instead of by a simulated pull gesture.
        pull.autoRefresh(true, 0);
        waitUntil(() -> text(board.getChildAt(0), R.id.title).equals("端午放假通知"));
        // settle() lets the refresh answers finish before the scroll asks for the next page.
        settle();
        assertEquals("没有更多数据", toastAfter(() -> scrollToEnd(list)));

        row(list, 0).performClick();
        GuildTaskActivity task = follow(main, GuildTaskActivity.class);
        // The task page shows the task in its list header, so the title is read from there.
        waitUntil(() -> text(header(task.findViewById(R.id.listview)), R.id.title).equals("整理公会活动照片"));

        tab.findViewById(R.id.member).performClick();
        ExpandableListView departments = follow(main, GroupMemberActivity.class).findViewById(R.id.listview);
        // The member list groups members by department, and the guild has three.
        waitUntil(() -> departments.getExpandableListAdapter().getGroupCount() == 3);
    }

    @Test
    public void aGuildsPageShowsItsCommentsAndItCanBeCalledAfterABounty() {
        loginAs("13800000001", "zhiyou2017");
        MainActivity main = guildTab();
        waitUntil(() -> text(tab(main), R.id.name).equals("星火工作室"));
        tab(main).findViewById(R.id.home).performClick();
        GuildHomeActivity home = follow(main, GuildHomeActivity.class);
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.name).equals("星火工作室"));
        ListView comments = home.findViewById(R.id.listview);
        // This list is read through getAdapter directly, which is a different route from rows().
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("任务说明清楚，结算及时", text(row(comments, 0), R.id.content));
        assertEquals(4.5f, ((RatingBar) home.findViewById(R.id.rating_bar)).getRating(), 0.01);
        // Calling is refused while this user has no bounty relationship with the guild.
        assertEquals("您目前和该公会无悬赏关系，无法拨打该公会联系电话", toastAfter(() -> click(home, R.id.phone)));

        TaskApi tasks = server.module(TaskApi.class);
        // Adding an operation by user "1" on task 103 creates that relationship, so the next click
        // asks to call instead of refusing.
        tasks.addOperation(tasks.task("103"), server.state.user("1"));
        click(home, R.id.phone);
        ConfirmDialog call = shown(ConfirmDialog.class);
        assertEquals("是否拨打该公会联系电话021-64001234?", text(call.getWindow().getDecorView(), R.id.content));
        call.findViewById(R.id.confirm).performClick();
        // Confirming starts an intent whose data is a tel: URI holding the guild's number.
        assertEquals("tel:021-64001234", nextStarted(home).getData().toString());
    }

    @Test
    public void theLeaderboardsRankTheMembersByWealthAndByLevel() {
        server.state.user("1").diamonds = 100; // 赵敏 is first on wealth at the day's first look
        loginAs("13800000004", "zhaomin66");
        MainActivity main = guildTab();
        waitUntil(() -> text(tab(main), R.id.name).equals("星火工作室"));
        tab(main).findViewById(R.id.ranking).performClick();
        LeaderBoardActivity first = follow(main, LeaderBoardActivity.class);
        // The header's rank number shows this user's place on the wealth board.
        waitUntil(() -> text(first, R.id.raking_number).equals("1"));

        // A wealth of 500 puts the first user ahead, which moves this user to second.
        server.state.user("1").diamonds = 500; // then falls to second
        tab(main).findViewById(R.id.ranking).performClick();
        LeaderBoardActivity board = follow(main, LeaderBoardActivity.class);
        ListView list = board.findViewById(R.id.listview);
        // Both the rows and the header rank are waited for, because the test does not assume they
        // update together.
        waitUntil(() -> rows(list).getCount() == 3 && text(board, R.id.raking_number).equals("2"));
        assertEquals("260", text(board, R.id.diamond));
        assertEquals("李雷", text(row(list, 0), R.id.name));
        assertEquals("2", text(row(list, 1), R.id.ranking));
        // the header's arrow and her row's arrow both point down
        assertEquals(R.mipmap.ic_level_down, arrow(row(list, 1).findViewById(R.id.state)));
        assertEquals(R.mipmap.ic_level_down, arrow(board.findViewById(R.id.raking_state)));

        ((RadioGroup) board.findViewById(R.id.option)).getChildAt(1).performClick();
        // The second option of the radio group switches the board from wealth to level.
        waitUntil(() -> text(board, R.id.grade).equals("Lv 1") && text(row(list, 0), R.id.level).equals("LV 2"));
    }

    @Test
    public void aNoticeIsReadCommentedRepliedToAndItsReadersSeen() {
        loginAs("13800000001", "zhiyou2017");
        MainActivity main = guildTab();
        waitUntil(() -> text(tab(main), R.id.name).equals("星火工作室"));
        tab(main).findViewById(R.id.more).performClick();
        BuiletinBoardActivity boardPage = follow(main, BuiletinBoardActivity.class);
        ListView posts = boardPage.findViewById(R.id.listview);
        waitUntil(() -> rows(posts).getCount() == 5);
        assertEquals("未读", text(row(posts, 0), R.id.state));
        row(posts, 0).performClick();
        BuiletinDetailActivity[] detail = new BuiletinDetailActivity[1];
        // The one-element array lets the lambda given to toastAfter hand back the activity it
        // followed to.
        assertEquals("阅读通知，公会经验+5", toastAfter(() -> detail[0] = follow(boardPage, BuiletinDetailActivity.class)));
        BuiletinDetailActivity post = detail[0];
        ListView list = post.findViewById(R.id.listview);
        View head = header(list);
        // The header counts readers out of members, and this user's read is included.
        assertEquals("已读 2/3", text(head, R.id.already_count));
        assertTrue(server.module(BuiletinApi.class).posts.get("201").readers.contains("1"));

        // Another member's comment is added on the server first, so after posting, the list holds
        // two rows.
        server.module(TaskApi.class).addComment(server.state.user("3"), null, "user", null, "201", "我会准时参加");
        head.findViewById(R.id.edit).performClick();
        write(post, "收到");
        assertEquals("发表评论成功", toastAfter(() -> click(post, R.id.release)));
        waitUntil(() -> rows(list).getCount() == 2);
        // Clicking a row makes the next send a reply to that comment instead of a new comment.
        row(list, 1).performClick();
        write(post, "好的");
        assertEquals("回复评论成功", toastAfter(() -> click(post, R.id.release)));
        waitUntil(() -> rows(list).getCount() == 3);
        // The reply is shown in row 0, prefixed with the name of the person replied to.
        assertEquals("回复@王小五好的", text(row(list, 0), R.id.content));
        assertEquals("删除评论成功", toastAfter(() -> row(list, 1).findViewById(R.id.delete).performClick()));
        // Three comments existed before the deletion, so two remain on post 201.
        assertEquals(2, server.module(TaskApi.class).commentsOn(null, "201").size());

        head.findViewById(R.id.all).performClick();
        NoticeListActivity readers = follow(post, NoticeListActivity.class);
        // The reader grid lists each member who has read the post.
        waitUntil(() -> readers.<GridView>findViewById(R.id.gridview).getAdapter().getCount() == 2);
    }

    @Test
    public void membersSignUpAndVoteAndSeeTheSignUps() {
        loginAs("13800000001", "zhiyou2017");
        BuiletinDetailActivity post = post("202");
        View head = header(post.findViewById(R.id.listview));
        ViewGroup options = head.findViewById(R.id.vote_layout);
        // Ticking the first option's checkbox chooses "A", which is then stored under user id "1".
        options.getChildAt(0).findViewById(R.id.sign_up_cb).performClick();
        assertEquals("公会经验+10", toastAfter(() -> head.findViewById(R.id.sign_up).performClick()));
        // The sign-up count rises after this user's sign-up is added.
        assertEquals("已报名 2/3", text(head, R.id.radio));
        assertEquals("A", server.module(BuiletinApi.class).posts.get("202").choices.get("1"));
        head.findViewById(R.id.all).performClick();
        ListView signUps = follow(post, SignUpListActivity.class).findViewById(R.id.listview);
        waitUntil(() -> rows(signUps).getCount() == 2);
        // Each sign-up row lists its members in R.id.layout, and the name is read from the first
        // of them.
        assertEquals("李雷", text(((ViewGroup) row(signUps, 0).findViewById(R.id.layout)).getChildAt(0), R.id.name));

        BuiletinDetailActivity vote = post("203");
        View voteHead = header(vote.findViewById(R.id.listview));
        ((ViewGroup) voteHead.findViewById(R.id.vote_layout)).getChildAt(0).findViewById(R.id.sign_up_cb).performClick();
        assertEquals("公会经验+10", toastAfter(() -> voteHead.findViewById(R.id.vote).performClick()));
        assertEquals("A", server.module(BuiletinApi.class).posts.get("203").choices.get("1"));
    }

    @Test
    public void commendedMembersAreTippedWithTheTradePasswordAndAllTipsSeen() {
        loginAs("13800000001", "zhiyou2017");
        ActivityController<BuiletinDetailActivity> page = Robolectric.buildActivity(BuiletinDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuiletinDetailActivity.class).putExtra("id", "204")).setup();
        BuiletinDetailActivity post = page.get();
        // The header is added only after the post has loaded, so the wait is on the header count.
        waitUntil(() -> ((ListView) post.findViewById(R.id.listview)).getHeaderViewsCount() == 1);
        View head = header(post.findViewById(R.id.listview));
        head.findViewById(R.id.reward).performClick();
        CommendActivity tip = follow(post, CommendActivity.class);
        ViewGroup members = tip.findViewById(R.id.user_layout);
        waitUntil(() -> members.getChildCount() == 2);
        members.getChildAt(0).performClick();
        type(tip, R.id.content, "继续加油");
        // commend_fixed gives the first selected member a fixed tip with the typed message.
        click(tip, R.id.commend_fixed);
        members.getChildAt(1).performClick();
        // commend_random opens a dialog for a chosen amount for the second member.
        click(tip, R.id.commend_random);
        CommendRandomDialog random = shown(CommendRandomDialog.class);
        ((TextView) random.findViewById(R.id.fee)).setText("25");
        random.findViewById(R.id.confirm).performClick();
        // The total of 35 is the fixed tip plus the 25 typed into the dialog.
        assertEquals("合计  35", text(tip, R.id.total));
        click(tip, R.id.pay);
        RewardPayDialog pay = shown(RewardPayDialog.class);
        ((TextView) pay.findViewById(R.id.password)).setText("123456");
        assertEquals("打赏成功", toastAfter(() -> pay.findViewById(R.id.pay).performClick()));
        // The saved request's URI must not contain the trade password as typed.
        assertFalse(server.lastUri("guild/save_gratuity.htm").contains("123456"));
        assertEquals(465, server.state.user("1").diamonds);
        assertEquals(285, server.state.user("4").diamonds);

        // back on the post, its tips are there
        tip.finish();
        // Finishing the tip page and cycling the post through restart reloads it, so the new tips
        // appear.
        page.pause().stop().restart().start().resume();
        waitUntil(() -> ((ViewGroup) head.findViewById(R.id.annal_layout)).getChildCount() == 2);
        head.findViewById(R.id.all).performClick();
        CommendListActivity all = follow(post, CommendListActivity.class);
        ListView list = all.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 2);
        // The message typed with the fixed tip is shown in row 1.
        assertEquals("继续加油", text(row(list, 1), R.id.content));
    }

    @Test
    public void anAwardIsReceivedOnceAndItsReceiversSeen() {
        loginAs("13800000001", "zhiyou2017");
        BuiletinDetailActivity post = post("205");
        View head = header(post.findViewById(R.id.listview));
        assertEquals("已领取 0/3", text(head, R.id.already_count));
        head.findViewById(R.id.receive).performClick();
        waitUntil(() -> text(head, R.id.already_count).equals("已领取 1/3"));
        // Receiving an award disables its button, so each user receives it only once.
        assertFalse(head.findViewById(R.id.receive).isEnabled());
        assertEquals(550, server.state.user("1").diamonds);
        head.findViewById(R.id.all).performClick();
        NoticeListActivity receivers = follow(post, NoticeListActivity.class);
        // The same NoticeListActivity serves the award post, with a title fitting receivers.
        assertEquals("全部领取", text(receivers, R.id.title));
        waitUntil(() -> receivers.<GridView>findViewById(R.id.gridview).getAdapter().getCount() == 1);
    }

    @Test
    public void aGuildNoticeIsRead() {
        loginAs("13800000001", "zhiyou2017");
        NotifyActivity notice = launch(NotifyActivity.class, new Intent().putExtra("noticeId", "201"));
        waitUntil(() -> text(notice, R.id.title).equals("五月例会通知"));
        assertTrue(text(notice, R.id.content).startsWith("本周五下午三点"));
        assertTrue(server.module(BuiletinApi.class).posts.get("201").readers.contains("1"));
    }

    @Test
    public void harmlessMistakesAreCaught() {
        loginAs("13800000002", "hanmeimei88");
        MainActivity main = guildTab();
        // This user has no guild, so the tab shows a placeholder name and NoGuildDialog.
        waitUntil(() -> text(tab(main), R.id.name).equals("暂无公会"));
        assertTrue(shown(NoGuildDialog.class).isShowing());
        shown(NoGuildDialog.class).dismiss();
        tab(main).findViewById(R.id.ranking).performClick();
        // Opening the ranking without a guild shows NoGuildDialog again and does not open the
        // leaderboard.
        assertTrue(shown(NoGuildDialog.class).isShowing());

        // Logging in as a second user, the test checks the mistakes a guild member can make.
        loginAs("13800000004", "zhaomin66");
        BuiletinDetailActivity post = post("202");
        // Signing up with no option ticked ends in a toast and sends no sign-up.
        assertEquals("还没有选择报名选项",
                toastAfter(() -> header(post.findViewById(R.id.listview)).findViewById(R.id.sign_up).performClick()));
        BuiletinDetailActivity award = post("205");
        header(award.findViewById(R.id.listview)).findViewById(R.id.receive).performClick();
        // For this user, receiving the award opens IsMallDialog and does not receive it.
        assertTrue(shown(IsMallDialog.class).isShowing());
        CommendActivity tip = launch(CommendActivity.class, new Intent().putExtra("id", "204"));
        // A fixed tip with no member chosen is refused with a toast.
        assertEquals("请先选择打赏对象", toastAfter(() -> click(tip, R.id.commend_fixed)));
    }

    // ---- helpers ----

    private static MainActivity guildTab() {
        // The guild tab is clicked after launch, so the guild fragment has been created.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.guild_tab);
        return main;
    }

    private static View tab(MainActivity main) {
        // Returns the view of the first GuildFragment found, and fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuildFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no guild tab");
    }

    /** A post's page as the board opens it, once its header is there. */
    private static BuiletinDetailActivity post(String id) {
        // The post id goes in the "id" extra, as the board sets it.
        BuiletinDetailActivity post = launch(BuiletinDetailActivity.class, new Intent().putExtra("id", id));
        ListView list = post.findViewById(R.id.listview);
        waitUntil(() -> list.getHeaderViewsCount() == 1);
        return post;
    }

    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // onScroll with first item 0 and both visible and total set to the count puts the last row
        // in view. The idle state change then asks for the next page.
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two seconds of main-looper time pass, so work delayed within that span, such as the
        // toast, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // With a header, getAdapter is a HeaderViewListAdapter, so the adapter inside it is
        // returned to keep row indexes free of the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int i) {
        // A fresh view is built from the row adapter for position i and parented to the list.
        return rows(list).getView(i, null, list);
    }

    private static View header(ListView list) {
        // Position 0 of the full adapter is the header, which callers assume is present.
        return list.getAdapter().getView(0, null, list);
    }

    /** Types into the comment box (the post's header has a view of the same id). */
    private static void write(BuiletinDetailActivity post, String text) {
        ((TextView) post.findViewById(R.id.comment_layout).findViewById(R.id.content)).setText(text);
    }

    private static int arrow(View image) {
        // The result is the resource id the image's drawable was created from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window through its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }
}
