/*
 * Shows a Baidu map centered on the device's position and lets the user pick a nearby place to
 * hand back to the caller. Fixes from LocationClient reach locListener, which draws the user's
 * position and recenters the map only on the first fix. Every map move that ends triggers a
 * reverse geocode of the map center, whose result refills poiList and redraws the ListView through
 * ListAdapter. Tapping a row moves the map to that place and clears isMapTouch so that move does
 * not search again, and the send button returns the entry at selectPosition as the activity
 * result.
 */
package com.baidu.integrationsdk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldetec.android.geek.GeekFragmentActivity;
import com.eldetec.android.geek.utils.PrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示地图，定位到我的位置并选择附近的地点
 */
public class BaiduLocationActivity extends GeekFragmentActivity {
    /**
     * Extra key under which sendLocation puts the chosen PoiInfo into the result intent.
     */
    public static final String LOCATION = "LOCATION";
    public static final int REQUEST_CODE = 726;

    private MapView bmapView;//百度地图控件
    private BaiduMap baiduMap;//百度地图对象
    private LocationClient locClient;
    /**
     * Latest fix from locListener; null until the first callback, which is also when locationBtn
     * is made visible.
     */
    private BDLocation myLocation;//用户的原始位置

    private View backBtn;
    private View sengBtn;
    private View locationBtn;

    private View hintV;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Filled by poiNearbySearch: an optional first entry built from the reverse geocode address,
     * followed by the returned POIs.
     */
    private List<PoiInfo> poiList;//附近地址列表数据集合

