/*
 * Application entry point: it keeps a static instance, sets up the image loader and stores the
 * device MAC address in StringCache under Key.MAC.
 */
package com.rallarex.android.zhiyou;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.StringCache;
import com.rallarex.android.zhiyou.entity.Key;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static helpers can use the instance.
        instance = this;
        // 图片加载器
        GeekBitmap.init();
        // 设备的 MAC 地址,登录、注册时发给服务器识别新设备
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        StringCache.put(Key.MAC, wifi.getConnectionInfo().getMacAddress());
    }

    /**
     * 安装的版本号(清单里的 versionCode)
     */
    public static int getPackageVersionCode() {
        try {
            // Needs onCreate to have run; if the package is not found it returns 0.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
