package com.prilaren.procamera.bean;

import android.graphics.Point;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.procamera.App;
import com.prilaren.procamera.util.download.DownloadState;

import app.camera.settings.FilterManager;

import java.io.File;

/** One colour filter: its LUT image is downloaded once into the app's files. */
public class Filter {
    public String name;
    public String title;
    public String desc;
    /** The group it belongs to, and the group's thumbnail shape; FilterManager sets both. */
    public String categoryName;
    public Point ratio;
    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;

    /** The thumbnail bundled with the app, under assets. */
    @JsonIgnore
    public String getThumbnailAssetPath() {
        return "filter/thumbnail/" + name + ".png";
    }

    @JsonIgnore
    public String getThumbnailUrl() {
        return FilterManager.getInstance().serverUrl + "thumbnail/" + name + ".png";
    }

    @JsonIgnore
    public String getLutUrl() {
        return FilterManager.getInstance().serverUrl + "lut/" + name + ".png";
    }

    @JsonIgnore
    public String getLutPath() {
        return new File(App.appContext.getFilesDir(), "filter/lut/" + name + ".png").getAbsolutePath();
    }

    /**
     * True when the LUT is on the device. Otherwise the state is FAIL, so a tap downloads it,
     * unless a download is already running.
     */
    public boolean updateDownloadState() {
        boolean local = new File(getLutPath()).isFile();
        if (local) {
            downloadState = DownloadState.SUCCESS;
        } else if (downloadState != DownloadState.ING) {
            downloadState = DownloadState.FAIL;
        }
        return local;
    }
}
