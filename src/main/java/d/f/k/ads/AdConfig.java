/*
 * Supplies fixed ad settings. The static block sets the flavor and package name once at class
 * load. Each call to createAdConfig builds a new AdParams from those values plus constant
 * identifiers and flags.
 */
package d.f.k.ads;

import android.content.Context;

import app.core.AdParams;
import app.device.AppUtil;
import app.core.config.Flavor;

public final class AdConfig {
    static {
        AppUtil.isEnabled();
        flavor = (Flavor.VERSION_GP);
        packageName = "com.example.pro.camera.hd";
    }

    public static AdParams createAdConfig(Context context) {
        return new AdParams("ca-app-pub-0000000000000000/0000000000",
                "",
                "",
                "",
                true,
                false,
                false,
                "ca-app-pub-0000000000000000~0000000000",
                "YOUR_APP_KEY",
                AdConfig.packageName,
                "",
                "wb", flavor);
    }

    public static final Flavor flavor;
    public static final String packageName;
}
