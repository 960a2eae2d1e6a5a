package com.prilaren.procamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.device.info.DeviceInfoUtil;

/**
 * The application. appContext is set first thing in onCreate, before any class that copies it
 * into a static field is loaded.
 */
public class App extends Application {

    public static App instance;
    public static Context appContext;

    /** The screen in front, registered by the activity itself. */
    public Activity activity;

    /** The camera the screen has open; its settings (video fps, quality) are kept per camera. */
    public static int cameraId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        MMKV.initialize(this);
        DeviceInfoUtil.initAnalytics(this);
        // Model and memory, once per install.
        DeviceInfoUtil.reportDeviceStats();
        DeviceInfoUtil.collectDeviceInfo(this, null);
    }
}
