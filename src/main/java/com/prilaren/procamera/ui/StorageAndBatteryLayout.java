/*
 * Shows free external storage and the battery level in two text views. refresh() reads both and
 * sets the text, so it must run where these views may be touched. stopUpdates cancels whatever
 * Timer is stored in timer and clears the field, so a second call does nothing.
 */
package com.prilaren.procamera.ui;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.device.BatteryMonitor;

import java.util.Locale;
import java.util.Timer;

/**
 * The overlay with the free storage and the battery level; refresh() reads both again, and timer
 * is the one that calls it while the overlay shows.
 */
public class StorageAndBatteryLayout extends LinearLayout {
    public Timer timer;
    public final AppUITextView storageText;
    public final AppUITextView batteryText;

    public StorageAndBatteryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_storage_battery, this);
        // missingId ends as tv_storage if that lookup failed and tv_battery otherwise, so the
        // exception names the first missing view.
        int missingId = R.id.tv_storage;
        storageText = (AppUITextView) findViewById(R.id.tv_storage);
        if (storageText != null) {
            missingId = R.id.tv_battery;
        }
        batteryText = (AppUITextView) findViewById(R.id.tv_battery);
        if (storageText == null || batteryText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
    }

    public void refresh() {
        long free = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        // Bytes are divided by 2^30, so 5368709120 free bytes show as "5.0 GB"; Locale.ROOT keeps
        // a dot as the decimal separator.
        storageText.setText(String.format(Locale.ROOT, "%.1f GB", free / (1024f * 1024f * 1024f)));
        BatteryMonitor.BatteryState state = BatteryMonitor.getInstance().state;
        // The level is scaled by 100 and rounded, so 0.874 shows as "87%", with " +" added while
        // plugged in; %% prints a literal percent sign.
        batteryText.setText(String.format(Locale.ROOT, "%d%%%s", Math.round(state.level * 100),
                state.plugged ? " +" : ""));
    }

    public void stopUpdates() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
