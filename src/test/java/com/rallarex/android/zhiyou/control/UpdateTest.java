/*
 * Tests the update flow. The server's androidVersionCode is raised above the installed code of 1,
 * so starting without a user shows UpdateDialog. Accepting it starts UpdateService, which
 * downloads the package and reports progress and outcome in one notification. startUpdate builds
 * and runs the service by hand from the intent that Robolectric recorded as started.
 * notification() reads the first notification posted, which is the service's own.
 */
package com.rallarex.android.zhiyou.control;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.LoginActivity;
import com.rallarex.android.zhiyou.dialog.UpdateDialog;
import com.rallarex.android.zhiyou.util.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/** The app update: the prompt at the start, UpdateService's download from the server and its notification. */
public class UpdateTest extends AppTest {

    @Test
    public void theNewVersionIsDownloadedWithItsProgressShown() throws Exception {
        server.state.config.put("androidVersionCode", 2);
        UpdateService service = startUpdate();
        Notification n = notification();
        // The progress maximum is 100, so progress is shown as a percentage.
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        waitUntil(() -> "下载完成，点击安装".equals(text(notification())));
        // The downloaded file lands in the service's external cache directory. The server's test
        // package is a zip whose version.txt names the new code.
        try (ZipFile apk = new ZipFile(new File(service.getExternalCacheDir(), "zhiyou.apk"))) {
            assertEquals("versionCode=2\n", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), UTF_8));
        }
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the install intent it found while
        // polling.
        waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aMissingFileIsReportedAsFailed() {
        server.state.config.put("androidVersionCode", 2);
        // This address points at a file the server does not have, so the download fails.
        server.state.config.put("androidDownload", "http://api.service.example/download/none.apk");
        startUpdate();
        waitUntil(() -> "下载失败".equals(text(notification())));
    }

    // ---- helpers ----

    /** Starts the app without a user, accepts the update prompt and runs the service it starts. */
    private UpdateService startUpdate() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        follow(welcome, LoginActivity.class);
        shown(UpdateDialog.class).findViewById(R.id.submit).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, the values a first start would get.
        return Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
