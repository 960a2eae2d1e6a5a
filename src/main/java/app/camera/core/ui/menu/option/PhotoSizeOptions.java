/*
 * Maps ratio ids 0 to 3 to their shown labels; any other id gets an empty label. The constructor
 * adds no items here.
 */
package app.camera.core.ui.menu.option;

import app.camera.option.LabelOptions;

/**
 * 参数设置-拍照比例选项: the ratio ids of CameraSettings.ratioPoints.
 */
public class PhotoSizeOptions extends LabelOptions {

    @Override
    public String getLabel(Integer value) {
        return value == 0 ? "Full" :
                value == 1 ? "16:9" :
                        value == 2 ? "4:3" :
                                value == 3 ? "1:1" : "";
    }
}
