/*
 * Changes the logged-in user's avatar from the user info screen, using PhotoTest's helpers to play
 * the picker, the folder list and the crop screen. One test follows a successful upload from the
 * chosen file to the stored key, the cached profile and the user centre's head image. The other
 * covers a denied storage permission and an object store set to refuse uploads.
 */
package com.rallarex.android.zhiyou.control.user.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.control.user.center.UserInfoActivity;
import com.rallarex.android.zhiyou.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.nio.file.Files;

import replacement.OssApi;
import replacement.State;

/** Change the avatar: a picture goes to the object store, the profile keeps its key, the image host shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest extends PhotoTest {

    @Test
    public void changeAvatarFromAFolder() throws Exception {
        User me = loginAs("13800000002", "hanmeimei88");
        // The camera photo (taken 2000) is newer than the screenshot (taken 1000), so in the
        // newest-first folder list Camera comes first and Screenshots sits at index 2, after the
        // all-pictures entry.
        photo("DCIM/Camera", "IMG_1.png", Color.RED, 2000);
        File shot = photo("Pictures/Screenshots", "S_1.png", 0xFF3366CC, 1000);
        grantStorage();
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
        click(centre.get(), R.id.info_layout);
        UserInfoActivity info = follow(centre.get(), UserInfoActivity.class);
        // The centre is paused and stopped as it would be behind the info screen, and it is
        // restarted at the end to check the avatar it then shows.
        centre.pause().stop();

        click(info, R.id.head_layout);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PhotoActivity picker = picker(pick);
        // folders: all pictures, then one per folder, newest first; the user opens Screenshots
        click(picker, R.id.show_folder);
        ListView folders = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_folder);
        assertEquals(3, folders.getAdapter().getCount());
        assertTrue(shadowOf(folders).performItemClick(2));
        assertEquals("Screenshots", text(picker, R.id.show_folder));
        assertEquals(1, ((GridView) picker.findViewById(R.id.grid_view)).getAdapter().getCount());
        // The folder holds one photo, so position 0 is the screenshot.
        tapPhoto(picker, 0);
        crop(picker, shot);
        // handBack passes the picker's result to the info screen, which uploads the cropped file.
        assertEquals("上传头像成功", toastAfter(() -> handBack(info, pick, picker)));

        State.User stored = server.state.user(me.getId());
        // The key is zhiyou/ followed by four-, two- and two-digit folders and a 36-character
        // hex-and-dash name ending in .jpg. The store must hold the screenshot's exact bytes under
        // it, and the cached user gets IMAGE_HOST plus the key.
        assertTrue(stored.avatarUrl, stored.avatarUrl.matches("zhiyou/\\d{4}/\\d\\d/\\d\\d/[-0-9a-f]{36}\\.jpg"));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), server.module(OssApi.class).objects.get(stored.avatarUrl).data);
        assertEquals(State.IMAGE_HOST + stored.avatarUrl, UserCache.getUser().getAvatarUrl());

        // back in the user centre, the new avatar comes from the image host
        info.finish();
        centre.restart().start().resume();
        ImageView head = centre.get().findViewById(R.id.head);
        // The head image is checked by pixel colour until it matches the screenshot's 0xFF3366CC.
        waitUntil(() -> colour(head) == 0xFF3366CC);
    }

    @Test
    public void deniedGalleryAndRefusedUpload() throws Exception {
        User me = loginAs("13800000002", "hanmeimei88");
        File picture = photo("DCIM/Camera", "IMG_2.png", Color.GREEN, 3000);
        UserInfoActivity info = launch(UserInfoActivity.class);
        click(info, R.id.head_layout);
        PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Denying the read permission shows a toast; after the system's permission dialog, no
        // picker is started.
        assertEquals("您没有允许读取图库的权限", toastAfter(() -> info.onRequestPermissionsResult(asked.requestCode,
                asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED})));
        shadowOf(info).getNextStartedActivityForResult(); // the system's permission dialog
        assertNull(shadowOf(info).getNextStartedActivityForResult());

        grantStorage();
        // With the store refusing, the failed upload must add no object and leave the stored
        // avatar key empty.
        server.module(OssApi.class).refusing = true;
        int seeded = server.module(OssApi.class).objects.size();
        click(info, R.id.head_layout);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PhotoActivity picker = picker(pick);
        // In the all-pictures grid, position 0 is the camera entry, so position 1 is the only
        // photo.
        tapPhoto(picker, 1);
        crop(picker, picture);
        assertEquals("上传头像失败", toastAfter(() -> handBack(info, pick, picker)));
        assertEquals(seeded, server.module(OssApi.class).objects.size());
        assertEquals("", server.state.user(me.getId()).avatarUrl);
    }
}
