package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.upload.PhotoTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replacement.State;

/**
 * Base of the user-centre tests: signed in, reaching the centre from the main frame's avatar; the device's
 * pictures of the upload tests (PhotoTest) are at hand for the ID photos.
 */
public abstract class CentreTest extends PhotoTest {
    protected static final String LEI = "13800000001", LEI_PW = "zhiyou2017";
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Logs in, opens the main frame and taps its avatar button: the user centre. */
    protected UserCenterActivity centre(String phone, String password) {
        loginAs(phone, password);
        MainActivity main = launch(MainActivity.class);
        settle();
        return open(main, R.id.user_center, UserCenterActivity.class);
    }

    /** The texts of a view in every data row of a list (no headers). */
    protected static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(row(list, list.getHeaderViewsCount() + i, id));
        }
        return texts;
    }

    /** Taps the view and gives the screen it starts. */
    protected <T extends Activity> T open(Activity from, int id, Class<T> next) {
        click(from, id);
        return next(from, next);
    }

    /** The screen the activity started, created as the app would (kept, so that back() can return to it). */
    protected <T extends Activity> T next(Activity from, Class<T> next) {
        Intent intent = nextStarted(from);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(next, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Returns to a screen from those it opened: it stops and starts again as on a device. */
    protected void back(Activity activity) {
        screens.get(activity).pause().stop().restart().resume();
    }

    /** The number of data rows a list shows (headers and footers left out). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a view in row position of a list, as its adapter draws it (headers count). */
    protected static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a view of the dialog shown last. */
    protected static Dialog tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(id).performClick());
        return dialog;
    }

    protected State.User user(String phone) {
        return server.state.userByPhone(phone);
    }

    protected static void assertShown(Activity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
