/*
 * Lists the user's delivery addresses and reloads them from AddressBo.deliveryList on every
 * onStart. The default address goes into a HeadAddress header view, or the first address does when
 * none is marked "y", and that entry is removed from addressList, so the adapter shows only the
 * rest. Tapping a row opens AddressDetailActivity. When the activity was started with a non-empty
 * "ADDRESS_SELECT" extra, the tap instead returns the address under "ADDRESS" with RESULT_OK. The
 * add button opens AddAddressActivity.
 */
package com.rallarex.android.zhiyou.control.user.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.AddressBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址页面
 */
public class AddressActivity extends BaseActivity {

	@FindViewById(id = R.id.no_address_layout)
	private LinearLayout noLayout;

	@FindViewById(id = R.id.listview)
	private ListView listView;

	@FindViewById(id = R.id.add)
	private TextView addTv;

	private List<Address> addressList;

	/**
	 * Header row holding the default address; it is attached only after a non-empty list arrives.
	 */
	private HeadAddress head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		addressList = new ArrayList<Address>();
		head = new HeadAddress(mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		addTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AddAddressActivity.class);
				startActivity(intent);
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The "ADDRESS_SELECT" extra picks the mode: view details when it is empty, return a
			// choice otherwise.
			if (TextUtils.isEmpty(getIntent().getStringExtra("ADDRESS_SELECT"))) {
				// 查看地址详情
				Intent intent = new Intent(mActivity, AddressDetailActivity.class);
				// Position 0 is the header, so list rows are shifted by one: position 3 maps to
				// addressList.get(2). A header without an address ignores the tap.
				if (position == 0) {
					Address address = head.getAddress();
					if (address == null) {
						return;
					}
					intent.putExtra("ADDRESS", address);
				} else {
					intent.putExtra("ADDRESS", addressList.get(position - 1));
				}
				startActivity(intent);
			} else {
				// 下单选择地址返回
				Intent intent = new Intent();
				if (position == 0) {
					Address address = head.getAddress();
					if (address == null) {
						return;
					}
					intent.putExtra("ADDRESS", address);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					intent.putExtra("ADDRESS", addressList.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};

	/**
	 * Positions here do not include the header, because the ListView adds it outside this adapter.
	 * getItem returns the position itself, not an Address.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_address, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Address address = addressList.get(position);
			viewHolder.nameTv.setText(address.getName());
			viewHolder.phoneTv.setText(address.getMobileNo());
			String provinceName = address.getProvinceName();
			// A province name containing "市" leaves the city name out of the line, as on the add
			// page.
			if (provinceName.contains("市")) {
				viewHolder.addressTv.setText("收货地址：" + provinceName + address.getCountyName() + address.getAddress());
			} else {
				viewHolder.addressTv.setText(
						"收货地址：" + provinceName + address.getCityName() + address.getCountyName() + address.getAddress());
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {

			TextView nameTv;

			TextView phoneTv;

			TextView addressTv;

			public ViewHolder(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.name);
				phoneTv = (TextView) convertView.findViewById(R.id.phone);
				addressTv = (TextView) convertView.findViewById(R.id.address);
			}
		}
	};

	/**
	 * Removes any attached header first, so repeated onStart calls do not stack headers before the
	 * new one is added.
	 */
	private void deliveryList() {
		// 重现请求列表前先移除头
		if (head.getParent() != null) {
			listView.removeHeaderView(head);
		}
		AddressBo.deliveryList(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// Reassigning the field is enough for the adapter, because it reads
					// addressList on every call.
					addressList = JSONUtil.getListObj(result.getData(), Address.class);
					if (addressList != null && addressList.size() > 0) {
						noLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						int headIndex = 0;
						// The first address is the fallback header when none is marked default.
						head.setAddress(addressList.get(0));
						listView.addHeaderView(head);
						// When several are marked "y", the last wins; for [A, B(y), C], B becomes
						// the header, headIndex is 1 and the list left is [A, C].
						for (int i = 0; i < addressList.size(); i++) {
							if ("y".equals(addressList.get(i).getIsDefault())) {
								head.setAddress(addressList.get(i));
								headIndex = i;
							}
						}
						addressList.remove(headIndex);
						adapter.notifyDataSetChanged();
					} else {
						noLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else if ("20003".equals(result.getRetCode())) {
					noLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here makes the list reflect adds, edits and deletes made on the pages this one
		// opens.
		deliveryList();
	}

}
