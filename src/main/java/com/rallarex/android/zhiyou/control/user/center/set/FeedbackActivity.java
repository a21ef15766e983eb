/*
 * Collects a phone number and free-text feedback and submits both through UserBo.createFeedback. A
 * TextWatcher on the feedback field keeps a remaining-character counter and the submit button's
 * enabled state in step with the text. The screen closes only after the server reports success.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;

/**
 * funtion : Feedback interface
 *
 */
public class FeedbackActivity extends BaseActivity {

	//The phone number of the feedback
	@FindViewById(id = R.id.mobileNo)
	private EditText mobileNoEt;
	//Feedback content
	@FindViewById(id = R.id.recommendation)
	private EditText recommendationEt;
	//Number of words remaining
	@FindViewById(id = R.id.number)
	private TextView numberTv;
	//Submit user feedback information
	@FindViewById(id = R.id.submit)
	private Button submitBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feebback);

		// Only the feedback field is watched, so the phone number never affects whether submit is
		// enabled and may be sent empty.
		recommendationEt.addTextChangedListener(watcher);

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createFeedback();
			}
		});
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String recommendation = recommendationEt.getText().toString();
			int lenght = recommendation.length();
			// The counter is 150 minus the current length, so 40 characters shows "110". Adding ""
			// turns the int into a String, so the text overload of setText is called and not the
			// resource-id one.
			numberTv.setText(150 - lenght + "");
			// Any non-empty text enables submit, including text made only of spaces.
			if (TextUtils.isEmpty(recommendation)) {
				submitBtn.setEnabled(false);
			} else {
				submitBtn.setEnabled(true);
			}
		}
	};

	/**
	 * User feedback
	 * Phone number, recommended content
	 */
	private void createFeedback() {
		String mobileNo = mobileNoEt.getText().toString();
		String recommendation = recommendationEt.getText().toString();

		// Both values are read at click time. On failure the Result prints its own error and the
		// typed text stays in place.
		UserBo.createFeedback(mobileNo, recommendation, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("反馈成功");
					finish();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
}
