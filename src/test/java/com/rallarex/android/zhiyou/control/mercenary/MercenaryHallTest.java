/*
 * Exercises the hall and its task lists against seeded server data, checking only views and
 * started intents. The hall test covers the authentication prompt shown to an unapproved login,
 * the open-task rows and the banner, each opening a task by its taskId extra. The list test
 * toggles sort and filter controls and waits for the resulting titles. The search test covers
 * empty input, keyword and id modes, and the history kept in StringCache.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The hall, the work and life lists with their sort and filters, and the search. */
public class MercenaryHallTest extends TaskScreens {

    @Test
    public void theHallShowsBannersAndOpenTasksAndAsksTheUnapprovedToAuthenticate() {
        // This account is not approved, so opening the main screen raises the authentication
        // prompt, which is dismissed before the rows are read.
        loginAs("13800000002", "hanmeimei88");
        MainActivity main = launch(MainActivity.class);
        ConfirmDialog prompt = shown(ConfirmDialog.class);
        assertEquals("实名认证", text(prompt, R.id.title));
        prompt.dismiss();
        LinearLayout rows = main.findViewById(R.id.content_layout);
        // a divider and a row per open task, the pinned one first, then newest first; the stopped one is not there
        waitUntil(() -> rows.getChildCount() == 6);
        // Rows sit at odd indexes between dividers: 6 children give three tasks, with the pinned
        // one at index 1 and task 102 last at index 5.
        assertEquals("新品咖啡朋友圈推广", text(rows.getChildAt(1), R.id.title));
        assertEquals("45", text(rows.getChildAt(3), R.id.diamonds));
        rows.getChildAt(5).performClick();
        assertEquals("102", nextStarted(main).getStringExtra("taskId"));
        ViewPager banners = main.findViewById(R.id.viewpager);
        // There is a single banner, and it opens task 101.
        assertEquals(1, banners.getAdapter().getCount());
        waitUntil(() -> banners.getChildCount() == 1);
        banners.getChildAt(0).performClick();
        assertEquals("101", nextStarted(main).getStringExtra("taskId"));

        // The publish button also asks this unapproved user to authenticate.
        click(main, R.id.feather);
        shown(ConfirmDialog.class);
    }

    @Test
    public void workTasksAreSortedAndFiltered() {
        loginAs("13800000001", "zhiyou2017");
        TaskLifeActivity life = launch(TaskLifeActivity.class, new Intent().putExtra("type", "1"));
        ListView list = life.findViewById(R.id.listview);
        expect(list, "新品咖啡朋友圈推广", "门店客流调研问卷");
        // The first diamond toggle leaves the order as it was; the second puts the survey ahead of
        // the coffee task.
        click(life, R.id.diamond_cb);
        expect(list, "新品咖啡朋友圈推广", "门店客流调研问卷");
        click(life, R.id.diamond_cb);
        expect(list, "门店客流调研问卷", "新品咖啡朋友圈推广");
        RadioGroup tabs = life.findViewById(R.id.option);
        // The fourth tab keeps only the survey; the first tab shows both again, still in the
        // toggled order.
        tabs.getChildAt(3).performClick();
        expect(list, "门店客流调研问卷");
        tabs.getChildAt(0).performClick();
        expect(list, "门店客流调研问卷", "新品咖啡朋友圈推广");
        click(life, R.id.state);
        // The apply state filter leaves the coffee task, and adding the guild area leaves nothing.
        clickInPopup(R.id.apply);
        expect(list, "新品咖啡朋友圈推广");
        click(life, R.id.area);
        clickInPopup(R.id.guild);
        expect(list);
        // a claim state clears the area filter, and the guild area can be picked again
        click(life, R.id.state);
        clickInPopup(R.id.not_apply);
        assertEquals("全部", text(life, R.id.area));
        click(life, R.id.area);
        clickInPopup(R.id.guild);
        expect(list);
    }

    @Test
    public void tasksAreFoundByKeywordOrIdAndTheSearchesAreRemembered() {
        loginAs("13800000001", "zhiyou2017");
        SearchActivity search = launch(SearchActivity.class);
        ListView list = search.findViewById(R.id.listview);
        // An empty search is refused with a toast and is not added to the history checked below.
        assertEquals("搜索内容为空，请重新输入", toastAfter(() -> submit(search, "")));
        submit(search, "咖啡");
        expect(list, "新品咖啡朋友圈推广");
        click(search, R.id.type_textview);
        clickInPopup(R.id.task_id);
        assertEquals("任务ID", text(search, R.id.type_textview));
        // In task id mode an id with no match shows the nodata view.
        submit(search, "999");
        View nodata = search.findViewById(R.id.nodata);
        waitUntil(() -> nodata.getVisibility() == View.VISIBLE);
        // History is kept as a JSON array with the newest first, and a search that found nothing
        // is kept too.
        assertEquals("[\"999\",\"咖啡\"]", StringCache.get("SEARCH_HISTORY"));

        // Clearing the field brings back the history list; its second child holds the keyword
        // search.
        type(search, R.id.content, "");
        LinearLayout history = search.findViewById(R.id.history_layout);
        assertEquals("咖啡", text(history.getChildAt(1), R.id.content));
        // In id mode 102 finds that task, and tapping the ad view starts its detail with the same
        // id.
        submit(search, "102");
        expect(list, "周末教我做简单网页");
        search.findViewById(R.id.ad).performClick();
        assertEquals("102", nextStarted(search).getStringExtra("taskId"));
    }

    /**
     * Submits without a button: it fills the field and fires IME_ACTION_DONE on it, which runs the
     * field's editor action handler as the keyboard's done key would.
     */
    private static void submit(SearchActivity search, String content) {
        EditText field = search.findViewById(R.id.content);
        field.setText(content);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Waits until the list's titles equal the given ones in that exact order; with no titles it
     * waits for an empty list.
     */
    private static void expect(ListView list, String... titles) {
        List<String> wanted = titles.length == 0 ? Collections.<String>emptyList() : Arrays.asList(titles);
        waitUntil(() -> titles(list).equals(wanted));
    }
}
