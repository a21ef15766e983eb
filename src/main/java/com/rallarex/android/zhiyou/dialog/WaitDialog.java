/*
 * A wait dialog has one text view. The static show helper builds and displays it in one call and
 * returns it, so the caller can later change its text.
 */
package com.rallarex.android.zhiyou.dialog;

import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class WaitDialog extends GeekDialog {

	@FindViewById(id = R.id.content)
	private TextView contentTv;

	public WaitDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_wait);
	}

	public static WaitDialog show(GeekActivity activity) {
		WaitDialog dialog = new WaitDialog(activity);
		dialog.show();
		return dialog;
	}

	/**
	 * Only changes the text view; it neither shows nor hides the dialog.
	 */
	public void setContent(String content) {
		contentTv.setText(content);
	}

}
