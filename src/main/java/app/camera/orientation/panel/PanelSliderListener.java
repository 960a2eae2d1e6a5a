/*
 * Turns slider progress into a camera setting for whichever parameter the panel has selected,
 * applies it through the panel's CameraController, and shows the formatted value on that
 * parameter's tab and in the wheel title. The flags are checked in the order EV, ISO, shutter,
 * focus, white balance, zoom, so only the first true one is handled. ISO and white balance are
 * also saved when the controller reports success.
 */
package app.camera.orientation.panel;

import com.prilaren.procamera.promode.ProPanel;

import app.media.recorder.CameraController;
import app.camera.orientation.panel.widget.ParamCallback;
import app.camera.settings.CameraSettings;
import app.device.CropUtil;
import app.device.ToastUtil;
import app.device.prefs.PreferenceStore;
import app.common.text.util.StringUtil;

import java.util.Locale;

public class PanelSliderListener implements ParamCallback {
    public final ProPanel panel;

    public PanelSliderListener(ProPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(float progress) {
        if (panel.evSelected) {
            // Rounded to an integer count of EV steps; formatEv scales it by evStep for display.
            int exposure = Math.round(CropUtil.interpolate(panel.evMin, panel.evMax, progress));
            panel.cameraController.setEvCompensation(exposure);
            String text = ExposureValues.formatEv(exposure, panel.cameraController.evStep);
            panel.evTab.setParamValue(text);
        } else if (panel.isoSelected) {
            // The interpolated position is rounded to an index into the ISO list.
            int index = Math.round(CropUtil.interpolate(0, panel.isoValues.size() - 1, progress));
            int iso = panel.isoValues.get(index).intValue();
            // ISO is applied only in manual exposure, clamped to the controller's limits. The tab
            // still shows the unclamped list value, even when nothing was applied.
            if (panel.cameraController.cameraDevice != null && panel.cameraController.cameraDevice.isManualExposure()) {
                int target = iso;
                if (iso < panel.cameraController.minIso) {
                    target = panel.cameraController.minIso;
                } else if (iso > panel.cameraController.maxIso) {
                    target = panel.cameraController.maxIso;
                }
                // The setting is saved only when setIso returns true.
                if (panel.cameraController.setIso(target)) {
                    CameraSettings.getInstance().setProIso(String.valueOf(target));
                }
            }
            String text = StringUtil.concat(iso, "");
            panel.isoTab.setParamValue(text);
        } else if (panel.shutterSelected) {
            int index = Math.round(CropUtil.interpolate(0, panel.shutterValues.size() - 1, progress));
            long shutter = panel.shutterValues.get(index);
            // The shutter time is applied but not saved here.
            panel.cameraController.applyExposureTime(shutter);
            String text = ExposureValues.formatShutter(shutter);
            panel.shutterTab.setParamValue(text);
        } else if (panel.focusSelected) {
            // At progress 0 this is (100 - 1)/99 = 1, so target is maxValueRange; at 1 it is 0; at
            // 0.5 it is (10 - 1)/99 ≈ 0.091, so most of the slider covers small values.
            float exponent = (float) ((Math.pow(100.0, 1.0f - progress) - 1.0) / 99.0);
            float target = panel.cameraController.maxValueRange * exponent;
            CameraController cc = panel.cameraController;
            if (cc.cameraDevice != null) {
                float distance;
                // Clamped to the range 0 to maxValueRange (the nearest focus) before it is applied.
                if (target < 0.0f) {
                    distance = 0;
                } else if (target > cc.maxValueRange) {
                    distance = cc.maxValueRange;
                } else {
                    distance = target;
                }
                cc.setFocusDistance(distance);
            }
            String text = ExposureValues.evFormat.format(progress);
            panel.focusTab.setParamValue(text);
        } else if (panel.wbSelected) {
            int temperature = (int) CropUtil.interpolate(panel.wbMinTemp, panel.wbMaxTemp, progress);
            CameraController cc = panel.cameraController;
            // setWbTemperature is not called when cameraDevice is null, and the temperature is
            // stored only when it returns true.
            if (cc.cameraDevice != null && cc.setWbTemperature(temperature)) {
                PreferenceStore store = CameraSettings.getInstance().prefs;
                store.mmkv.putInt("KEY_PRO_MODE_WB_TEMPERATURE", temperature);
            }
            String text = temperature + "K";
            panel.wbTab.setParamValue(text);
        } else if (panel.zoomSelected) {
            // The camera gets the index nearest the chosen ratio, while the label shows the
            // continuous ratio; Locale.ROOT keeps the decimal point as ".".
            float zoom = CropUtil.interpolate(1.0f, panel.cameraController.zoomRatioAt(panel.zoomMaxIndex), progress);
            int index = panel.cameraController.zoomIndexOf(zoom);
            panel.cameraController.setZoomIndex(index);
            String text = String.format(Locale.ROOT, "%.1fx", zoom);
            panel.zoomTab.setParamValue(text);
        }
        // With no selected tab, ToastUtil.noop is called instead of updating the wheel title.
        if (panel.selectedTab == null) {
            ToastUtil.noop();
        } else {
            panel.views.wheelTitle.setText(panel.selectedTab.getParamValue());
        }
    }
}
