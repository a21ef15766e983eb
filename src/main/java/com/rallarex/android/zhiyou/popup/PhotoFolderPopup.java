/*
 * Shows a bottom-sliding list of the device's image folders. The list is built once in the
 * constructor by scanning MediaStore and grouping images by bucket, with an extra all-images
 * folder at index 0. The adapter reads both photoFolders and selectFolderPosition, so a row click
 * first updates the position and refreshes the list, then hands the chosen PhotoFolder to the
 * registered PhotoFolderSelectListener. Dismissing plays an exit animation and defers the real
 * window dismissal by 300 ms through the Handler passed in. Without a listener, a selection only
 * moves the marker.
 */
package com.rallarex.android.zhiyou.popup;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.entity.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhotoFolderPopup extends GeekPopupWindow {
    @FindViewById(id = R.id.photo_folder)
    private ListView photoFolderLv;

    /**
     * Used only to delay super.dismiss() by 300 ms so the exit animation can run; if it is null,
     * dismiss() throws a NullPointerException.
     */
    private Handler handler;

    /**
     * Index into photoFolders of the highlighted row. It starts at 0, the all-images folder, so
     * that row is marked before any click.
     */
    private int selectFolderPosition = 0;

    private List<PhotoFolder> photoFolders;
    private BaseAdapter listAdapter;
    private PhotoFolderSelectListener selectListener;

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Tapping the already selected row skips the refresh and the listener call, but the
            // popup still closes below.
            if (selectFolderPosition != position) {
                selectFolderPosition = position;
                // Redraws the rows so getView moves the select marker to the new position before
                // the listener runs.
                listAdapter.notifyDataSetChanged();
                PhotoFolder folder = getPhotos(position);
                if (selectListener != null) {
                    selectListener.onItemSelect(folder);
                }
            }
            dismiss();
        }
    };

    public PhotoFolderPopup(GeekActivity mActivity, Handler handler) {
        super(mActivity);
        // Width fills the parent; height is the screen height minus Window.toPx(121.0F) pixels.
        setContentView(R.layout.popup_photo_folder, ViewGroup.LayoutParams.MATCH_PARENT,
                Window.getHeight() - Window.toPx(121.0F), true);
        this.handler = handler;
        // The MediaStore scan runs synchronously on the calling thread. Its result must be
        // assigned before setAdapter, because the adapter reads this list directly.
        photoFolders = getAllPhotoFolder(mActivity);
        listAdapter = new ListAdapter();
        photoFolderLv.setAdapter(listAdapter);
        photoFolderLv.setOnItemClickListener(listItemClickListener);
    }

    /**
     * There is no bounds check: a position outside photoFolders throws IndexOutOfBoundsException
     * from List.get.
     */
    public PhotoFolder getPhotos(int folderPosition) {
        return photoFolders.get(folderPosition);
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoFolders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the PhotoFolder; folders are obtained through
            // getPhotos instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler handler;
            // A row is inflated only when no recycled view is offered. Its child views are cached
            // in a ViewHandler tag and reused for later positions.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_photo_folder, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            } else {
                handler = (ViewHandler) convertView.getTag();
            }
            PhotoFolder photoFolder = photoFolders.get(position);
            Photo photo = photoFolder.getCoverPhoto();
            // Bucket folders always get a cover when they are created. Only the all-images folder
            // can lack one, which happens when the scan accepted no image; the image view then
            // keeps whatever it showed before.
            if (photo != null) {
                GeekBitmap.display(handler.photoIv, "file://" + photo.getPhotoPath());
            }
            handler.folderNameTv.setText(photoFolder.getFolderName());
            // Shows the photo count followed by 张; for example, 12 photos gives 12张.
            handler.folderSizeTv.setText(photoFolder.getPhotoList().size() + "张");
            // Only the row at selectFolderPosition shows the marker. Setting GONE on every other
            // row also clears markers left on recycled views.
            if (selectFolderPosition == position) {
                handler.selectV.setVisibility(View.VISIBLE);
            } else {
                handler.selectV.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHandler {
            private ImageView photoIv;
            private TextView folderNameTv;
            private TextView folderSizeTv;
            private View selectV;

            public ViewHandler(View convertView) {
                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                folderNameTv = (TextView) convertView
                        .findViewById(R.id.folder_name);
                folderSizeTv = (TextView) convertView
                        .findViewById(R.id.folder_size);
                selectV = convertView.findViewById(R.id.select);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, then the list slides in with bottom_in and is made visible.
        super.showAtLocation(parent, gravity, x, y);
        photoFolderLv.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.bottom_in));
        photoFolderLv.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Hides the list with bottom_out right away and closes the window 300 ms later. The
        // runnable calls super.dismiss(), not dismiss(), so it does not re-enter this override.
        photoFolderLv.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.bottom_out));
        photoFolderLv.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhotoFolderPopup.super.dismiss();
            }
        }, 300);
    }

    /**
     * Returns the all-images folder followed by one folder per bucket, ordered by where each
     * bucket's first image appears in the newest-first scan. Example: rows A (bucket 5), B (bucket
     * 7), C (bucket 5) give [all: A,B,C], [5: A,C], [7: B], with covers A, A and B.
     */
    public List<PhotoFolder> getAllPhotoFolder(Context context) {
        List<PhotoFolder> allFolderList = new ArrayList<PhotoFolder>();
        Cursor cursor = null;
        // The loop reads only the ID, bucket ID, bucket name, DATA and DATE_TAKEN columns from
        // this projection.
        String[] projectionPhotos = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.Thumbnails.DATA};

        ArrayList<PhotoFolder> allPhotoFolderList = new ArrayList<PhotoFolder>();
        // Maps each bucket id to its folder, so later rows from the same bucket append to one
        // folder instead of creating another.
        HashMap<Integer, PhotoFolder> bucketMap = new HashMap<Integer, PhotoFolder>();

        // Aggregate folder with id 0 and name 全部图片. It receives every accepted photo and stays at
        // index 0.
        PhotoFolder allPhotoFolder = new PhotoFolder();
        allPhotoFolder.setFolderId(0);
        allPhotoFolder.setFolderName("全部图片");
        allPhotoFolder.setPhotoList(new ArrayList<Photo>());
        allPhotoFolderList.add(0, allPhotoFolder);

        try {
            // The empty selection applies no filter. Sorting by DATE_TAKEN descending makes the
            // first accepted photo of each folder its newest one, which becomes its cover.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionPhotos, "", null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (cursor != null) {

                final int bucketColumn = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                final int bucketIdColumn = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(bucketIdColumn);
                    String bucketName = cursor.getString(bucketColumn);

                    // Column indexes are looked up again on every row, although they do not change
                    // between rows.
                    int column = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIDIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media._ID);
                    int dateIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    // Looks up the same DATA column as column does, so thumbPath receives the full
                    // image path, not a thumbnail path.
                    int thumbColumn = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);

                    int photoID = cursor.getInt(photoIDIndex);
                    String path = cursor.getString(column);
                    long timestamp = cursor.getLong(dateIndex);
                    String photoThumb = cursor.getString(thumbColumn);

                    // Rows with no path, or whose file is missing or zero-length, are skipped and
                    // appear in no folder.
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        continue;
                    }

                    Photo photo = new Photo();
                    photo.setPhotoId(photoID);
                    photo.setPhotoPath(path);
                    photo.setDateTaken(new Date(timestamp));
                    photo.setThumbPath(photoThumb);

                    // The first accepted photo, the newest by the sort order, becomes the
                    // all-images cover.
                    if (allPhotoFolder.getCoverPhoto() == null) {
                        allPhotoFolder.setCoverPhoto(photo);
                    }
                    allPhotoFolder.getPhotoList().add(photo);

                    PhotoFolder photoFolder = bucketMap.get(bucketId);
                    if (photoFolder == null) {
                        photoFolder = new PhotoFolder();
                        photoFolder.setPhotoList(new ArrayList<Photo>());
                        photoFolder.setFolderId(bucketId);
                        photoFolder.setFolderName(bucketName);
                        photoFolder.setCoverPhoto(photo);

                        bucketMap.put(bucketId, photoFolder);
                        allPhotoFolderList.add(photoFolder);
                    }
                    photoFolder.getPhotoList().add(photo);
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs on success and on failure alike. Any exception inside the try ends the scan but
            // keeps the folders built so far.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Copies the folders into the fresh list that is returned to the caller.
        allFolderList.addAll(allPhotoFolderList);
        return allFolderList;
    }

    public void setSelectListener(PhotoFolderSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called from the row click handler with the newly chosen folder, and only when the selection
     * changes.
     */
    public interface PhotoFolderSelectListener {
        void onItemSelect(PhotoFolder folder);
    }
}
