/*
 * Shows one picked image as a thumbnail while it uploads, and holds the resulting URL for the
 * caller. upload stores the catalog and path, displays the local file and starts a request through
 * OSSUpload, keeping the returned task. The callback then updates the progress, records the URL on
 * success, or puts the AGAIN text into pctTv on failure, and tapping that text retries with the
 * stored values. show is the entry for an image that already has a URL. Removal goes through the
 * close button and the ViewGroup from setViewGroup, and detaching cancels the current task.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;

public class UploadImageView extends RelativeLayout { 

	/**
	 * Parent this view removes itself from when close is tapped; while it is null, close does
	 * nothing, not even the listener calls.
	 */
	private ViewGroup viewGroup;
	private CancelListener cancelListener;
	private View.OnClickListener deleteListener;
	private String imagePath;
	private String imageUrl;
	private String catalog;
	/**
	 * Handle of the latest request; replaced on each retry and cancelled in onDetachedFromWindow.
	 */
	private OSSAsyncTask task;
	/**
	 * Text put into pctTv on failure; taps on pctTv start a retry only while its text equals this
	 * value.
	 */
	private static final String AGAIN = "重新上传";
	@FindViewById(id = R.id.image)
	private ImageView imageView;
	@FindViewById(id = R.id.close)
	private View closeBtn;
	@FindViewById(id = R.id.progress)
	private ProgressBar progressBar;
	@FindViewById(id = R.id.pct)
	private TextView pctTv;
	public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreateView(context);
	}

	public UploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreateView(context);
	}
	
	public UploadImageView(Context context) {
        super(context);
        onCreateView(context);
    }

	private void onCreateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_image, this, true);
		// The annotated fields are used on the next lines, so binding them has to come first.
		InjectedView.init(this, this);
		closeBtn.setOnClickListener(clickListener);
		pctTv.setOnClickListener(clickListener);
	}
	
	public void upload(String catalog, String imagePath) {
		imageView.setEnabled(false);
		this.catalog = catalog;
		this.imagePath = imagePath;
		if (!imagePath
				.contains("file://")) {
			GeekBitmap.display(imageView, "file://" + imagePath);
		} else {
			GeekBitmap.display(imageView, imagePath);
		}
		task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
	}
	
	public void show(String path, String shortPath) {
		GeekBitmap.display(imageView, path);
		imageUrl = shortPath;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * True while imageUrl is null or empty, that is, before onSuccess or show has set it.
	 */
	public boolean isUpload() {
		return TextUtils.isEmpty(imageUrl);
	}
	
	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				if (viewGroup != null) {
					viewGroup.removeView(UploadImageView.this);
					imageView.setEnabled(true);
					if (cancelListener != null) {
						cancelListener.cancel(UploadImageView.this);
					}
					if (deleteListener != null) {
						deleteListener.onClick(v);
					}
				}
				break;
			case R.id.pct :
				// Needs a failure to have set AGAIN and both values stored by upload; a view
				// filled only by show never retries.
				if (AGAIN.equals(pctTv.getText()) && catalog != null && imagePath != null) {
					pctTv.setText(0 + "%");
					task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
				}
				break;
			}
		}
	};
	
	private void cancel() {
		if (task != null) {
			task.cancel();
		}
	}
	
	
	 public interface CancelListener {
		 
		 public void cancel(View v) ;
		 
	 }
	 
	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cancels any pending request when the view leaves the window, for example after close
		// removed it.
		cancel();
		super.onDetachedFromWindow();
	}

	private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {

		@Override
		public void onProgress(long currentSize, long totalSize, final int pct) {
			// Every view change from the callback is posted through progressBar so it runs on the
			// UI thread.
			progressBar.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(pct);
					pctTv.setText(pct +"%");
				}
			});
		}

		@Override
		public void onSuccess(String fileUrl) {
			// Set before the posted UI change, so getImageUrl returns it as soon as this method
			// runs.
			imageUrl = fileUrl;
			progressBar.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					pctTv.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onFailure() {
			progressBar.post(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setProgress(0);
					pctTv.setText(AGAIN);
				}
			});
		}
		
	};
	
	public void setOnDeleteListener(OnClickListener onClickListener) {
		this.deleteListener = onClickListener;
	}
}
