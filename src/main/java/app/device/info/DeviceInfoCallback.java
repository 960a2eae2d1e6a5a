package app.device.info;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer to the device-info upload: once the server took it, SP_DEVICE_INFO is set so the upload
 * is not made again; after a failure it is tried again at the next start.
 */
public class DeviceInfoCallback implements Callback {
    public final SharedPreferences preferences;

    public DeviceInfoCallback(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("PostMan", "device info upload failed", e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                preferences.edit().putBoolean("SP_DEVICE_INFO", true).apply();
            } else {
                onFailure(call, new IOException("HTTP " + response.code()));
            }
        } finally {
            response.close();
        }
    }
}
