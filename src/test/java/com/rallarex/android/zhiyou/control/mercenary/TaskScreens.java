package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.easemob.chat.EMChatManager;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.views.UploadImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import replacement.TaskApi;

/** What the task tests share: finding shown dialogs, the task page's header and rows, list titles; the two users
 *  of the taking tests, a task page, work on a task, a photo picked for upload. */
abstract class TaskScreens extends AppTest {
    static final String LEI = "13800000001", LEI_PW = "zhiyou2017", HAN = "13800000002", HAN_PW = "hanmeimei88";

    static void clickIn(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
    }

    /** Clicks a view in the popup window shown last. */
    static void clickInPopup(int id) {
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), id);
    }

    static void clickIn(Dialog dialog, int id) {
        clickIn(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The list's own adapter (inside the header and footer wrapper). */
    static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Titles of the rows a task list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(text(rows(list).getView(i, null, list), R.id.title));
        }
        return titles;
    }

    static View header(GuildTaskActivity page) {
        ListView list = page.findViewById(R.id.listview);
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    /** Row i of the task page's comments, made as the list makes it. */
    static View comment(GuildTaskActivity page, int i) {
        ListView list = page.findViewById(R.id.listview);
        return rows(list).getView(i, null, list);
    }

    /** Row i of a list, made as the list makes it. */
    static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** Another user on this device: the chat logs out, the next one logs in. */
    static void switchTo(String phone, String password) {
        EMChatManager.getInstance().logout();
        loginAs(phone, password);
    }

    /** The task's page, once its header shows the task. */
    GuildTaskActivity page(String taskId) {
        GuildTaskActivity page = launch(GuildTaskActivity.class, new Intent().putExtra("taskId", taskId));
        waitUntil(() -> tasks().task(taskId).taskTitle.equals(text(header(page), R.id.title)));
        return page;
    }

    TaskApi tasks() {
        return server.module(TaskApi.class);
    }

    /** The user's record on the task, or null. */
    TaskApi.Operation work(String taskId, String userId) {
        return tasks().operation(tasks().task(taskId), userId);
    }

    /** Work of the user on the task, got as far as the given state (with the units submitted). */
    TaskApi.Operation work(String taskId, String userId, String state, int units) {
        TaskApi.Operation o = tasks().addOperation(tasks().task(taskId), server.state.user(userId));
        o.executeState = state;
        o.completeNumber = units;
        return o;
    }

    /** A photo from the device, handed back by the picker that a click on pick opened, and uploaded. */
    static byte[] addPhoto(Activity screen, int pick, int picLayout) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, pick);
        Intent picker = nextStarted(screen);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/proof.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setPhotoPath(file.getPath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<Photo>(Collections.singletonList(photo))));
        UploadImageView image = (UploadImageView) ((ViewGroup) screen.findViewById(picLayout)).getChildAt(0);
        waitUntil(() -> !image.isUpload());
        return Files.readAllBytes(file.toPath());
    }
}
