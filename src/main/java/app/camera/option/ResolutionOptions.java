/*
 * Turns resolution codes into display labels.
 */
package app.camera.option;

/**
 * 参数设置-分辨率选项。
 */
public class ResolutionOptions extends LabelOptions {

    @Override
    public String getLabel(Integer value) {
        // The codes are not in size order; for example, 4 gives "1440P" and 5 gives "360P". Any
        // code outside 0 to 6 gives an empty label.
        return value == 0 ? "4K" :
                value == 1 ? "1080P" :
                        value == 2 ? "720P" :
                                value == 3 ? "480P" :
                                        value == 4 ? "1440P" :
                                                value == 5 ? "360P" :
                                                        value == 6 ? "240P" : "";
    }
}
