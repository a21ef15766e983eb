/*
 * Registers a phone number on one screen, and when started with TYPE "BIND" it instead binds a
 * phone to a third-party login. The three text fields and the agreement checkbox feed
 * judgeRegisterEnable, which turns the register button on or off. The send button requests a
 * verification code and then counts down for 60 seconds. register calls the server, caches the
 * returned User, logs it into the chat server through hxLogin, and toNext opens the next screen.
 * Bind mode is set once in onCreate, but later code reads it back from the title text, so the
 * "绑定手机" label and its comparisons must match exactly.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.User;

import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.mobile)
	private EditText mobileEt;
	@FindViewById(id = R.id.code)
	private EditText codeEt;
	@FindViewById(id = R.id.send)
	private TextView sendTv;
	@FindViewById(id = R.id.password)
	private EditText passwordEt;
	@FindViewById(id = R.id.pass_state)
	private ImageView passStateIv;
	@FindViewById(id = R.id.agree)
	private CheckBox agreeBox;
	@FindViewById(id = R.id.protocol)
	private View protocolTv;
	@FindViewById(id = R.id.register)
	private TextView registerTv;

	/**
	 * Replaced on each accepted code request and cancelled in onDestroy, so ticks stop writing to
	 * the send button once the screen is gone.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Starts false, meaning masked, so the first tap on the eye icon reveals the password.
	 */
	private boolean isPassDisplay = false;
	private WaitDialog mWaitDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		String type = getIntent().getStringExtra("TYPE");
		// Only the exact extra "BIND" switches modes; a missing or different TYPE keeps the
		// registration labels.
		if ("BIND".equals(type)) {
			titleTv.setText("绑定手机");
			registerTv.setText("完成绑定");
		}
		registerTv.setOnClickListener(clickListener);
		sendTv.setOnClickListener(clickListener);
		protocolTv.setOnClickListener(clickListener);
		passStateIv.setOnClickListener(clickListener);

		mobileEt.addTextChangedListener(textWatcher);
		codeEt.addTextChangedListener(textWatcher);
		passwordEt.addTextChangedListener(textWatcher);
		agreeBox.setOnCheckedChangeListener(checkedChangeListener);

		mWaitDialog = new WaitDialog(mActivity);
	}

	/**
	 * 判断注册是否可用
	 */
	private void judgeRegisterEnable() {
		if (!agreeBox.isChecked()) {
			registerTv.setEnabled(false);
		} else {
			String mobile = mobileEt.getText().toString();
			String code = codeEt.getText().toString();
			String password = passwordEt.getText().toString();
			// All of these must hold: mobile at least 11 characters, code at least 6, password at
			// least 8. For example, an 11-digit mobile, a 6-digit code and a 7-character password
			// still leave the button disabled.
			if (TextUtils.isEmpty(mobile) || mobile.length() < 11 || TextUtils.isEmpty(code)
					|| code.length() < 6 || password.length() < 8) {
				registerTv.setEnabled(false);
			} else {
				registerTv.setEnabled(true);
			}
		}
	}

	/**
	 * 文本编辑事件
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// One watcher is shared by all three fields, so any keystroke re-runs the whole check.
			judgeRegisterEnable();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 条款选择变化事件监听
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener
			= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			judgeRegisterEnable();
		}
	};

	/**
	 * 改变密码显示状态
	 */
	private void changePassState() {
		if (!isPassDisplay) {
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passStateIv.setImageResource(R.mipmap.ic_pass_display);
			isPassDisplay = true;
		} else {
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passStateIv.setImageResource(R.mipmap.ic_pass_hide);
			isPassDisplay = false;
		}
		// 设置光标
		String pass = passwordEt.getText().toString();
		// Changing the transformation method can move the caret, so it is put back at the end of
		// the text; an empty field is skipped.
		if (!TextUtils.isEmpty(pass)) {
			passwordEt.setSelection(pass.length());
		}
	}

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matches the clicked view by reference, so one listener serves all four clickable
			// views.
			if (v == sendTv) {
				sendCode();
			} else if (v == registerTv) {
				register();
			} else if (v == protocolTv) {
				Intent protocolIntent = new Intent(mActivity, ProtocolActivity.class);
				startActivity(protocolIntent);
			} else if (v == passStateIv) {
				changePassState();
			}
		}
	};

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The button text also works as state. While the countdown shows "N秒", the text differs
		// and taps are ignored until onFinish restores the label.
		if ("发送验证码".equals(sendTv.getText().toString())) {
			String phone = mobileEt.getText().toString();
			// A number shorter than 11 characters sends nothing and shows no dialog.
			if (phone.length() >= 11) {
				// Bind mode asks the server for a "thirdRegister" code; normal mode asks for a
				// "register" code.
				String verifyType = "绑定手机".equals(titleTv.getText().toString()) ?
						"thirdRegister" : "register";
				mWaitDialog.show();
				UserBo.sendVerifyCode(phone, verifyType, new NewResultCallBack() {
					@Override
					public void onResultSuccess(int what, Result result) {
						if (result.isSuccess()) {
							// The countdown starts only after the server accepts the request, so a
							// failed request leaves the button usable.
							countdown();
						} else {
							result.printErrorMsg();
						}
						mWaitDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 倒计时
	 */
	private void countdown() {
		// Runs 60 s in total, with one tick per second; each tick shows whole seconds by integer
		// division, so 45500 ms shows "45秒".
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendTv.setText((millisUntilFinished / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				sendTv.setText("发送验证码");
			}
		}.start();
	}

	/**
	 * 注册
	 */
	private void register() {
		String phone = mobileEt.getText().toString();
		String checkCode = codeEt.getText().toString();
		String password = passwordEt.getText().toString();
		// On success the dialog stays open through the chat login; it is dismissed here only on
		// failure.
		mWaitDialog.show();
		if ("绑定手机".equals(titleTv.getText().toString())) {
			// The third-party profile arrives in the DATA extra as a JSON object. Its
			// LOGINCHANNEL, uid, name, iconurl and sex values are passed to the server as they
			// are.
			Map<String, String> map = JSONUtil.getMapStr(getIntent().getStringExtra("DATA"));
			String loginChannel = map.get("LOGINCHANNEL");
			String uid = map.get("uid");
			String name = map.get("name");
			String iconurl = map.get("iconurl");
			String sex = map.get("sex");
			UserBo.bindMobile(phone, checkCode, password, loginChannel, uid, name, iconurl, sex,
					new NewResultCallBack() {
						@Override
						public void onResultSuccess(int what, Result result) {
							if (result.isSuccess()) {
								User user = result.getObj(User.class);
								UserCache.putUser(user);
								hxLogin(user);
							} else {
								result.printErrorMsg();
								mWaitDialog.dismiss();
							}
						}
					});
		} else {
			// The first and last arguments carry the invitation code and the confirmation password
			// in RegisterStepThreeActivity; both are null here.
			UserBo.register(null, phone, checkCode, password, null, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						User user = result.getObj(User.class);
						UserCache.putUser(user);
						hxLogin(user);
					} else {
						result.printErrorMsg();
						mWaitDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 登录环信
	 */
	private void hxLogin(final User user) {
		mWaitDialog.show();
		// Only a successful chat login continues to toNext. An error just closes the dialog and
		// logs the message, leaving the user on this screen.
		EMChatManager.getInstance().login(user.getHxId(), user.getHxPassword(), new EMCallBack() {
			@Override
			public void onSuccess() {
				mWaitDialog.dismiss();
				toNext(user);
			}

			@Override
			public void onError(int code, String error) {
				mWaitDialog.dismiss();
				PrintUtil.log("--------------" + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 去下一步
	 */
	private void toNext(User user) {
		Intent intent = new Intent();
		UserCache.putUser(user);
		// Bind mode opens MainActivity and closes only this screen. Registration closes every
		// activity tracked by ActivityManager, then opens AuthenticationActivity with FORM set to
		// TOMAIN.
		if ("绑定手机".equals(titleTv.getText().toString())) {
			intent.setClass(mActivity, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			ActivityManager.getActivity().finishAll();
			startActivity(new Intent(mActivity, AuthenticationActivity.class)
					.putExtra("FORM", "TOMAIN"));
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

}
