/*
 * Builds a centered confirmation dialog from dialog_approve_pass whose confirm view only dismisses
 * it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class ApprovePassDialog extends GeekDialog {

	@FindViewById(id = R.id.confirm)
	private View confirmTv;

	public ApprovePassDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_approve_pass, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		// The full-width content gets Window.toPx(50) of padding on the left and right of the
		// decor view and none at top or bottom, keeping it inset from the screen edges.
		getWindow().getDecorView().setPadding(Window.toPx(50), 0, Window.toPx(50), 0);

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
