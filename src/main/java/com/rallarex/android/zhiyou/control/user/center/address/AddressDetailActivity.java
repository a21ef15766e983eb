/*
 * Shows one address passed as a Serializable "ADDRESS" extra and offers three actions. Edit opens
 * UpdateAddressActivity with the same object. Delete calls AddressBo.deleteDeliveryAdd and closes
 * on success. Update marks the address as default through AddressBo.deliveryUpdate. The
 * set-default button is enabled only when isDefault is "n".
 */
package com.rallarex.android.zhiyou.control.user.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.AddressBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.Address;

/**
 * 收货地址详情页面
 */
public class AddressDetailActivity extends BaseActivity {

	@FindViewById(id = R.id.name)
	private TextView nameTv;

	@FindViewById(id = R.id.phone)
	private TextView phoneTv;

	@FindViewById(id = R.id.select_city)
	private TextView cityTv;

	@FindViewById(id = R.id.zipcode)
	private TextView zipcodeTv;

	@FindViewById(id = R.id.address)
	private TextView addressTv;

	@FindViewById(id = R.id.update)
	private Button updateBtn;

	@FindViewById(id = R.id.del)
	private TextView delTv;

	@FindViewById(id = R.id.edit)
	private TextView editTv;

	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		initView();
		updateBtn.setOnClickListener(onClickListener);
		editTv.setOnClickListener(onClickListener);
		delTv.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit:
				Intent intent = new Intent(mActivity, UpdateAddressActivity.class);
				intent.putExtra("ADDRESS", address);
				startActivity(intent);
				break;
			case R.id.del:
				deleteAdd();
				break;
			case R.id.update:
				deliveryUpdate();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		// Callers must supply the "ADDRESS" extra; it is used with no null check.
		address = (Address) getIntent().getSerializableExtra("ADDRESS");
		updateBtn.setEnabled("n".equals(address.getIsDefault()));
		nameTv.setText(address.getName());
		phoneTv.setText(address.getMobileNo());
		String provinceName = address.getProvinceName();
		// A province containing "市" omits the city; an empty province name takes the full
		// province, city and county form.
		if (TextUtils.isEmpty(provinceName) || !provinceName.contains("市")) {
			cityTv.setText(provinceName + address.getCityName() + address.getCountyName());
		} else {
			cityTv.setText(provinceName + address.getCountyName());
		}
		addressTv.setText(address.getAddress());
		zipcodeTv.setText(String.valueOf(address.getZipCode()));
	}

	private void deleteAdd() {
		// The id is stored as a String and parsed here, so a non-numeric id throws
		// NumberFormatException before any request.
		AddressBo.deleteDeliveryAdd(Integer.parseInt(address.getId()), new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("删除收货地址成功");
					finish();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private void deliveryUpdate() {
		// Sends only the id and the default flag "y"; the seven null arguments leave the other
		// fields unset in the call. On success the page stays open and the button stays enabled.
		AddressBo.deliveryUpdate(address.getId(), "y", null, null, null, null, null, null, null,
				new NewResultCallBack() {

					@Override
					public void onResultSuccess(int what, Result result) {
						if (result.isSuccess()) {
							PrintUtil.toastMakeText("设置默认地址成功");
						} else {
							result.printErrorMsg();
						}
					}
				});
	}
}
