/*
 * Reads a new system notice from the centre and follows its effects. These are an experience
 * toast, an UpgradeLevelDialog and the page behind the detail WebView, fetched from its loaded
 * address. Further effects are a new record and next level in the mercenary experience list, the
 * guild experience list, and the read mark cleared on the notice list.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.experience.MercenaryExperienceListActivity;
import com.rallarex.android.zhiyou.control.user.center.experience.UnionExperienceListActivity;
import com.rallarex.android.zhiyou.dialog.UpgradeLevelDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** System notices, and the mercenary and guild experience that reading them feeds. */
public class NoticeTest extends CentreTest {

    @Test
    public void readingANewNoticeEarnsExperienceAndTheNextMercenaryLevel() throws Exception {
        loginAs(LEI, LEI_PW);
        // the centre as the avatar button opens it, here without the main frame's sign-in (which earns experience)
        UserCenterActivity centre = launch(UserCenterActivity.class);
        NoticeActivity notices = open(centre, R.id.notice_layout, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("端午节活动公告", row(list, 0, R.id.title));
        // The read point marks an unread notice.
        assertEquals(View.VISIBLE, first.findViewById(R.id.read_point).getVisibility());
        first.performClick();
        NoticeDetailActivity[] detail = new NoticeDetailActivity[1];
        // The array lets the lambda hand out the detail screen, whose opening raises the toast.
        assertEquals("阅读新公告，经验+2", toastAfter(() -> detail[0] = next(notices, NoticeDetailActivity.class)));
        // All shown dialogs are searched, since the level dialog need not be the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeLevelDialog));
        String url = shadowOf((WebView) detail[0].findViewById(R.id.webview)).getLastLoadedUrl();
        // The WebView under Robolectric only records the URL, so the page is read directly from
        // it.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("佣兵经验加倍"));
        }

        MercenaryExperienceListActivity mercenary = open(centre, R.id.mercenary_experience_layout,
                MercenaryExperienceListActivity.class);
        ListView records = mercenary.findViewById(R.id.listview);
        // Four records and level F are awaited together, as both load asynchronously.
        waitUntil(() -> rows(records) == 4 && text(mercenary, R.id.level).equals("佣兵等级：F"));
        assertEquals("下一等级：E", text(mercenary, R.id.next_level));
        // The reading record is in row 1 with its +2.
        assertEquals("阅读新公告", row(records, 1, R.id.title));
        assertEquals("+2", row(records, 1, R.id.experience));

        UnionExperienceListActivity guild = open(centre, R.id.union_experience_layout, UnionExperienceListActivity.class);
        ListView guildRecords = guild.findViewById(R.id.listview);
        waitUntil(() -> rows(guildRecords) == 4);
        assertEquals("绩效发放", row(guildRecords, 0, R.id.title));

        NoticeActivity again = open(centre, R.id.notice_layout, NoticeActivity.class);
        ListView read = again.findViewById(R.id.listview);
        waitUntil(() -> rows(read) == 2);
        // The read notice loses its mark while the other keeps it.
        assertEquals(View.INVISIBLE, read.getAdapter().getView(0, null, read).findViewById(R.id.read_point).getVisibility());
        assertEquals(View.VISIBLE, read.getAdapter().getView(1, null, read).findViewById(R.id.read_point).getVisibility());
    }
}
