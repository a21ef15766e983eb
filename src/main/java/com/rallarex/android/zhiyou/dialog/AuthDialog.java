/*
 * Builds a two-choice dialog from dialog_auth: the stay view only closes it, while the go view
 * opens AuthenticationActivity and then closes it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;

public class AuthDialog extends GeekDialog {

	@FindViewById(id = R.id.title)
	private TextView titleTv;
	private GeekActivity activity;
	@FindViewById(id = R.id.stay)
	private View stayTv;
	@FindViewById(id = R.id.go)
	private TextView goTv;

	public AuthDialog(GeekActivity activity) {
		super(activity);
		// Sized to wrap its content on both axes, and no gravity is set here, unlike the approval
		// dialogs.
		setContentView(R.layout.dialog_auth, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stayTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		goTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here activity is the constructor parameter captured by the listener, since it
				// shadows the field of the same name inside the constructor.
				Intent intent = new Intent(activity, AuthenticationActivity.class);
				activity.startActivity(intent);
				dismiss();
			}
		});
	}
}
