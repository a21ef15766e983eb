package com.rallarex.android.zhiyou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.Result;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import replacement.ReplacementServer;

/**
 * Base of the job tests: the app under Robolectric with the replacement server running.
 * Answers arrive on worker threads and are delivered on the main looper, so waiting means idling it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        // each test is a fresh start of the app: OSSUpload keeps one client (with the store's credentials) per process
        Field upload = OSSUpload.class.getDeclaredField("ossUpload");
        upload.setAccessible(true);
        upload.set(null, null);
    }

    @After
    public void stopServer() {
        EMChatManager.getInstance().logout();
        // answers still on their way arrive while the app is there, not in the next test's start-up
        settle();
        server.stop();
    }

    /** Idles the main looper until the condition holds (at most 30 s, for a loaded machine). */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets every answer in flight arrive (for checks that something did NOT happen). */
    protected static void settle() {
        try {
            Field field = GeekHttp.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(GeekHttp.getHttp());
            Field worker = EMChatManager.class.getDeclaredField("WORKER");
            worker.setAccessible(true);
            ExecutorService chat = (ExecutorService) worker.get(null);
            waitUntil(() -> chat.submit(() -> { }).get() == null && requests.getQueue().isEmpty()
                    && requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start another one and gives that intent. */
    protected static Intent nextStarted(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Follows the activity to the screen it starts, created as the app would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        Intent intent = nextStarted(activity);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog of that class to be showing, and gives the last one shown. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<T> found = new ArrayList<T>();
        waitUntil(() -> {
            found.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found.add(type.cast(d));
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
    }

    /** The colour an image view shows at its top left (0 while it shows no bitmap). */
    protected static int colour(View image) {
        Drawable shown = ((ImageView) image).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Logs a user in as the app does after its login screen: the account, the cache, the chat. */
    protected static User loginAs(String phone, String password) {
        AtomicReference<Result> answer = new AtomicReference<Result>();
        UserBo.login(phone, password, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        assertTrue(answer.get().getErrorMsg(), answer.get().isSuccess());
        User user = answer.get().getObj(User.class);
        UserCache.putUser(user);
        AtomicBoolean chat = new AtomicBoolean();
        EMChatManager.getInstance().login(user.getHxId(), user.getHxPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                chat.set(true);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitUntil(chat::get);
        return user;
    }
}
