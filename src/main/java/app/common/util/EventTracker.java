/*
 * Static helpers that send analytics events through DeviceInfoUtil.logEventWithParam. The four
 * named helpers pass fixed tag, action, label and value strings for the orientation, image-quality
 * and location settings.
 */
package app.common.util;

import app.device.AppUtil;
import app.device.info.DeviceInfoUtil;

public class EventTracker {
    /**
     * 上传事件统计数据
     *
     * @param tag    事件的tag
     * @param action 事件的action
     * @param label  事件的label
     * @param value  事件的价值
     */
    public static void logEvent(String tag, String action, String label, String value) {
        try {
            AppUtil.isEnabled();
            // Passes action before tag, the reverse of this method's own parameter order.
            DeviceInfoUtil.logEventWithParam(action, tag, label, value);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so logging an event never throws to the
            // caller.
            e.printStackTrace();
        }
    }

    public static void logDevEvent(String label) {
        AppUtil.isEnabled();
        // Uses "dev_test" as both tag and action, with an empty value.
        logEvent("dev_test", "dev_test", label, "");
    }

    /**
     * All four helpers share the same tag, action and value "1.1"; only the label differs.
     */
    public static void logLandscapeSwitch() {
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                "HDcamera_C_Android_用户行为数据",
                "更多_屏幕适配_切换为横屏",
                "1.1");
    }

    public static void logPortraitSwitch() {
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                "HDcamera_C_Android_用户行为数据",
                "更多_屏幕适配_切换为竖屏",
                "1.1");
    }

    public static void logQualitySettingsExit() {
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                "HDcamera_C_Android_用户行为数据",
                "设置页_photo_imagequality_有修改退出",
                "1.1");
    }

    public static void logLocationInfoEnabled() {
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                "HDcamera_C_Android_用户行为数据",
                "设置页_记录地址信息_开启",
                "1.1");
    }
}
