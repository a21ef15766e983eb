/*
 * Runs both sides of taking a task through the task page header and through the applicant,
 * executor and completed lists. Each test seeds work records with work(...), logs in, acts on the
 * views, and then reads the record's executeState and other fields back from the server. The
 * states met here run from hasapply through perform, applycompleted and confirmcomplete to
 * evaluated, with applycancle, notselected, executecancle, refusedcompleted and removed as exits
 * along the way. The rate helper fills in and sends the comment dialog.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.ConfirmCompleteActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;
import com.rallarex.android.zhiyou.dialog.CancelReceiveDialog;
import com.rallarex.android.zhiyou.dialog.CommentDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.RemoveListDialog;

import org.junit.Test;

import replacement.ChatApi;
import replacement.UserApi;

/** Taking a task and finishing it, with two users: Han publishes task 102 (one unit of 50 diamonds) and Lei
 *  takes it; on Lei's own task 101 (five units of 20) others work for Lei. */
public class TakeTaskTest extends TaskScreens {

    @Test
    public void anApprovedUserAppliesForATaskAndCancelsTheApplication() {
        loginAs(LEI, LEI_PW);
        View header = header(page("102"));
        // Applying shows the experience toast, hides the main button and shows cancel, and the
        // record becomes hasapply.
        assertEquals("申请悬赏，经验+5", toastAfter(() -> clickIn(header, R.id.normal_state)));
        waitUntil(() -> header.findViewById(R.id.cancel_receive).getVisibility() == View.VISIBLE);
        assertEquals("hasapply", work("102", "1").executeState);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.normal_state).getVisibility());

        clickIn(header, R.id.cancel_receive);
        CancelReceiveDialog confirm = shown(CancelReceiveDialog.class);
        assertEquals("取消申请？", text(confirm, R.id.title));
        // Confirming the cancel sets the record to applycancle and the header to its gray failed
        // state.
        clickIn(confirm, R.id.confirm);
        waitUntil(() -> "申请失败".equals(text(header, R.id.gray_state)));
        assertEquals("applycancle", work("102", "1").executeState);
    }

    @Test
    public void aPlaceTakenMeanwhileReloadsTheTaskAndAnUnapprovedUserIsSentToAuthentication() {
        loginAs(LEI, LEI_PW);
        View header = header(page("102"));
        // Zhao takes the only place while Lei reads the task
        work("102", "4", "perform", 0);
        // The click finds the state changed and reloads the task, which now shows the full-places
        // state; no record is created for user 1.
        assertEquals("悬赏状态已改变", toastAfter(() -> clickIn(header, R.id.normal_state)));
        waitUntil(() -> "申领人已满,悬赏倒计时".equals(text(header, R.id.gray_state)));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.normal_state).getVisibility());
        assertNull(work("102", "1"));

        // User 2 is not approved, so acting on task 101 leads to the authentication prompt.
        switchTo(HAN, HAN_PW);
        clickIn(header(page("101")), R.id.normal_state);
        assertEquals("实名认证", text(shown(ConfirmDialog.class), R.id.title));
    }

    @Test
    public void thePublisherPicksAnExecutorFromTheApplicantsSortedByLevel() {
        work("101", "2", "hasapply", 0);
        work("101", "4", "hasapply", 0);
        // 200 experience raises user 4's level above the other applicant's, so the level sort puts
        // user 4 first.
        server.module(UserApi.class).experience(server.state.user("4"), false, "completetask", 200);
        loginAs(LEI, LEI_PW);
        GuildTaskActivity page = page("101");
        // There are two applicants, and the default order shows user 2 first.
        assertEquals("2", text(header(page), R.id.apply_number));
        clickIn(header(page), R.id.apply_layout);
        ApplyListActivity apply = follow(page, ApplyListActivity.class);
        ListView list = apply.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("韩梅梅", text(row(list, 0), R.id.name));
        click(apply, R.id.level_cb);
        waitUntil(() -> "赵敏".equals(text(row(list, 0), R.id.name)));
        assertEquals("E", text(row(list, 0), R.id.level_word));

        // Confirm needs a picked row, and the pick is made through the row's state view.
        assertEquals("您还没有选中对象", toastAfter(() -> click(apply, R.id.confirm)));
        clickIn(row(list, 0), R.id.state);
        assertEquals("已经选中执行者", toastAfter(() -> click(apply, R.id.confirm)));
        ExecuteListActivity execute = follow(apply, ExecuteListActivity.class);
        ListView executors = execute.findViewById(R.id.listview);
        waitUntil(() -> rows(executors).getCount() == 1);
        assertEquals("执行中", text(row(executors, 0), R.id.state));
        // The chosen applicant is now performing and the other is notselected.
        assertEquals("perform", work("101", "4").executeState);
        assertEquals("notselected", work("101", "2").executeState);
    }

    @Test
    public void theExecutorSubmitsTheCompletedQuantity() {
        work("102", "1", "perform", 0);
        loginAs(LEI, LEI_PW);
        GuildTaskActivity page = page("102");
        clickIn(header(page), R.id.complete);
        ConfirmCompleteActivity confirm = follow(page, ConfirmCompleteActivity.class);
        waitUntil(() -> "50职钻".equals(text(confirm, R.id.reward)));
        assertEquals("请输入完成数量", toastAfter(() -> click(confirm, R.id.confirm)));
        // The 3 typed in is held to the 1 unit that task 102 has, so the payment is 1 x 50 = 50.
        type(confirm, R.id.number, "3");
        // no more than the units left
        assertEquals("1", text(confirm, R.id.number));
        assertEquals("50职钻", text(confirm, R.id.payment));
        assertEquals("确认成功", toastAfter(() -> click(confirm, R.id.confirm)));
        assertTrue(confirm.isFinishing());
        // The submitted record waits for the publisher as applycompleted, with one completed unit.
        assertEquals("applycompleted", work("102", "1").executeState);
        assertEquals(1, work("102", "1").completeNumber);
    }

    @Test
    public void theExecutorGivesUp() {
        work("102", "1", "perform", 0);
        loginAs(LEI, LEI_PW);
        View header = header(page("102"));
        // Giving up opens no dialog: the record goes straight to executecancle.
        clickIn(header, R.id.cancel);
        waitUntil(() -> "悬赏已放弃".equals(text(header, R.id.gray_state)));
        assertEquals("executecancle", work("102", "1").executeState);
    }

    @Test
    public void thePublisherAgreesToOneRefusesAnotherAndRemovesAThird() {
        // Three executors on task 101, in the rows' order: two have applied to complete, with 2
        // and 1 units, and one is still performing.
        work("101", "2", "applycompleted", 2);
        work("101", "4", "applycompleted", 1);
        work("101", "3", "perform", 0);
        loginAs(LEI, LEI_PW);
        GuildTaskActivity page = page("101");
        clickIn(header(page), R.id.execute_layout);
        ExecuteListActivity execute = follow(page, ExecuteListActivity.class);
        ListView list = execute.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 3);
        assertEquals("申请完成", text(row(list, 0), R.id.state));

        clickIn(row(list, 0), R.id.agree);
        ConfirmCompleteActivity confirm = follow(execute, ConfirmCompleteActivity.class);
        waitUntil(() -> "2".equals(text(confirm, R.id.number)));
        assertEquals("需支付职钻", text(confirm, R.id.payment_title));
        // Agreeing to 2 units of 20 asks the publisher to pay 2 x 20 = 40.
        assertEquals("40职钻", text(confirm, R.id.payment));
        assertEquals("确认成功", toastAfter(() -> click(confirm, R.id.confirm)));

        assertEquals("已拒绝完成申请", toastAfter(() -> clickIn(row(list, 1), R.id.refuse)));
        // the refusal's reload is in before the removal starts, so the removal's reload comes last
        waitUntil(() -> "已拒绝完成".equals(text(row(list, 1), R.id.state)));
        clickIn(row(list, 2), R.id.remove);
        RemoveListDialog remove = shown(RemoveListDialog.class);
        assertEquals("确认要移除王小五吗？", text(remove, R.id.title));
        assertEquals("已移除", toastAfter(() -> clickIn(remove, R.id.remove)));
        waitUntil(() -> "已移除执行".equals(text(row(list, 2), R.id.state)));
        // Row 0 reads confirmed once all three reloads are in.
        assertEquals("已确认完成", text(row(list, 0), R.id.state));
        assertEquals("confirmcomplete", work("101", "2").executeState);
        assertEquals("refusedcompleted", work("101", "4").executeState);
        assertEquals("removed", work("101", "3").executeState);

        // the accepted executor is rated once: then the row offers no rating
        clickIn(row(list, 0), R.id.evaluation);
        rate(shown(CommentDialog.class), 4, "");
        // The executor list hides the rating with GONE, while the completed list below uses
        // INVISIBLE.
        waitUntil(() -> row(list, 0).findViewById(R.id.evaluation).getVisibility() == View.GONE);
        assertEquals(4, work("101", "2").publisherScore);
    }

    @Test
    public void anEndedTaskOffersNoActionsOnItsExecutors() {
        work("101", "2", "applycompleted", 1);
        work("101", "4", "perform", 0);
        // An end time 1 ms in the past makes the task ended.
        tasks().task("101").endTime = System.currentTimeMillis() - 1;
        loginAs(LEI, LEI_PW);
        // as the executeList push opens it: the task id alone
        ExecuteListActivity execute = launch(ExecuteListActivity.class, new Intent().putExtra("taskId", 101));
        ListView list = execute.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("申请完成", text(row(list, 0), R.id.state));
        // Agree, refuse and remove are all gone, but the states still show.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.agree).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.refuse).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void theExecutorClaimsTheRewardAndRatesThePublisher() {
        work("102", "1", "confirmcomplete", 1);
        loginAs(LEI, LEI_PW);
        View header = header(page("102"));
        assertEquals("领取奖励", text(header, R.id.normal_state));
        // Claiming moves the 50 diamonds from escrow to the executor: 500 becomes 550 and the
        // task's escrow reaches 0.
        assertEquals("完成悬赏，经验+20", toastAfter(() -> clickIn(header, R.id.normal_state)));
        waitUntil(() -> "评价".equals(text(header, R.id.normal_state)));
        assertEquals(550, server.state.user("1").diamonds);
        assertEquals(0, tasks().task("102").escrow);

        clickIn(header, R.id.normal_state);
        CommentDialog rate = shown(CommentDialog.class);
        assertEquals("韩梅梅", text(rate, R.id.user_name));
        // A rating with no stars is refused; 5 stars with words sets the record to evaluated.
        assertEquals("还没有评分", toastAfter(() -> clickIn(rate, R.id.commit)));
        rate(rate, 5, "说明清楚，验收很快");
        waitUntil(() -> "已评价".equals(text(header, R.id.gray_state)));
        assertEquals("evaluated", work("102", "1").executeState);
    }

    @Test
    public void thePublisherSeesTheFinishedExecutorAndRatesHim() {
        // A finished record that is waiting to be rated, with one unit, so the header's completed
        // count reads 1.
        work("102", "1", "waitevaluate", 1).finishTime = System.currentTimeMillis();
        loginAs(HAN, HAN_PW);
        GuildTaskActivity page = page("102");
        assertEquals("1", text(header(page), R.id.complete_number));
        clickIn(header(page), R.id.complete_layout);
        CompleteListActivity done = follow(page, CompleteListActivity.class);
        ListView list = done.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("李雷", text(row(list, 0), R.id.name));
        // One unit at 50 shows 50 diamonds.
        assertEquals("50", text(row(list, 0), R.id.diamond));
        assertEquals("已确认完成", text(row(list, 0), R.id.state));

        clickIn(row(list, 0), R.id.evaluation);
        rate(shown(CommentDialog.class), 4, "");
        waitUntil(() -> row(list, 0).findViewById(R.id.evaluation).getVisibility() == View.INVISIBLE);
        assertEquals(4, work("102", "1").publisherScore);
    }

    @Test
    public void theExecutorChatsWithTheUserWhoPublishedButNotWithAGuild() {
        loginAs(LEI, LEI_PW);
        GuildTaskActivity page = page("102");
        clickIn(header(page), R.id.convertion);
        ChatActivity chat = follow(page, ChatActivity.class);
        waitUntil(() -> "韩梅梅".equals(text(chat, R.id.ease_title)));
        type(chat, R.id.ease_input, "截图已经发你了");
        click(chat, R.id.ease_send);
        // The sent text is stored in the chat module under the two chat ids.
        waitUntil(() -> server.module(ChatApi.class).messages("zy2", "zy1").size() == 1);

        GuildTaskActivity guild = page("103");
        // Task 103 belongs to a guild, so chat is refused with a toast.
        assertEquals("不能和公会聊天", toastAfter(() -> clickIn(header(guild), R.id.convertion)));
    }

    /** Gives stars and words in the rating dialog and sends them. */
    private static void rate(CommentDialog dialog, int stars, String words) {
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        ((TextView) dialog.findViewById(R.id.content)).setText(words);
        // The RatingBar and the text are set directly before commit, and every caller expects the
        // success toast.
        assertEquals("评价成功", toastAfter(() -> clickIn(dialog, R.id.commit)));
    }
}
