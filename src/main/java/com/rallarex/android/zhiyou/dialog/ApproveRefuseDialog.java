/*
 * Builds a centered dialog for a refused approval that shows a cause and offers either a plain
 * dismiss or a jump to AuthenticationActivity.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;

public class ApproveRefuseDialog extends GeekDialog {

	@FindViewById(id = R.id.confirm)
	private View confirmTv;
	@FindViewById(id = R.id.auth)
	private View authTv;
	@FindViewById(id = R.id.cause)
	private TextView causeTv;

	public ApproveRefuseDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_approve_refuse, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		getWindow().getDecorView().setPadding(Window.toPx(50), 0, Window.toPx(50), 0);

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		authTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mActivity is inherited from GeekDialog; the new activity is started before the
				// dialog is dismissed.
				mActivity.startActivity(new Intent(mActivity, AuthenticationActivity.class));
				dismiss();
			}
		});
	}

	/**
	 * Call this after construction, since causeTv is bound there; the text is the fixed label
	 * followed by cause, and a null cause is appended as the word null.
	 */
	public void setCause(String cause) {
		causeTv.setText("未通过原因：" + cause);
	}
}
