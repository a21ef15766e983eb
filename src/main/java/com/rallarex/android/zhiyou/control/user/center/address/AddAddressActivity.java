/*
 * Collects a new delivery address (name, phone, postcode, street address, and a province, city and
 * district picked on three linked wheels), submits it through AddressBo.deliverySave and closes
 * once the server reports success. initCity reads area.json from assets into areaList and takes
 * the entries with parent id "0" as provinces. It fills the city and district wheels by filtering
 * areaList on the selected parent's id. The wheel listener keeps the six current name and id
 * fields in step with the wheels and rewrites the region text, and each text change makes the
 * watcher re-decide whether submit is enabled. The picker panel addLayout opens when the region
 * field is tapped or focused, and closes on cancel or confirm.
 */
package com.rallarex.android.zhiyou.control.user.center.address;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.AddressBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.City;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.util.Validate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 添加地址页面
 */
public class AddAddressActivity extends BaseActivity {

	@FindViewById(id = R.id.name)
	private EditText nameEt;

	@FindViewById(id = R.id.phone)
	private EditText phoneEt;

	@FindViewById(id = R.id.address)
	private EditText addressEt;

	@FindViewById(id = R.id.code)
	private EditText codeEt;

	@FindViewById(id = R.id.select_city)
	private TextView selectCityTv;

	@FindViewById(id = R.id.add_layout)
	private View addLayout;

	@FindViewById(id = R.id.confirm)
	private View confirmTv;

	@FindViewById(id = R.id.cancel)
	private View cancelTv;

	@FindViewById(id = R.id.submit)
	private Button submitBtn;

	/**
	 * Every entry parsed from area.json; provinceList, cityList and districtList are subsets of it
	 * chosen by parent id.
	 */
	private List<City> areaList;

	private List<City> provinceList;

	/**
	 * cityList and districtList are cleared and refilled by geteCities, so index i always matches
	 * row i of the city or district wheel.
	 */
	private List<City> cityList;

	private List<City> districtList;

	/**
	 * The current* fields hold the name and id picked on each wheel: saveAddress sends only the
	 * ids, and the region text is built only from the names.
	 */
	private String currentPrvince;

	private String currentPrvinceCode;

	/**
	 * While this is empty, the watcher keeps submit disabled.
	 */
	private String currentDistrictCode;

	private String currentCityCode;

	private String currentCity;

	private String currentDistrict;

	@FindViewById(id = R.id.province)
	private WheelView provinceWv;

	@FindViewById(id = R.id.city)
	private WheelView cityWv;

	@FindViewById(id = R.id.district)
	private WheelView districtWv;

	private DisAdapter disAdapter;

	private CityAdapter cityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		areaList = new ArrayList<City>();
		provinceList = new ArrayList<City>();
		cityList = new ArrayList<City>();
		districtList = new ArrayList<City>();

		cityAdapter = new CityAdapter(mActivity);
		disAdapter = new DisAdapter(mActivity);

		provinceWv.setVisibleItems(7);
		cityWv.setVisibleItems(7);
		districtWv.setVisibleItems(7);

		cityAdapter.setTextSize(18); // 滚轮字体大小
		cityAdapter.setTextColor(Color.parseColor("#1d1e1e"));
		cityWv.setViewAdapter(cityAdapter);
		// This starting item does not last, because initCity replaces this wheel's adapter and
		// resets it to item 0; the same applies to the district wheel below.
		cityWv.setCurrentItem(2);

		disAdapter.setTextSize(18); // 滚轮字体大小
		disAdapter.setTextColor(Color.parseColor("#1d1e1e"));
		districtWv.setViewAdapter(disAdapter);
		districtWv.setCurrentItem(2);

		// initCity must run before the listeners are attached and before any click, because it
		// sets every current* field that onChanged and showNewAdd read without null checks.
		initCity();

		provinceWv.addChangingListener(onWheelChangedListener);
		cityWv.addChangingListener(onWheelChangedListener);
		districtWv.addChangingListener(onWheelChangedListener);

		nameEt.addTextChangedListener(watcher);
		phoneEt.addTextChangedListener(watcher);
		// The region field is watched as well, so text written by the wheels or by confirm also
		// re-runs the submit check.
		selectCityTv.addTextChangedListener(watcher);
		addressEt.addTextChangedListener(watcher);
		codeEt.addTextChangedListener(watcher);

