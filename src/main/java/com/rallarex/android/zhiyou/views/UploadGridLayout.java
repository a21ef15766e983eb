/*
 * Shows picked images in a grid as UploadImageView children placed ahead of a final add control,
 * starting each image's upload as it is added. Callers check whether any image still reports
 * isUpload before collecting each image's URL.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.eldetec.android.geek.utils.Window;

public class UploadGridLayout extends GridLayout {

	public UploadGridLayout(Context context) {
		super(context);
	}

	public UploadGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * New images go in at index 0, so the add control stays the last child. With max 3, two images
	 * plus the add control make 3 children, so the control is hidden as the third image goes in.
	 */
	public void addUploadView(String catalog, String imagePath, int max) {
		// Hides the add control when this insert brings the image count to max.
		if (getChildCount() == max) {
			getChildAt(getChildCount() - 1).setVisibility(GONE);
		}
		UploadImageView uploadImageView = new UploadImageView(getContext());
		uploadImageView.upload(catalog, imagePath);

		LayoutParams param = new LayoutParams();
		param.setMargins(1, 1, 1, 1);
		param.width = Window.toPx(70);
		param.height = Window.toPx(70);
		addView(uploadImageView, 0, param);
		uploadImageView.setViewGroup(this);
	}

	public boolean isUploads() {
		boolean isUploads = true;
		// The bound excludes the last child, the add control, which stays a child even when
		// hidden. The result is true only when no image reports isUpload().
		for (int i = 0, length = getChildCount() - 1; i < length; i++) {
			UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
			if (uploadImageView.isUpload()) {
				isUploads = false;
				break;
			}
		}
		return isUploads;
	}

	public String[] getImageUrl() {
		// One slot per image, leaving out the trailing add control. With only the add control
		// present, the array is empty.
		String[] result = new String[getChildCount() - 1];
		for (int i = 0, length = result.length; i < length; i++) {
			UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
			result[i] = uploadImageView.getImageUrl();
		}
		return result;
	}
}
