/*
 * Lets the user pick photos from a grid of the device's photo folders, or take a new one with the
 * camera, and hands the result back to the calling activity. onCreate loads the first folder's
 * list from PhotoFolderPopup and reads the intent extras that set single or multiple choice,
 * cropping, crop ratio and the camera tile. It then binds GridAdapter to the shared photos and
 * selectPhotos lists. A tap on the camera tile goes through the permission check to camera(); a
 * tap on a photo opens the system crop, returns at once, or toggles it in selectPhotos. Camera and
 * crop results arrive in onActivityResult, which depends on currentPhoto being set before the
 * external activity starts and kept by onSaveInstanceState.
 */
package com.rallarex.android.zhiyou.control.user.upload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.entity.PhotoCode;
import com.rallarex.android.zhiyou.entity.PhotoFolder;
import com.rallarex.android.zhiyou.popup.PhotoFolderPopup;
import com.rallarex.android.zhiyou.popup.PhotoFolderPopup.PhotoFolderSelectListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 相机
 * <p>
 * 可设置参数<br />
 * 1)intent.putExtra("SELECT_PHOTO_NUM", 9)：可选照片数量；默认0=返回拍照或裁剪后照片<br />
 * 2)intent.putExtra("CROP_PHTOT", false)：是否裁剪照片<br />
 * 3)intent.putExtra("RATIO_X", 1)：裁剪比例X 默认任意裁剪<br />
 * 4)intent.putExtra("RATIO_Y", 1)：裁剪比例Y 默认任意裁剪<br />
 * 5)intent.putExtra("CAMERA", true)：第一张照片是否相机<br />
 */
public class PhotoActivity extends GeekActivity implements PhotoCode {

	// 拍照本地存储路径
	private static final String CAMERA_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CUT_PICTURE = 2;

	@FindViewById(id = R.id.grid_view)
	private GridView photoGv;
	@FindViewById(id = R.id.show_folder)
	private TextView showFolderTv;
	@FindViewById(id = R.id.preview)
	private TextView previewTv;
	@FindViewById(id = R.id.complete)
	private TextView completeBtn;

	private PhotoFolderPopup folderPopup;
	private WaitDialog waitDialog;

	private BaseAdapter gridAdapter;
	/**
	 * photos is the list the grid shows and is replaced whole when another folder is chosen;
	 * selectPhotos is not reset then, so picks from several folders add up.
	 */
	private List<Photo> photos;
	private List<Photo> selectPhotos;

	// 当前照片对象
	private Photo currentPhoto;
	// 最大可选照片数量
	private int maxPhotoNum = 1;
	// 是否裁剪照片
	private boolean isCrop = false;
	// 第一张照片是否相机
	private boolean isCamera = true;
	// 裁剪比例X
	private int aspectX = -1;
	// 裁剪比例Y
	private int aspectY = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		// Restoring currentPhoto lets onActivityResult still find the file path if the activity
		// was recreated while the camera or crop app was open.
		if (savedInstanceState != null) {
			currentPhoto = (Photo) savedInstanceState.getSerializable("CURRENT_PHOTO");
		}

		waitDialog = WaitDialog.show(mActivity);

		folderPopup = new PhotoFolderPopup(mActivity, new Handler());
		// The camera tile is inserted at index 0 of this list, so when CAMERA is true grid
		// position 0 opens the camera.
		photos = folderPopup.getPhotos(0).getPhotoList();

		// Must run before the isCamera check and initText, since both read the fields it sets.
		initIntentData();

		if (isCamera) {
			Photo photo = new Photo();
			photo.setPhotoPath("drawable://2130903099");
			photos.add(0, photo);
		}

		gridAdapter = new GridAdapter();
		photoGv.setAdapter(gridAdapter);
		photoGv.setOnItemClickListener(gridItemClickListener);

		folderPopup.setSelectListener(selectListener);

		showFolderTv.setOnClickListener(clickListener);
		previewTv.setOnClickListener(clickListener);
		completeBtn.setOnClickListener(clickListener);

		selectPhotos = new ArrayList<Photo>();
		initText(selectPhotos.size());

