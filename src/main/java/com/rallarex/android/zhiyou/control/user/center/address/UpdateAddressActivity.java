/*
 * Edits an existing shipping address passed in the intent extra "ADDRESS". onCreate prefills the
 * form and reads a flat region list from the asset area.json. That list drives three cascading
 * wheels for province, city and district: each entry's parentId is the id of the level above, and
 * provinces have parentId "0". Wheel moves update the current names and codes; confirm writes them
 * into the region label and snapshots them, while cancel restores the last snapshot. A text
 * watcher gates the submit button, and submit sends the region codes with the other fields through
 * AddressBo.deliveryUpdate.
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
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.AddressBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.Address;
import com.rallarex.android.zhiyou.entity.City;
import com.rallarex.android.zhiyou.util.SoftUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class UpdateAddressActivity extends BaseActivity {

    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.select_city)
    private TextView selectCityTv;
    @FindViewById(id = R.id.address)
    private EditText addressEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.add_layout)
    private View addLayout;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.province)
    private WheelView provinceWv;
    @FindViewById(id = R.id.city)
    private WheelView cityWv;
    @FindViewById(id = R.id.district)
    private WheelView districtWv;

    private CityAdapter cityAdapter;
    private DisAdapter disAdapter;
    /**
     * The address being edited; its id and default flag are sent back unchanged on submit.
     */
    private Address address;
    /**
     * cityList and districtList are cleared and refilled in place by geteCities, so item i on the
     * city or district wheel corresponds to entry i of the matching list.
     */
    private List<City> cityList; // 存储市
    private List<City> provinceList; // 存储省
    private List<City> areaList; // 存储全部地区
    private List<City> districtList; // 存储区
    /**
     * These names and codes follow the wheels as they move, so they can differ from the label
     * until confirm is pressed.
     */
    private String currentPrvince;
    private String currentCity;
    private String currentDistrict;
    private String currentPrvinceCode;
    private String currentCityCode;
    private String currentDistrictCode;
    /**
     * Holds province, city and district names, then their three codes, in that order;
     * restoreRegion reads the same positions back.
     */
    private String[] savedRegion; // last confirmed region names and codes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_update);
        // initView must run before initCity, because it sets address, which initCity reads for the
        // initial wheel selections.
        initView();
        areaList = new ArrayList<City>();
        provinceList = new ArrayList<City>();// 存储省
        cityList = new ArrayList<City>(); // 存储市
        districtList = new ArrayList<City>(); // 存储区
        cityAdapter = new CityAdapter(mActivity);
        disAdapter = new DisAdapter(mActivity);
        provinceWv.setVisibleItems(7);
        cityWv.setVisibleItems(7);
        districtWv.setVisibleItems(7);
        cityAdapter.setTextSize(18);
        cityAdapter.setTextColor(Color.parseColor("#1d1e1e"));
        // initCity later calls updateCities on every wheel, which installs an ArrayWheelAdapter in
        // place of these adapters.
        cityWv.setViewAdapter(cityAdapter);
        cityWv.setCurrentItem(2);

        disAdapter.setTextSize(18);
        disAdapter.setTextColor(Color.parseColor("#1d1e1e"));
        districtWv.setViewAdapter(disAdapter);
        districtWv.setCurrentItem(2);
        initCity();
        // Listeners are added only after initCity, so the preselection done there cannot fire the
        // cascade in onWheelChangedListener, which would reset city and district to their first
        // entries.
        provinceWv.addChangingListener(onWheelChangedListener);
        cityWv.addChangingListener(onWheelChangedListener);
        districtWv.addChangingListener(onWheelChangedListener);
        // Watchers are attached after initView has filled the fields, so the prefill itself does
        // not run the submit check.
        nameEt.addTextChangedListener(watcher);
        phoneEt.addTextChangedListener(watcher);
        selectCityTv.addTextChangedListener(watcher);
        addressEt.addTextChangedListener(watcher);
        codeEt.addTextChangedListener(watcher);
        submitBtn.setOnClickListener(onClickListener);
        selectCityTv.setOnClickListener(onClickListener);
        selectCityTv.setOnFocusChangeListener(onFocusChangeListener);
        cancelTv.setOnClickListener(onClickListener);
        confirmTv.setOnClickListener(onClickListener);
    }

    private void initView() {
        // Needs the "ADDRESS" extra and a non-null province name; without them these calls throw a
        // NullPointerException.
        address = (Address) getIntent().getSerializableExtra("ADDRESS");
        nameEt.setText(address.getName());
        phoneEt.setText(address.getMobileNo());
        String province = address.getProvinceName();
        // Uses the same label format as showNewAdd: when the province contains 市, the city is
        // omitted.
        if(province.contains("市")) {
            selectCityTv.setText(province + address.getCountyName());
        } else {
            selectCityTv.setText(province + address.getCityName() + address.getCountyName());
        }
        addressEt.setText(address.getAddress());
        codeEt.setText(String.valueOf(address.getZipCode()));
        currentPrvince = address.getProvinceName();
        currentCity = address.getCityName();
        // Only names are known at this point; initCity looks up the matching codes in the region
        // list.
        currentDistrict = address.getCountyName();
    }

    private void initCity(){
        BufferedReader bufReader = null;
        try {
            // Joins the whole asset into one string; line breaks are dropped, which changes
            // nothing in JSON outside string values.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("area.json"));
            bufReader = new BufferedReader(inputReader);
            String str = "";
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                str += line;
            }
            areaList = JSONUtil.getListObj(str, City.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        provinceList = new ArrayList<City>();

        for (City area : areaList) {
            String parentId = area.getParentId();
            // Top-level entries, those with parentId "0", are the provinces.
            if ("0".equals(parentId)) {
                provinceList.add(area);
            }
        }
        String allProv[] = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            allProv[i] = provinceList.get(i).getName();
        }

        // Besides returning names, these calls refill cityList and districtList, which the index
        // searches below and the later wheel callbacks depend on.
        String city[] = geteCities(cityList, address.getProvinceName());
        String district[] = geteCities(districtList, address.getCityName());

        updateCities(provinceWv, allProv);
        updateCities(cityWv, city);
        updateCities(districtWv, district);

        // Each search stops at the first name match. If nothing matches, the wheel stays at item
        // 0, as set by updateCities.
        for (int i = 0; i < provinceList.size(); i++) {
            String provId = provinceList.get(i).getName();
            if(provId.equals(address.getProvinceName())) {
                provinceWv.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < cityList.size(); i++) {
            String cityId = cityList.get(i).getName();
            if(cityId.equals(address.getCityName())) {
                cityWv.setCurrentItem(i);
                break;
            }
        }
        for (int i = 0; i < districtList.size(); i++) {
            String disId = districtList.get(i).getName();
            if(disId.equals(address.getCountyName())) {
                districtWv.setCurrentItem(i);
                break;
            }
        }

        // Scans every entry without stopping, so when a name occurs more than once, the last
        // entry's id wins. For example, if two cities each have a district with the same name, the
        // code of the one listed later in area.json is used.
        for(City city2: areaList) {
            String name = city2.getName();
            if(name.equals(currentPrvince)) {
                currentPrvinceCode = city2.getId();
            }
            if(name.equals(currentCity)) {
                currentCityCode = city2.getId();
            }
            if(name.equals(currentDistrict)) {
                currentDistrictCode = city2.getId();
            }
        }
        // Snapshots the initial region so that a cancel before any confirm returns to the stored
        // address.
        saveRegion();
    }

    private void saveRegion() {
        savedRegion = new String[]{currentPrvince, currentCity, currentDistrict,
                currentPrvinceCode, currentCityCode, currentDistrictCode};
    }

    private void restoreRegion() {
        currentPrvince = savedRegion[0];
        currentCity = savedRegion[1];
        currentDistrict = savedRegion[2];
        currentPrvinceCode = savedRegion[3];
        currentCityCode = savedRegion[4];
        currentDistrictCode = savedRegion[5];
    }

    /**
     * 用给定的名称列表刷新滚轮并选中第一项
     */
    private void updateCities(WheelView wv, String str[]) {
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(this, str);
        arrayWheelAdapter.setTextSize(18);
        arrayWheelAdapter.setTextColor(Color.parseColor("#1d1e1e"));
        wv.setViewAdapter(arrayWheelAdapter);
        // Resetting to item 0 keeps the selection inside the new list, which may be shorter than
        // the previous one.
        wv.setCurrentItem(0);
    }

    /**
     * Takes the id of the last entry whose name equals str, collects every entry whose parentId
     * equals that id into list1, and returns their names in the same order. A null str throws at
     * equals.
     */
    private String[] geteCities(List<City> list1, String str) {
        // Clearing first means list1 holds only the children found by this call.
        list1.clear();
        String currentId = "";
        for(City city : areaList) {
            String name = city.getName();
            if(str.equals(name)) {
                currentId = city.getId();
            }
        }
        for (City area : areaList) {
            String parentId = area.getParentId();
            if (currentId.equals(parentId)) {
                list1.add(area);
            }
        }
        String arr[] = new String[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            arr[i] = list1.get(i).getName();
        }
        return arr;
    }

    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Province change: rebuilds the city wheel from the new province and the district
            // wheel from that province's first city, then takes the first city and district as
            // current. Each level needs at least one child, because an empty child list makes
            // get(0) throw.
            if (wheel.getId() == provinceWv.getId()) {
                updateCities(cityWv, geteCities(cityList, provinceList.get(newValue).getName()));
                updateCities(districtWv, geteCities(districtList, cityList.get(0).getName()));
                currentPrvince = provinceList.get(newValue).getName();
                currentCity = cityList.get(0).getName();
                currentDistrict = districtList.get(0).getName();
                currentPrvinceCode = provinceList.get(newValue).getId();
                currentCityCode =  cityList.get(0).getId();
                currentDistrictCode = districtList.get(0).getId();
            } else if (wheel.getId() == cityWv.getId()) {
                updateCities(districtWv, geteCities(districtList, cityList.get(newValue).getName()));
                currentCity = cityList.get(newValue).getName();
                currentDistrict = districtList.get(0).getName();
                currentCityCode = cityList.get(newValue).getId();
                currentDistrictCode =  districtList.get(0).getId();
            } else {
                currentDistrict = districtList.get(newValue).getName();
                currentDistrictCode = districtList.get(newValue).getId();
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String name = nameEt.getText().toString();
            String phone = phoneEt.getText().toString();
            String city = selectCityTv.getText().toString();
            String detail = addressEt.getText().toString();
            String code = codeEt.getText().toString();
            // Submit is enabled only when name, region label, detail and zip code are non-empty,
            // the phone has exactly 11 characters, and a district code is known; a 10-digit phone,
            // for example, keeps it disabled. Moving the wheels alone does not rerun this check,
            // but the label change on confirm does.
            if(TextUtils.isEmpty(name) || phone.length() != 11 || TextUtils.isEmpty(city) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(code) || TextUtils.isEmpty(currentDistrictCode)) {
                submitBtn.setEnabled(false);
            } else {
                submitBtn.setEnabled(true);
            }

        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus opens the picker and losing it hides it as GONE, while cancel and
            // confirm hide it as INVISIBLE.
            addLayout.setVisibility(hasFocus? View.VISIBLE: View.GONE);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select_city:
                    SoftUtil.hideKeyboard(mActivity);
                    addLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.submit:
                    deliveryUpdate();
                    break;
                case R.id.cancel:
                    // Puts back the names and codes from the last confirm, or from the initial
                    // load if none happened.
                    restoreRegion();
                    addLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.confirm:
                    showNewAdd();
                    break;
            }
        }
    };

    private void showNewAdd() {
        // Builds the label the same way as initView. saveRegion then makes this selection the
        // point a later cancel returns to.
        if(currentPrvince.contains("市")) {
            selectCityTv.setText(currentPrvince + currentDistrict);
        } else {
            selectCityTv.setText(currentPrvince + currentCity + currentDistrict);
        }
        saveRegion();
        addLayout.setVisibility(View.INVISIBLE);
    }

    private void deliveryUpdate() {
        String name = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String detail = addressEt.getText().toString();
        String code = codeEt.getText().toString();
        // Sends the region codes, not the names, with the id and default flag taken unchanged from
        // the incoming address; the zip code is sent as typed text.
        AddressBo.deliveryUpdate(address.getId(), address.getIsDefault(), name, phone, currentPrvinceCode, currentCityCode, currentDistrictCode, code, detail, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改成功");
                    // On success, ActivityManager is asked to finish activities other than
                    // AddressActivity; on failure, only the result's error message is printed.
                    ActivityManager.getActivity().finishExceptOne(AddressActivity.class);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 市列表适配器
     */
    private class CityAdapter extends AbstractWheelTextAdapter {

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
            // Reads cityList at each call, so refilling the list in place changes the count
            // without a new adapter.
            return cityList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cityList.get(index).getName();
        }
    }


    /**
     * 区列表适配器
     */
    private class DisAdapter extends AbstractWheelTextAdapter {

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
            // Reads districtList at each call, which geteCities refills whenever the province or
            // city changes.
            return districtList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return districtList.get(index).getName();
        }
    }
}