		submitBtn.setOnClickListener(onClickListener);
		selectCityTv.setOnClickListener(onClickListener);
		// Gaining focus shows the picker; losing it hides it with GONE, whereas cancel and confirm
		// use INVISIBLE.
		selectCityTv.setOnFocusChangeListener(onFocusChangeListener);
		cancelTv.setOnClickListener(onClickListener);
		confirmTv.setOnClickListener(onClickListener);
	}

	/**
	 * Writes the picked region and hides the picker; when the province name itself contains "市",
	 * the city is left out, so province "A市", city "B", district "C" gives "A市C".
	 */
	private void showNewAdd() {
		if (currentPrvince.contains("市")) {
			selectCityTv.setText(currentPrvince + currentDistrict);
		} else {
			selectCityTv.setText(currentPrvince + currentCity + currentDistrict);
		}
		addLayout.setVisibility(View.INVISIBLE);
	}

	private void saveAddress() {
		String name = nameEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String address = addressEt.getText().toString();
		String code = codeEt.getText().toString();
		// An address whose postcode fails Validate.isPostCode is silently not sent; the region
		// travels as three ids, not names.
		if (Validate.isPostCode(code)) {
			AddressBo.deliverySave(name, phone, currentPrvinceCode, currentCityCode, currentDistrictCode, code, address,
					new NewResultCallBack() {

						@Override
						public void onResultSuccess(int what, Result result) {
							if (result.isSuccess()) {
								// Closing returns to the address list, whose onStart reloads from
								// the server.
								finish();
							} else {
								result.printErrorMsg();
							}
						}
					});
		}
	}

	/**
	 * A province change refills the city wheel first and then the district wheel from the new
	 * cityList's first entry, and resets the current city and district to index 0 to match the
	 * wheels that updateCities reset. A city change refills only districts. Every province and
	 * city is expected to have at least one child, since index 0 is read unconditionally.
	 */
	private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel.getId() == provinceWv.getId()) {
				updateCities(cityWv, geteCities(cityList, provinceList.get(newValue).getId()));
				updateCities(districtWv, geteCities(districtList, cityList.get(0).getId()));
				currentPrvince = provinceList.get(newValue).getName();
				currentCity = cityList.get(0).getName();
				currentDistrict = districtList.get(0).getName();

				currentPrvinceCode = provinceList.get(newValue).getId();
				currentCityCode = cityList.get(0).getId();
				currentDistrictCode = districtList.get(0).getId();
			} else if (wheel.getId() == cityWv.getId()) {
				updateCities(districtWv, geteCities(districtList, cityList.get(newValue).getId()));
				currentCity = cityList.get(newValue).getName();
				currentDistrict = districtList.get(0).getName();

				currentCityCode = cityList.get(newValue).getId();
				currentDistrictCode = districtList.get(0).getId();
			} else {
				currentDistrict = districtList.get(newValue).getName();
				currentDistrictCode = districtList.get(newValue).getId();
			}

			// Same "市" rule as showNewAdd, so the field tracks the wheels live while scrolling.
			if (currentPrvince.contains("市")) {
				selectCityTv.setText(currentPrvince + currentDistrict);
			} else {
				selectCityTv.setText(currentPrvince + currentCity + currentDistrict);
			}

		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String name = nameEt.getText().toString();
			String phone = phoneEt.getText().toString();
			String city = selectCityTv.getText().toString();
			String address = addressEt.getText().toString();
			String code = codeEt.getText().toString();
			if (TextUtils.isEmpty(name) || phone.length() != 11 || TextUtils.isEmpty(city) || TextUtils.isEmpty(address)
					|| TextUtils.isEmpty(code) || TextUtils.isEmpty(currentDistrictCode)) {
				submitBtn.setEnabled(false);
			} else {
				submitBtn.setEnabled(true);
			}
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			addLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_city:
				// The keyboard is hidden before the picker panel is shown.
				SoftUtil.hideKeyboard(mActivity);
				addLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.submit:
				saveAddress();
				break;
			case R.id.cancel:
				// Cancel only hides the panel; the region text and ids already follow the wheels,
				// so nothing is reverted.
				addLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.confirm:
				showNewAdd();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Joins the asset file's lines without separators and parses them as a City list. A read or
	 * parse error is only logged, and the code after it still expects at least one province.
	 */
	private void initCity() {
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("area.json"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			areaList = JSONUtil.getListObj(Result, City.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Provinces are the entries whose parent id is "0", kept in file order.
		provinceList = new ArrayList<City>();
		for (City city : areaList) {
			String parentId = city.getParentId();
			if ("0".equals(parentId)) {
				provinceList.add(city);
			}
		}

		String[] provinces = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinces[i] = provinceList.get(i).getName();
		}

		updateCities(provinceWv, provinces);
		// Initial state: cities of the first province, then districts of that province's first
		// city, matching each wheel at item 0.
		updateCities(cityWv, geteCities(cityList, provinceList.get(0).getId()));
		updateCities(districtWv, geteCities(districtList, cityList.get(0).getId()));
		currentPrvince = provinces[0];
		currentCity = cityList.get(0).getName();
		currentDistrict = districtList.get(0).getName();

		currentPrvinceCode = provinceList.get(0).getId();
		currentCityCode = cityList.get(0).getId();
		currentDistrictCode = districtList.get(0).getId();

	}

	/**
	 * Installs a fresh array adapter with the given names on the wheel and moves it to item 0;
	 * callers must set the matching current* fields themselves.
	 */
	private void updateCities(WheelView wv, String[] cities) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities);
		adapter.setTextSize(18); // 滚轮字体大小
		adapter.setTextColor(Color.parseColor("#1d1e1e"));
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(0);
	}

	/**
	 * Clears the given list, then adds every areaList entry whose parent id equals selectParentId,
	 * returning their names in the same order; for example, parent "5" with children X and Y
	 * yields list [X, Y] and names ["X","Y"].
	 */
	private String[] geteCities(List<City> list, String selectParentId) {
		list.clear();
		for (City city : areaList) {
			String parentId = city.getParentId();
			if (selectParentId.equals(parentId)) {
				list.add(city);
			}
		}
		String[] cityes = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			cityes[i] = list.get(i).getName();
		}
		return cityes;
	}

	/**
	 * Wheel adapter that reads item count and text live from cityList through the country_layout
	 * row; initCity later sets an ArrayWheelAdapter on cityWv in its place.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected CityAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return cityList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return cityList.get(index).getName();
		}
	}

	/**
	 * Same as CityAdapter but backed by districtList and set on the district wheel.
	 */
	private class DisAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected DisAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return districtList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return districtList.get(index).getName();
		}
	}

}
