package com.rallarex.android.zhiyou;

import android.app.Application;
import android.content.pm.PackageManager;

import com.eldetec.android.geek.bitmap.GeekBitmap;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 图片加载器
        GeekBitmap.init();
    }

    /**
     * 安装的版本号(清单里的 versionCode)
     */
    public static int getPackageVersionCode() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
