package com.rallarex.android.zhiyou.control.user.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/** Pictures on the device (files in the sandbox, rows in the media index) and the system screens the picker calls. */
public abstract class PhotoTest extends AppTest {

    /** The device's media index as the media scanner fills it: rows inserted here, queried by PhotoFolderPopup. */
    public static class MediaIndex extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            rows.sort(Comparator.comparing((ContentValues v) -> v.getAsLong(MediaStore.Images.Media.DATE_TAKEN)).reversed());
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** The media scanner asked for one file (so a camera's output file:// becomes a content uri): indexes it. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, arg);
            row.put(MediaStore.Images.Media.DATE_TAKEN, 0L);
            rows.add(row);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size() - 1));
            return out;
        }

        /** The file a uri names: itself, or an entry of this index (the system scans only into a folder that exists). */
        String path(Uri uri) {
            return "file".equals(uri.getScheme()) ? uri.getPath()
                    : rows.get((int) ContentUris.parseId(uri)).getAsString(MediaStore.Images.Media.DATA);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    protected MediaIndex media;

    @Before
    public void mediaIndex() {
        media = Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    /** A small one-colour PNG saved in a folder of the device's storage and indexed as the media scanner does. */
    protected File photo(String folder, String name, int colour, long taken) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, colour);
        }
        ImageIO.write(image, "png", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, (int) taken);
        row.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        row.put(MediaStore.Images.Media.ORIENTATION, 0);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The picker the screen asked for (the request it started), opened. */
    protected static PhotoActivity picker(IntentForResult pick) {
        return Robolectric.buildActivity(PhotoActivity.class, pick.intent).setup().get();
    }

    protected static void tapPhoto(Activity picker, int position) {
        assertTrue(shadowOf((GridView) picker.findViewById(R.id.grid_view)).performItemClick(position));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The system's crop screen, played here: it writes the picture (uncut) to the file the picker asks for. */
    protected static void crop(PhotoActivity picker, File source) throws Exception {
        IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source.getPath(), crop.intent.getData().getPath());
        assertEquals(50, crop.intent.getIntExtra("aspectX", 0));
        File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        Files.copy(source.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    /** The picker's answer handed back to the screen that asked for it. */
    protected static void handBack(Activity screen, IntentForResult pick, Activity picker) {
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
