/*
 * Holds per-id lists of candidate sizes and per-id camcorder profile sizes, each kept in a main
 * set and an alt set chosen by the isFront flag, and carries them across a Parcel. The setters
 * convert camera data into Point values and replace a map only when at least one entry was
 * produced. writeToParcel and the Parcel constructor must keep the same four-map order.
 */
package app.ui.common;

import android.graphics.Point;
import android.media.CamcorderProfile;
import android.os.Parcel;
import android.os.Parcelable;

import app.camera.CameraDevice;
import app.camera.settings.CameraSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResolutionSettings implements Parcelable {
    public Map<Integer, List<Point>> sizeLists;
    public Map<Integer, List<Point>> altSizeLists;
    public Map<Integer, Point> profileSizes;
    public Map<Integer, Point> altProfileSizes;

    // 将各尺寸列表转换为 Point 列表保存
    public void setSizeLists(Map<Integer, List<CameraDevice.VideoSize>> newSizes, boolean isFront) {
        if (newSizes == null || newSizes.isEmpty()) return;
        Map<Integer, List<Point>> sizes = new LinkedHashMap<>();
        // Keys are visited in CameraSettings.orderAll order, so the result follows that order and
        // drops ids that are absent from it or mapped to a null or empty list.
        for (int key : CameraSettings.orderAll) {
            List<CameraDevice.VideoSize> sizeList = newSizes.get(key);
            if (sizeList == null || sizeList.isEmpty()) continue;
            List<Point> points = new ArrayList<>();
            for (CameraDevice.VideoSize size : sizeList) {
                points.add(new Point(size.width, size.height));
            }
            sizes.put(key, points);
        }
        // When nothing was collected, the previous map is kept rather than cleared.
        if (sizes.isEmpty()) return;
        if (isFront) altSizeLists = sizes;
        else sizeLists = sizes;
    }

    public void setProfileSizes(Map<Integer, String> videoSizeNames, int cameraId, boolean isFront) {
        if (videoSizeNames == null || videoSizeNames.isEmpty()) return;
        Map<Integer, Point> profileSizes = new LinkedHashMap<>();

        for (int key : CameraSettings.videoSizeIds) {
            String valueName = videoSizeNames.get(key);
            if (valueName == null) continue;

            // Each named size is resolved to a CamcorderProfile for cameraId; names that give no
            // profile are skipped, and for the rest the frame width and height are stored as a
            // Point.
            CamcorderProfile profile = CameraSettings.getCamcorderProfile(valueName, cameraId);
            if (profile == null) continue;
            profileSizes.put(key, new Point(profile.videoFrameWidth, profile.videoFrameHeight));
        }
        if (profileSizes.isEmpty()) return;
        if (isFront) altProfileSizes = profileSizes;
        else this.profileSizes = profileSizes;
    }

    public ResolutionSettings() {
    }

    public ResolutionSettings(Parcel parcel) {
        // Maps are read in the same order writeToParcel wrote them, and each one is created before
        // readMap fills it, so the restored object has non-null maps.
        sizeLists = new LinkedHashMap<>();
        parcel.readMap(sizeLists, ResolutionSettings.class.getClassLoader());
        altSizeLists = new LinkedHashMap<>();
        parcel.readMap(altSizeLists, ResolutionSettings.class.getClassLoader());
        profileSizes = new LinkedHashMap<>();
        parcel.readMap(profileSizes, ResolutionSettings.class.getClassLoader());
        altProfileSizes = new LinkedHashMap<>();
        parcel.readMap(altProfileSizes, ResolutionSettings.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(sizeLists);
        dest.writeMap(altSizeLists);
        dest.writeMap(profileSizes);
        dest.writeMap(altProfileSizes);
    }

    public static final Creator<ResolutionSettings> CREATOR = new Creator<ResolutionSettings>() {
        @Override
        public ResolutionSettings createFromParcel(Parcel source) {
            return new ResolutionSettings(source);
        }

        @Override
        public ResolutionSettings[] newArray(int size) {
            return new ResolutionSettings[size];
        }
    };
}
