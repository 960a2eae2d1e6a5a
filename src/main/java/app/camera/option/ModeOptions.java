/*
 * Offers the video formats that CameraSettings reports, labelled by their format names.
 */
package app.camera.option;

import app.camera.settings.CameraSettings;
import app.camera.filter.SelectAdapter;

/**
 * 参数设置-拍摄格式选项。
 */
public class ModeOptions extends LabelOptions {

    public ModeOptions() {
        // Items come straight from CameraSettings.getAvailableVideoFormats(false); their labels come from
        // videoFormatName below.
        items = CameraSettings.getAvailableVideoFormats(false);
        // 刷新全部条目。
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectAdapter<Integer>.ItemHolder holder, int pos) {
        holder.bind(pos, items.get(pos));
    }

    @Override
    public String getLabel(Integer value) {
        return CameraSettings.videoFormatName(value);
    }
}
