/*
 * Builds a dialog from dialog_attest whose single confirm view dismisses it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class AttestDialog extends GeekDialog{
	@FindViewById(id=R.id.confirm)
	private View confirmBt;
	public AttestDialog(GeekActivity activity) {
		super(activity);
		// Both -2 arguments equal ViewGroup.LayoutParams.WRAP_CONTENT, so the content is sized to
		// fit.
		setContentView(R.layout.dialog_attest,-2,-2);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