		waitDialog.dismiss();

	}

	/**
	 * 初始化数据
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		// 可选照片数量
		maxPhotoNum = intent.getIntExtra("SELECT_PHOTO_NUM", 0);
		// 是否裁剪照片
		isCrop = intent.getBooleanExtra("CROP_PHTOT", false);

		// 裁剪比例
		aspectX = intent.getIntExtra("RATIO_X", -1);
		// -1, or any value not above 0, leaves the crop ratio free, because cropPhoto adds the
		// aspect extras only when both are positive.
		aspectY = intent.getIntExtra("RATIO_Y", -1);

		// 第一张照片是否相机
		isCamera = intent.getBooleanExtra("CAMERA", true);

	}

	/**
	 * 点击监听
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.show_folder:
				if (folderPopup.isShowing()) {
					folderPopup.dismiss();
				} else {
					// Shown anchored at the bottom, lifted 48dp (converted to pixels) so it sits
					// above the bottom bar.
					folderPopup.showAtLocation(showFolderTv, Gravity.BOTTOM, 0, Window.toPx(48.0F));
				}
				break;

			case R.id.preview:
				if (selectPhotos.size() > 0) {
					Intent intent = new Intent(mActivity, PreviewActivity.class);
					intent.putExtra("PHOTOS", (Serializable) selectPhotos);
					startActivity(intent);
				} else {
					PrintUtil.toastMakeText("请选择照片");
				}
				break;

			case R.id.complete:
				if (selectPhotos.size() > 0) {
					returnPhoto("PHOTOS", (Serializable) selectPhotos);
				} else {
					PrintUtil.toastMakeText("请选择照片");
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 设置popup回调
	 */
	private PhotoFolderSelectListener selectListener = new PhotoFolderSelectListener() {
		@Override
		public void onItemSelect(PhotoFolder folder) {
			// Only the shown list changes; the selection stays, so the complete count still
			// includes photos picked in other folders.
			photos = folder.getPhotoList();
			gridAdapter.notifyDataSetChanged();
			showFolderTv.setText(folder.getFolderName());
		}
	};

	/**
	 * 选中的图片
	 */
	private OnItemClickListener gridItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Photo photo = photos.get(position);
			// 跳转到相机
			if (photo.getPhotoPath().contains("drawable://")) {
				getCompetence();

			} else {
				// 是否裁剪照片
				if (isCrop) {
					// Cropping takes precedence over selection: with CROP_PHTOT true every tap
					// opens the crop app, and its result returns a single photo.
					cropPhoto(photo.getPhotoPath());

				} else {
					// 一张照片
					if (maxPhotoNum == 0) {
						returnPhoto("PHOTO", photo);

						// 多张照片
					} else {
						// Toggling relies on Photo equality in contains and remove. With max 9 and
						// 9 chosen, a tap on a tenth photo returns with no change, while a chosen
						// one can still be removed.
						if (selectPhotos.contains(photo)) {
							selectPhotos.remove(photo);
						} else {
							if (selectPhotos.size() >= maxPhotoNum) {
								return;
							}
							selectPhotos.add(photo);
						}

						gridAdapter.notifyDataSetChanged();
						initText(selectPhotos.size());
					}

				}
			}

		}
	};

	/**
	 * 初始化页面文字
	 * 
	 * @param selectSize
	 */
	private void initText(final int selectSize) {
		// Below 1 is single mode with the buttons hidden; otherwise 3 of 9 chosen shows "完成(3/9)"
		// and "预览(3)".
		if (maxPhotoNum < 1) {
			completeBtn.setVisibility(View.GONE);
			previewTv.setVisibility(View.GONE);
		} else {
			completeBtn.setText("完成(" + selectSize + "/" + maxPhotoNum + ")");
			if (selectSize > 0) {
				previewTv.setText("预览(" + selectSize + ")");
			} else {
				previewTv.setText("预览");
			}
		}
	}

	/**
	 * 裁剪照片
	 * 
	 * @param photoPath
	 */
	private void cropPhoto(String photoPath) {
		// 调用系统的裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.parse("file://" + photoPath), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// 裁剪比例
		if (aspectX > 0 && aspectY > 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		}

		// Kept in the field so the CUT_PICTURE branch of onActivityResult returns the cropped
		// file's path.
		currentPhoto = getCurrentPhoto();
		// 保存的路径和名字
		intent.putExtra("output", Uri.parse("file://" + currentPhoto.getPhotoPath()));
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", false);// true:不返回uri，false：返回uri
		// 启动裁剪
		mActivity.startActivityForResult(intent, CUT_PICTURE);
	}

	/**
	 * 刷新图库
	 * 
	 * @param filePath
	 *            文件全路径
	 */
	private void sendScannerBroad(String filePath) {
		// Asks the media scanner to index the new file so it appears in the gallery and in later
		// folder lists.
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 获取当前照片参数
	 * 
	 * @return
	 */
	private Photo getCurrentPhoto() {
		Date date = new Date();
		// The name is the current time formatted yyyyMMdd_HHmmss with an IMG_ prefix and a .jpg
		// suffix; the same Date is stored as the photo's dateTaken.
		String suffix = "IMG_" + TimeUtil.parseString("yyyyMMdd_HHmmss", date);
		String photoPath = CAMERA_PATH + suffix + ".jpg";

		Photo photo = new Photo();
		photo.setDateTaken(date);
		photo.setPhotoPath(photoPath);
		return photo;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the pending output path survives recreation.
		outState.putSerializable("CURRENT_PHOTO", currentPhoto);
	}

	/**
	 * 系统照相回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK, so cancelled captures or crops are ignored. The scan runs for both
		// request codes because both write to currentPhoto's path.
		if (resultCode == -1) {
			// 刷新图库
			sendScannerBroad(currentPhoto.getPhotoPath());

			switch (requestCode) {
			case TAKE_PICTURE:
				// 裁剪图片照片
				if (isCrop) {
					// cropPhoto replaces currentPhoto with a new path, so the later CUT_PICTURE
					// result returns the cropped file, not the captured one.
					cropPhoto(currentPhoto.getPhotoPath());

				} else {

					// 仅单选一张
					if (maxPhotoNum <= 1) {
						returnPhoto("PHOTO", currentPhoto);

					} else {
						// 照片可以多选
						Photo photo = new Photo();
						photo.setDateTaken(currentPhoto.getDateTaken());
						photo.setPhotoPath(currentPhoto.getPhotoPath());
						// 已选择照片数量小于照片总数
						if (selectPhotos.size() < maxPhotoNum) {
							selectPhotos.add(0, photo);
							initText(selectPhotos.size());
						}
						photos.add(1, photo);
						gridAdapter.notifyDataSetChanged();
					}
				}
				break;

			// 裁剪
			case CUT_PICTURE:
				returnPhoto("PHOTO", currentPhoto);
				break;
			}
		}
	}

	/**
	 * 返回照片数据
	 */
	private void returnPhoto(String key, Serializable photo) {
		// Reuses the launching intent as result data, so its original extras travel back with the
		// photo or list.
		Intent intent = getIntent();
		intent.putExtra(key, photo);
		setResult(RESULT_OK, intent);
		mActivity.finish();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count includes the camera tile when it is present in the current list.
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler handler;
			if (convertView == null) {
				// Recycled views keep their ViewHandler in the tag, so findViewById runs once per
				// view.
				convertView = mInflater.inflate(R.layout.item_photo, null);
				handler = new ViewHandler(convertView);
				convertView.setTag(handler);
			} else {
				handler = (ViewHandler) convertView.getTag();
			}

			Photo photo = photos.get(position);

			// 打开相机，不显示选中状态
			if (photo.getPhotoPath().contains("drawable://")) {
				handler.selectV.setVisibility(View.GONE);
				GeekBitmap.display(handler.photoIv, photo.getPhotoPath());

			} else {
				// In single mode (maxPhotoNum 0) the mark is hidden, but its background below is
				// still set from membership.
				handler.selectV.setVisibility(maxPhotoNum == 0 ? View.GONE : View.VISIBLE);
				GeekBitmap.display(handler.photoIv, "file://" + photo.getPhotoPath());
			}

			if (selectPhotos.contains(photo)) {
				handler.selectV.setBackgroundResource(R.mipmap.ic_select_on);
			} else {
				handler.selectV.setBackgroundResource(R.mipmap.ic_select);
			}

			return convertView;
		}

		private class ViewHandler {
			private ImageView photoIv;
			private View selectV;

			public ViewHandler(View convertView) {
				photoIv = (ImageView) convertView.findViewById(R.id.photo);
				selectV = convertView.findViewById(R.id.select);
			}
		}

	}

	/**
	 * 权限回执
	 */
	private static int GRANTED_CAMERA = 0x1f;

	/**
	 * Before Android M there are no runtime permissions, so the camera opens directly. On M and
	 * later a missing grant is requested with GRANTED_CAMERA, and the flow continues in
	 * onRequestPermissionsResult.
	 */
	private void getCompetence() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int camera = checkSelfPermission(Manifest.permission.CAMERA);
			if (camera != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.CAMERA },
						GRANTED_CAMERA);
			} else {
				camera();
			}

		} else {
			camera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (requestCode == GRANTED_CAMERA) {
			// An empty result array counts as a denial and only shows a toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				camera();
			} else {
				PrintUtil.toastMakeText("您没有允许拍照的权限");
			}
		}
	}

	private void camera() {
		// currentPhoto is set before launch so the TAKE_PICTURE result knows which file the camera
		// wrote the full-size image to.
		currentPhoto = getCurrentPhoto();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("output", Uri.parse("file://" + currentPhoto.getPhotoPath()));
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());// 图片格式
		intent.putExtra("return-data", false);// true:不返回uri，false：返回uri
		mActivity.startActivityForResult(intent, TAKE_PICTURE);
	}

}
