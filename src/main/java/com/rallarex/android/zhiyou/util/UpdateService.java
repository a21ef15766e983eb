/*
 * Started service that shows an ongoing progress notification, downloads the URL from the intent's
 * "URL" extra on a background thread into zhiyou.apk in the external cache directory, then turns
 * the notification into a tap-to-install entry and opens the installer. manager and builder are
 * set in onStartCommand and then shared with the download thread, which keeps updating the same
 * notification; the thread stops the service when download returns.
 */
package com.rallarex.android.zhiyou.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.rallarex.android.zhiyou.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(UpdateDialog 传入 URL),通知栏显示进度,下载完后安装
 */
public class UpdateService extends Service {

    /**
     * The single id used for every notify call, so progress, failure and completion all replace
     * one notification.
     */
    private static final int NOTIFY_ID = 0x7e01;

    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("URL");
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("职游更新");
        builder.setContentText("正在下载");
        builder.setOngoing(true);
        // Max 100 with determinate progress, so later updates move the bar in whole percent steps.
        builder.setProgress(100, 0, false);
        manager.notify(NOTIFY_ID, builder.build());

        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // Runs after download returns on both success and failure, ending the service.
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed mid-download, the service is not restarted.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Fixed file name, and FileOutputStream truncates an existing file, so each download
        // overwrites the previous package.
        File file = new File(getExternalCacheDir(), "zhiyou.apk");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length; the total > 0 check then
            // skips every percent update and the bar stays at 0.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0;
            int progress = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                // 进度变了才更新通知
                if (total > 0 && count * 100L / total > progress) {
                    progress = (int) (count * 100L / total);
                    builder.setProgress(100, progress, false);
                    builder.setContentText("正在下载 " + progress + "%");
                    manager.notify(NOTIFY_ID, builder.build());
                }
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
            manager.notify(NOTIFY_ID, builder.build());
            return;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }

        // 安装
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On success the notification stops being ongoing, clears the bar, cancels on tap and
        // carries a PendingIntent for the same install intent, so the package can still be
        // installed from the notification later.
        builder.setOngoing(false).setProgress(0, 0, false).setAutoCancel(true)
                .setContentText("下载完成，点击安装")
                .setContentIntent(PendingIntent.getActivity(this, 0, install, 0));
        manager.notify(NOTIFY_ID, builder.build());
        startActivity(install);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
