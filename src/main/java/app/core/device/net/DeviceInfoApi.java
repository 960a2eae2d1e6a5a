package app.core.device.net;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;

import app.device.info.DeviceInfoUtil;

import okhttp3.OkHttpClient;

/**
 * The device-info server: its address comes from the device_info_server setting (res/values),
 * and one HTTP client serves every call.
 */
public class DeviceInfoApi {
    public final OkHttpClient client = DeviceInfoUtil.buildHttpClient();
    public String baseUrl = App.appContext.getString(R.string.device_info_server);

    public static class Holder {
        public static final DeviceInfoApi INSTANCE = new DeviceInfoApi();
    }
}
