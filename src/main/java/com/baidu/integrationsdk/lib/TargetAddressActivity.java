/*
 * Shows a single place, passed in by the caller, as a marker on a Baidu map. The caller supplies
 * latitude and longitude as string extras; initView parses them, adds the marker and animates the
 * camera there, or finishes the activity at once if either is missing. The location button repeats
 * the same camera move, and the map view follows the activity's resume, pause and destroy calls.
 */
package com.baidu.integrationsdk.lib;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.eldetec.android.geek.GeekFragmentActivity;

/**
 * 在地图上展示指定地点
 */
public class TargetAddressActivity extends GeekFragmentActivity {
    /**
     * Keys for the intent extras; latitude and longitude must be put as strings, since they are
     * read with getStringExtra.
     */
    public static final String ADDRESS = "ADDRESS";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";

    private MapView bmapView;
    private BaiduMap baiduMap;

    private View backBtn;
    private View locationBtn;

    private String address;
    /**
     * Set once in initView from the extras; addMark and locationToMapShow both read these fields.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_target_address);
        initBaiduMapView();
        initView();
    }

    private void initBaiduMapView() {
        bmapView = findViewById(R.id.bmap_view);
        //获取百度logo控件，并隐藏
        View logo = bmapView.getChildAt(1);
        if (logo != null && logo instanceof ImageView)
            logo.setVisibility(View.INVISIBLE);

        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        baiduMap = bmapView.getMap();
        // No own-position layer is drawn, so the target marker is the only point shown.
        baiduMap.setMyLocationEnabled(false);
    }

    private void initView() {
        backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(clickListener);

        locationBtn = findViewById(R.id.location);
        locationBtn.setOnClickListener(clickListener);

        address = getIntent().getStringExtra(ADDRESS);
        String latitudeStr = getIntent().getStringExtra(LATITUDE);
        String longitudeStr = getIntent().getStringExtra(LONGITUDE);

        // Missing or empty coordinates end the activity before any marker is added, and the return
        // keeps the parsing below from running.
        if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
            mActivity.finish();
            return;
        }

        // Double.valueOf throws NumberFormatException for text that is not a number: "31.2"
        // parses, "abc" does not.
        latitude = Double.valueOf(latitudeStr);
        longitude = Double.valueOf(longitudeStr);

        addMark();
        locationToMapShow();
    }

    private void addMark() {
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_target_location);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    private void locationToMapShow() {
        LatLng locData = new LatLng(latitude, longitude);
        // Keeps the current map status and overrides only the zoom, set to 16, and the center,
        // moved onto the target.
        MapStatus status = new MapStatus.Builder(baiduMap.getMapStatus())
                .zoom(16)
                .target(locData).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        baiduMap.animateMapStatus(update);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(backBtn))
                mActivity.finish();
            else if (v.equals(locationBtn))
                locationToMapShow();
        }
    };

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
        super.onDestroy();
        bmapView.onDestroy();
    }
}
