/*
 * Covers the photo picker opened for several photos, and an upload view whose first upload the
 * store refused and which is then sent again. Photos are seeded through PhotoTest.photo, so the
 * grid lists them newest first after a camera entry at position 0.
 */
package com.rallarex.android.zhiyou.control.user.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.views.UploadImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import replacement.OssApi;

/** The picker with several photos, its preview and camera entry; an upload view that the store refused, sent again. */
public class PhotoPickTest extends PhotoTest {

    @Test
    public void pickSeveralPreviewAndCamera() throws Exception {
        // Taken at 3000, 2000 and 1000, A, B and C appear at grid positions 1, 2 and 3.
        File a = photo("DCIM/Camera", "A.png", Color.RED, 3000);
        photo("DCIM/Camera", "B.png", Color.GREEN, 2000);
        File c = photo("DCIM/Camera", "C.png", Color.BLUE, 1000);
        // as the screens that take several photos open it
        PhotoActivity picker = launch(PhotoActivity.class, new Intent().putExtra("SELECT_PHOTO_NUM", 2));
        assertEquals("请选择照片", toastAfter(() -> click(picker, R.id.complete)));
        // With a limit of 2, tapping A and B fills it and the tap on C is not counted. Tapping B
        // again frees a place that C then takes, leaving A and C.
        tapPhoto(picker, 1);
        tapPhoto(picker, 2);
        tapPhoto(picker, 3);
        assertEquals("完成(2/2)", text(picker, R.id.complete));
        tapPhoto(picker, 2);
        tapPhoto(picker, 3);
        assertEquals("预览(2)", text(picker, R.id.preview));

        // The preview pages through the two chosen photos, and its indicator follows the current
        // page.
        click(picker, R.id.preview);
        PreviewActivity preview = follow(picker, PreviewActivity.class);
        assertEquals("1/2", text(preview, R.id.indicator));
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.indicator));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission granted, position 0 starts the camera. Its output file goes
        // in DCIM/Camera, named IMG_ plus eight and six digits, and media.path resolves it whether
        // it is a file or a content uri.
        tapPhoto(picker, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(media.path(camera.getParcelableExtra("output")).matches(".*/DCIM/Camera/IMG_\\d{8}_\\d{6}\\.jpg"));

        // Completing returns the chosen photos under "PHOTOS", A first and then C.
        click(picker, R.id.complete);
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("PHOTOS");
        assertEquals(a.getPath(), ((Photo) picked.get(0)).getPhotoPath());
        assertEquals(c.getPath(), ((Photo) picked.get(1)).getPhotoPath());
    }

    @Test
    public void refusedIdPhotoIsSentAgainOnTap() throws Exception {
        loginAs("13800000002", "hanmeimei88");
        File front = photo("DCIM/Camera", "ID_1.png", Color.YELLOW, 3000);
        grantStorage();
        // The store refuses from the start, so the ID photo's first upload fails and the view
        // offers to send it again.
        server.module(OssApi.class).refusing = true;
        AuthenticationActivity screen = launch(AuthenticationActivity.class);
        click(screen, R.id.positive);
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        PhotoActivity picker = picker(pick);
        tapPhoto(picker, 1);
        click(picker, R.id.complete);
        handBack(screen, pick, picker);
        // The upload view is the second child of the front-side layout.
        UploadImageView upload = (UploadImageView) ((ViewGroup) screen.findViewById(R.id.positive_layout)).getChildAt(1);
        TextView pct = upload.findViewById(R.id.pct);
        waitUntil(() -> "重新上传".equals(pct.getText().toString()));
        assertTrue(upload.isUpload());

        server.module(OssApi.class).refusing = false;
        // Once the store accepts, tapping the retry label sends the file again. getImageUrl then
        // names the stored object, whose bytes must equal the photo's.
        pct.performClick();
        waitUntil(() -> !upload.isUpload());
        assertArrayEquals(Files.readAllBytes(front.toPath()), server.module(OssApi.class).objects.get(upload.getImageUrl()).data);
    }
}