    private boolean isFirstLoc = true;//是否是第一次定位
    /**
     * Set false by a row tap so the resulting map animation skips the search;
     * onMapStatusChangeFinish sets it back to true after every finished move.
     */
    private boolean isMapTouch = true;//地图移动后是否需要重新搜索附近地点（点击列表项移动时不搜索）
    /**
     * Index into poiList of the highlighted row; reset to 0 whenever new results arrive, and read
     * by sendLocation.
     */
    private int selectPosition = 0;//当前选择位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization runs before setContentView, which inflates the layout containing
        // bmap_view.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.rc_location_activity);
        initBaiduMapView();
        initView();
    }

    /**
     * 初始化UI界面
     */
    private void initView() {
        backBtn = findViewById(R.id.back);
        sengBtn = findViewById(R.id.send);
        locationBtn = findViewById(R.id.location);
        hintV = findViewById(R.id.hint);
        listView = findViewById(R.id.list_view);

        poiList = new ArrayList<>();
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        backBtn.setOnClickListener(clickListener);
        sengBtn.setOnClickListener(clickListener);
        locationBtn.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMapView() {
        bmapView = findViewById(R.id.bmap_view);
        //获取百度logo控件，并隐藏
        View logo = bmapView.getChildAt(1);
        if (logo != null && logo instanceof ImageView)
            logo.setVisibility(View.INVISIBLE);

        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        baiduMap = bmapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

        LocationClientOption option = new LocationClientOption();
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Fixes come in bd09ll latitude/longitude and are passed to the map without conversion.
        option.setCoorType("bd09ll");
        // Requests a new fix every 5000 ms, so the position marker keeps updating while only the
        // first fix moves the camera.
        option.setScanSpan(5000);

        locClient = new LocationClient(mActivity);
        locClient.setLocOption(option);
        locClient.registerLocationListener(locListener);
        locClient.start();
    }

    /**
     * 发送位置
     */
    private void sendLocation() {
        // With an empty list nothing is returned and the activity stays open.
        if (poiList.size() <= 0) {
            PrintUtil.toastMakeText("没有找到附近的地点");
        } else {
            PoiInfo poi = poiList.get(selectPosition);
            // The result rides on the launching intent, so its original extras go back to the
            // caller along with LOCATION.
            Intent intent = getIntent();
            intent.putExtra(LOCATION, poi);
            setResult(RESULT_OK, intent);
            mActivity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the activity and the map view are torn down.
        if (locClient != null)
            locClient.stop();

        super.onDestroy();
        bmapView.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by identity; the location button recenters on the last fix in
            // myLocation, and the button is only made visible once that field is set.
            if (v.equals(backBtn))
                mActivity.finish();
            else if (v.equals(locationBtn))
                locationToMapShow(myLocation.getLatitude(), myLocation.getLongitude());
            else if (v.equals(sengBtn))
                sendLocation();
        }
    };

    /**
     * 将地图移动到指定位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void locationToMapShow(double latitude, double longitude) {
        LatLng locData = new LatLng(latitude, longitude);
        // Building from the current status keeps its other settings and overrides only the zoom,
        // fixed at 16, and the center.
        MapStatus mMapstatus = new MapStatus.Builder(baiduMap.getMapStatus())
                .zoom(16)
                .target(locData).build();
        MapStatusUpdate mStatuUpdate = MapStatusUpdateFactory.newMapStatus(mMapstatus);
        baiduMap.animateMapStatus(mStatuUpdate);
    }

    private BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so the previous myLocation and marker stay as they were.
            if (location == null || bmapView == null)
                return;

            myLocation = location;
            locationBtn.setVisibility(View.VISIBLE);

            // Accuracy radius and heading from the fix drive the position marker, which is drawn
            // because setMyLocationEnabled(true) was called earlier.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Only the first fix recenters; later fixes arriving every 5 seconds move just the
            // marker, so they do not pull the map away from where the user dragged it.
            if (isFirstLoc) {
                isFirstLoc = false;
                locationToMapShow(location.getLatitude(), location.getLongitude());
            }
        }
    };

    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Finish fires after drags and after animations started by locationToMapShow, so the
            // first-fix centering also searches around the user. Example: a row tap sets
            // isMapTouch false, the animation ends, no search runs, the flag returns to true, and
            // the next drag searches again.
            if (isMapTouch)
                poiNearbySearch(mapStatus.target.latitude, mapStatus.target.longitude);

            isMapTouch = true;
        }
    };

    /**
     * 根据经纬度请求附近的地址信息
     */
    private void poiNearbySearch(final double latitude, final double longitude) {
        // 经纬度
        LatLng ptCenter = new LatLng(latitude, longitude);
        // 反Geo搜索
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(ptCenter);
        // A new GeoCoder is made per search and destroyed inside its own result callback once the
        // list has been updated.
        final GeoCoder coder = GeoCoder.newInstance();
        coder.reverseGeoCode(option);
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Each result replaces the previous list; a null result leaves it empty, which
                // shows hintV below.
                poiList.clear();

                // Example: a result with an address, an empty street and three POIs yields four
                // rows: "[位置]" with the full address, then the three POIs.
                if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    PoiInfo poiInfo = new PoiInfo();
                    String name = reverseGeoCodeResult.getAddressDetail().street;
                    if (TextUtils.isEmpty(name))
                        name = "[位置]";

                    poiInfo.name = name;
                    poiInfo.address = reverseGeoCodeResult.getAddress();
                    poiInfo.location = reverseGeoCodeResult.getLocation();

                    poiList.add(poiInfo);
                }

                if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null)
                    poiList.addAll(reverseGeoCodeResult.getPoiList());

                if (poiList.size() > 0) {
                    hintV.setVisibility(View.GONE);
                    // New data moves both the highlight and the scroll position back to the first
                    // row.
                    selectPosition = 0;
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    hintV.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }

                coder.destroy();
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The flag is cleared before the animation starts so that move's finish callback keeps
            // the current list.
            isMapTouch = false;
            selectPosition = position;
            PoiInfo poiInfo = poiList.get(position);
            locationToMapShow(poiInfo.location.latitude, poiInfo.location.longitude);
            // Redraws the rows so the selection mark moves to the tapped one.
            adapter.notifyDataSetChanged();
        }
    };

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler handler;
            // Rows are recycled: a new view stores its ViewHandler as the tag, and a reused view
            // reads it back instead of looking up its child views again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_location, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            } else {
                handler = (ViewHandler) convertView.getTag();
            }

            PoiInfo poiInfo = poiList.get(position);
            handler.nameTv.setText(poiInfo.name);
            handler.addrTv.setText(poiInfo.address);
            // Only the row at selectPosition shows selectV; the others use INVISIBLE rather than
            // GONE, so every row keeps the same layout.
            if (selectPosition == position)
                handler.selectV.setVisibility(View.VISIBLE);
            else
                handler.selectV.setVisibility(View.INVISIBLE);

            return convertView;
        }

        private class ViewHandler {
            private TextView nameTv;
            private TextView addrTv;
            private View selectV;

            public ViewHandler(View itemView) {
                nameTv = itemView.findViewById(R.id.name);
                addrTv = itemView.findViewById(R.id.addr);
                selectV = itemView.findViewById(R.id.select);
            }
        }
    }
}
