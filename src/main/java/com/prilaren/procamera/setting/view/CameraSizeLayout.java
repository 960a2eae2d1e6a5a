/*
 * Holds the photo and video resolution choices for the front and back cameras in the shared
 * slide-in setting list. buildPhotoSizes and buildVideoSizes turn the size maps in
 * ResolutionSettings into ImageSizeInfo lists with a matching SettingItem list, and preselect the
 * entry that matches what CameraSettings has stored. applySize writes a pick back to
 * CameraSettings and then runs the photo or video callback. hide logs an event when the adapter's
 * selection differs from the one given to setItems. The list and selection fields stay null for a
 * facing until its build method has run with a non-null map.
 */
package com.prilaren.procamera.setting.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import app.ui.common.ResolutionSettings;
import app.camera.settings.CameraSettings;
import app.common.util.EventTracker;
import d.f.k.settings.ImageSizeInfo;
import d.f.k.settings.SettingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraSizeLayout extends SettingListLayout {

    /**
     * Each Items list runs in step with the Infos list of the same facing and mode: index i of an
     * Infos list is toItem() of index i of its Items list.
     */
    public List<ImageSizeInfo> frontPhotoItems;
    public List<ImageSizeInfo> backPhotoItems;
    public List<ImageSizeInfo> frontVideoItems;
    public List<ImageSizeInfo> backVideoItems;
    public List<SettingItem> frontVideoInfos;
    public List<SettingItem> backVideoInfos;
    public List<SettingItem> frontPhotoInfos;
    public List<SettingItem> backPhotoInfos;
    public Runnable photoSelectCallback;
    public Runnable videoSelectCallback;
    /**
     * applySize ignores every pick while this is false.
     */
    public boolean canEdit = false;

    /**
     * The current selection for each mode and facing, set by the build methods and by applySize;
     * getSelectedSize reads them back.
     */
    public SettingItem frontVideoSize;
    public SettingItem backVideoSize;
    public SettingItem frontPhotoSize;
    public SettingItem backPhotoSize;

    /**
     * Read by applySize to pass the camera id for the chosen facing to setSizeForMode.
     */
    public int frontCameraId;
    public int backCameraId;
    /**
     * Read only by hide, to choose between the front and back event.
     */
    public boolean isFrontCamera;

    /** Whether its lists are built. */
    public boolean initialized;

    public CameraSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hide() {
        // Reference comparison: setItems(items, A) followed by a pick of item B makes this true,
        // while re-picking A keeps it false.
        boolean changed = selectedInfo != getSelectInfo();
        if (changed) {
            // Mode 0 is photo and mode 1 is video here; other modes log nothing but still hide.
            if (mode == 0) {
                if (isFrontCamera) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "设置页_photo_frontsize_有修改退出", "1.1");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "设置页_photo_backsize_有修改退出", "1.1");
                }
            } else if (mode == 1) {
                if (isFrontCamera) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "设置页_video_frontsize_有修改退出", "1.1");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "设置页_video_backsize_有修改退出", "1.1");
                }
            }
        }

        return super.hide();
    }

    /**
     * Returns null for a combination whose build never found a size to select.
     */
    public SettingItem getSelectedSize(boolean videoMode, boolean isFrontCamera) {
        if (videoMode) {
            if (isFrontCamera) {
                return frontVideoSize;
            } else {
                return backVideoSize;
            }
        } else {
            if (isFrontCamera) {
                return frontPhotoSize;
            } else {
                return backPhotoSize;
            }
        }
    }

    public final void buildPhotoSizes(ResolutionSettings resolutionSettings, boolean isFront) {
        // The front camera reads the alt map. A null map returns early and leaves the old lists
        // and selection in place.
        Map<Integer, List<Point>> mapRatioToSize = isFront ? resolutionSettings.altSizeLists : resolutionSettings.sizeLists;

        if (mapRatioToSize == null) {
            return;
        }

        List<ImageSizeInfo> photoItems;
        List<SettingItem> photoInfos;

        if (isFront) {
            frontPhotoItems = new ArrayList<>();
            photoItems = frontPhotoItems;
            frontPhotoInfos = new ArrayList<>();
            photoInfos = frontPhotoInfos;
        } else {
            backPhotoItems = new ArrayList<>();
            photoItems = backPhotoItems;
            backPhotoInfos = new ArrayList<>();
            photoInfos = backPhotoInfos;
        }

        // The stored ratio code and width and height choose the entry to preselect.
        int recordedMode = CameraSettings.getInstance().getPhotoSize(isFront);
        Point recordedSize = CameraSettings.getInstance().getPhotoSizeWh(isFront);
        ImageSizeInfo photoToSelect = null;

        // List order follows orderFull, then the order inside each size list. A ratio that is
        // missing or has no sizes adds nothing.
        for (int ratio : CameraSettings.orderFull) {
            List<Point> sizeList = mapRatioToSize.get(ratio);
            if (sizeList == null || sizeList.isEmpty()) {
                continue;
            }

            List<ImageSizeInfo> photoItemList = new ArrayList<>();
            String ratioStr;
            switch (ratio) {
                case 1: {
                    ratioStr = "16:9";
                    break;
                }
                case 2: {
                    ratioStr = "4:3";
                    break;
                }
                case 3: {
                    ratioStr = "1:1";
                    break;
                }
                default: {
                    ratioStr = "Full";
                    break;
                }
            }
            for (Point size : sizeList) {
                ImageSizeInfo photoItem = new ImageSizeInfo(ratio, ratioStr, size.x, size.y, false);
                photoItemList.add(photoItem);
                // An exact width and height match within the stored ratio wins.
                if (ratio == recordedMode && recordedSize.x == size.x && recordedSize.y == size.y) {
                    photoToSelect = photoItem;
                }
            }

            // Fallback: if the stored ratio has sizes but none matches the stored size, its first
            // size is chosen.
            if (ratio == recordedMode && photoToSelect == null) {
                photoToSelect = photoItemList.get(0);
            }

            photoItems.addAll(photoItemList);
        }

        // If nothing was chosen, frontPhotoSize or backPhotoSize keeps its earlier value and is
        // not cleared.
        for (ImageSizeInfo photoItem : photoItems) {
            SettingItem info = photoItem.toItem();
            if (photoItem == photoToSelect) {
                if (isFront) {
                    frontPhotoSize = info;
                } else {
                    backPhotoSize = info;
                }
            }
            photoInfos.add(info);
        }
    }

    public final void buildVideoSizes(ResolutionSettings resolutionSettings, boolean isFront) {
        // One size per quality code; the list follows the map's iteration order, not a fixed
        // order.
        Map<Integer, Point> videoSizes = isFront ? resolutionSettings.altProfileSizes : resolutionSettings.profileSizes;
        if (videoSizes == null) {
            return;
        }

        List<ImageSizeInfo> videoItems;
        List<SettingItem> videoInfos;

        if (isFront) {
            frontVideoItems = new ArrayList<>();
            videoItems = frontVideoItems;
            frontVideoInfos = new ArrayList<>();
            videoInfos = frontVideoInfos;
        } else {
            backVideoItems = new ArrayList<>();
            videoItems = backVideoItems;
            backVideoInfos = new ArrayList<>();
            videoInfos = backVideoInfos;
        }

        // Keys in a Map are unique, so at most one entry matches the stored quality code.
        int recordedMode = CameraSettings.getInstance().getVideoSize(isFront);
        ImageSizeInfo videoToSelect = null;

        for (Map.Entry<Integer, Point> entry : videoSizes.entrySet()) {
            int quality = entry.getKey();
            Point profileSize = entry.getValue();
            if (profileSize == null) {
                continue;
            }

            String sizeName;
            // Codes 0 to 6 get a display name; any other code gets no name text.
            if (quality == 0) {
                sizeName = "4K";
            } else if (quality == 1){
                sizeName = "1080P";
            } else if (quality == 2){
                sizeName = "720P";
            } else if (quality == 3){
                sizeName = "480P";
            }else  if (quality == 4){
                sizeName = "1440P";
            }else  if (quality == 5){
                sizeName = "360P";
            } else  if (quality == 6){
                sizeName = "240P";
            } else {
                sizeName = "";
            }
            ImageSizeInfo videoItem = new ImageSizeInfo(quality, sizeName, profileSize.x, profileSize.y, true);
            videoItems.add(videoItem);
            if (quality == recordedMode) {
                videoToSelect = videoItem;
            }
        }

        // As for photos, a stored code with no entry leaves the previous video selection field
        // unchanged.
        for (ImageSizeInfo videoItem : videoItems) {
            SettingItem info = videoItem.toItem();
            if (videoItem == videoToSelect) {
                if (isFront) {
                    frontVideoSize = info;
                } else {
                    backVideoSize = info;
                }
            }
            videoInfos.add(info);
        }
    }



    /**
     * sizeList must hold ImageSizeInfo values with index in range; sizeInfo is stored as the new
     * selection as given. Settings are written before the callback runs, so the callback reads the
     * new value.
     */
    public void applySize(List sizeList, boolean videoMode, boolean isFrontCamera, int index, SettingItem sizeInfo) {
        if (sizeList == null || sizeList.isEmpty()) {
            return;
        }
        if (!canEdit) {
            return;
        }
        ImageSizeInfo sizeItem = (ImageSizeInfo) sizeList.get(index);
        if (videoMode) {
            if (isFrontCamera) {
                frontVideoSize = sizeInfo;
            } else {
                backVideoSize = sizeInfo;
            }
            CameraSettings.getInstance().setVideoSize(sizeItem.format, isFrontCamera);

            if (videoSelectCallback != null) {
                videoSelectCallback.run();
            }
        } else {
            if (isFrontCamera) {
                frontPhotoSize = sizeInfo;
            } else {
                backPhotoSize = sizeInfo;
            }
            CameraSettings.getInstance().setPhotoSize(sizeItem.format, isFrontCamera);
            // store the chosen width and height per camera facing
            CameraSettings settings = CameraSettings.getInstance();
            // Example: the front camera writes its width under photoSizeWHFront_w and its height
            // under photoSizeWHFront_h.
            String key = isFrontCamera ? "photoSizeWHFront" : "photoSizeWHBack";
            settings.prefs.mmkv.putInt(key + "_w", sizeItem.width);
            settings.prefs.mmkv.putInt(key + "_h", sizeItem.height);
            // The size is also stored against the camera id of the chosen facing.
            int cameraId = isFrontCamera ? frontCameraId : backCameraId;
            CameraSettings.getInstance().setSizeForMode(cameraId, sizeItem.width, sizeItem.height);

            if (photoSelectCallback != null) {
                photoSelectCallback.run();
            }
        }
    }

    public void setOnSelectPhotoListener(Runnable callback) {
        this.photoSelectCallback = callback;
    }

    public void setOnSelectVideoListener(Runnable callback) {
        this.videoSelectCallback = callback;
    }
}
