/*
 * Drives an arbitration through the screens, against the test server held in the inherited server
 * field. A refused completion leads from the task header to the rules pages, the application form
 * and the deposit payment. The server's judge call then settles the case, and the result screen is
 * read. Each test seeds server state first, logs in, acts only through views, and then checks
 * server.state and the TaskApi module. The same header button opens different pages as the work
 * moves from refusedcompleted to inarbitration to judged.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;

import org.junit.Test;

import replacement.OssApi;
import replacement.TaskApi;

/** Arbitration of a refused completion: the rules, the application with a photo and the deposit, the staff's
 *  decision, and the result as both sides see it. */
public class ArbitrationTest extends TaskScreens {

    @Test
    public void theRefusedExecutorAppliesForArbitrationWithAPhotoAndSeesTheResult() throws Exception {
        // Seeds user 1's work on task 102 as a refused completion of one unit, with the refusal
        // stamped at the current time.
        TaskApi.Operation work = work("102", "1", "refusedcompleted", 1);
        work.refuseTime = System.currentTimeMillis();
        loginAs(LEI, LEI_PW);
        GuildTaskActivity page = page("102");
        // For a refused completion the header's main button offers arbitration, and it opens the
        // rules page first, not the form.
        assertEquals("发起仲裁", text(header(page), R.id.normal_state));
        clickIn(header(page), R.id.normal_state);
        RuleOfArbitrationActivity rules = follow(page, RuleOfArbitrationActivity.class);
        assertEquals("file:///android_asset/arbitrationOne.html", url(rules));
        click(rules, R.id.more);
        assertEquals("file:///android_asset/arbitrationTwo.html", url(follow(rules, RuleOfArbitrationSuggestActivity.class)));
        click(rules, R.id.apply);
        ApplyArbitrationActivity apply = follow(rules, ApplyArbitrationActivity.class);

        // The form stops a confirm that has no reason before any payment dialog is shown.
        assertEquals("仲裁原因还没有写", toastAfter(() -> click(apply, R.id.confirm)));
        byte[] proof = addPhoto(apply, R.id.image, R.id.pic_layout);
        type(apply, R.id.content, "已按标准完成，发布方拒绝没有理由");
        // The pay dialog refuses a wrong trade password; the second attempt with the right one
        // submits the application and closes the form.
        assertEquals("交易密码错误", toastAfter(() -> pay(apply, "111111")));
        assertEquals("已提交仲裁", toastAfter(() -> pay(apply, "123456")));
        // The plain trade password must not appear in the apply request's URI.
        assertFalse(server.lastUri("arbitration/apply.htm").contains("123456"));
        assertTrue(apply.isFinishing());
        // The server files the arbitration under the operation id, and its first picture key
        // points at an object whose bytes equal the photo added on the form.
        TaskApi.Arbitration arbitration = tasks().arbitrations.get(work.id);
        assertEquals("已按标准完成，发布方拒绝没有理由", arbitration.content);
        assertArrayEquals(proof, server.module(OssApi.class).objects.get(arbitration.pictures.get(0)).data);
        assertEquals("inarbitration", work.executeState);
        // Paying the deposit drops user 1's gold from 2000 to 1900; the judgement below brings it
        // back to 2000, so 100 gold went in and came back.
        assertEquals(1900, server.state.user("1").gold);
        GuildTaskActivity waiting = page("102");
        clickIn(header(waiting), R.id.normal_state);
        // While the arbitration is pending, the same header button opens the third suggestion page
        // instead of the rules.
        assertEquals("file:///android_asset/arbitrationThree.html",
                url(follow(waiting, RuleOfArbitrationSuggestActivity.class)));

        // Deciding for the executor pays the one unit of 50 diamonds (500 becomes 550) and returns
        // the deposit.
        tasks().judge(work, "executor", "截图证明已完成");
        assertEquals(550, server.state.user("1").diamonds);
        assertEquals(2000, server.state.user("1").gold);
        GuildTaskActivity judged = page("102");
        assertEquals("查看仲裁结果", text(header(judged), R.id.normal_state));
        clickIn(header(judged), R.id.normal_state);
        ArbitrationResultActivity result = follow(judged, ArbitrationResultActivity.class);
        waitUntil(() -> "截图证明已完成".equals(text(result, R.id.feedback)));
        assertEquals("李雷(执行方)", text(result, R.id.apply_bail_name));
        assertEquals("已支付", text(result, R.id.apply_bail_state));
        assertEquals("韩梅梅(发布方)", text(result, R.id.complain_proof_name));
        assertEquals("执行方胜诉，返还执行方应得部分任务保证金及仲裁保障金", text(result, R.id.result));
    }

    @Test
    public void thePublisherSeesTheResultFromTheExecutorList() {
        // The arbitration is built by hand here rather than through the form, and it is judged for
        // the publisher before anyone logs in.
        TaskApi.Operation work = work("102", "1", "inarbitration", 1);
        TaskApi.Arbitration arbitration = new TaskApi.Arbitration();
        arbitration.operationId = work.id;
        arbitration.applicantId = "1";
        arbitration.complaineeId = "2";
        arbitration.content = "发布方拒绝没有理由";
        arbitration.applicantRole = "executor";
        arbitration.complaineeRole = "publisher";
        arbitration.applicantPaid = true; // no photo: no evidence committed
        tasks().arbitrations.put(work.id, arbitration);
        tasks().judge(work, "publisher", "提交的截图不符合标准");

        // The publisher reaches the result from the row in the executor list, not from the header.
        loginAs(HAN, HAN_PW);
        GuildTaskActivity page = page("102");
        clickIn(header(page), R.id.execute_layout);
        ExecuteListActivity execute = follow(page, ExecuteListActivity.class);
        ListView list = execute.findViewById(R.id.listview);
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("仲裁完成", text(row(list, 0), R.id.state));
        clickIn(row(list, 0), R.id.arbitration_result);
        ArbitrationResultActivity result = follow(execute, ArbitrationResultActivity.class);
        waitUntil(() -> "提交的截图不符合标准".equals(text(result, R.id.feedback)));
        assertEquals("发布方胜诉，返还发布方应得部分任务保证金及仲裁保障金", text(result, R.id.result));
        assertEquals("已支付", text(result, R.id.apply_bail_state));
        // The applicant paid but sent no pictures, so the deposit reads paid and the proof reads
        // not submitted.
        assertEquals("未提交", text(result, R.id.apply_proof_state));

        // as the arbitrationResult push opens it: the task id alone
        ArbitrationResultActivity pushed = launch(ArbitrationResultActivity.class,
                new Intent().putExtra("taskId", "102"));
        waitUntil(() -> "提交的截图不符合标准".equals(text(pushed, R.id.feedback)));
        assertEquals("韩梅梅(发布方)", text(pushed, R.id.complain_bail_name));
    }

    /**
     * Reads the URL last loaded into the page's webview through Robolectric's shadow; the page
     * must hold a WebView under that id.
     */
    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Confirms the form and pays the deposit with the trade password. */
    private static void pay(ApplyArbitrationActivity apply, String password) {
        // Confirm opens the CheckPayDialog, and the password goes into its field before submit, so
        // callers read the toast that follows.
        click(apply, R.id.confirm);
        CheckPayDialog pay = shown(CheckPayDialog.class);
        ((EditText) pay.findViewById(R.id.password)).setText(password);
        clickIn(pay, R.id.submit);
    }
}
