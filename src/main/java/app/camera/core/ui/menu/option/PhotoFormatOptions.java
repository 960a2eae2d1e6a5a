package app.camera.core.ui.menu.option;

import app.camera.option.LabelOptions;

/**
 * 参数设置-拍照格式选项: 0 JPEG, 1 PNG, and the two that also keep the sensor's RAW data as DNG
 * (2 DNG alone, 3 JPEG with DNG), for which the camera is set up differently.
 */
public class PhotoFormatOptions extends LabelOptions {

    public PhotoFormatOptions() {
        items.add(0);
        items.add(1);
        items.add(2);
        items.add(3);
    }

    @Override
    public String getLabel(Integer value) {
        return value == 0 ? "JPEG" :
                value == 1 ? "PNG" :
                        value == 2 ? "DNG" :
                                value == 3 ? "JPEG+DNG" : "";
    }
}
