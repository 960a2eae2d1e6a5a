/*
 * Checks whether a file exists in the app's bundled assets.
 */
package app.device;

import android.content.Context;
import android.content.res.AssetManager;

import com.prilaren.procamera.App;

import java.io.IOException;
import java.io.InputStream;

public class AssetChecker {

    public static final Context appContext = App.appContext;

    /**
     * Set during construction from the static appContext. Static fields initialize in source
     * order, so appContext is ready before INSTANCE is built.
     */
    public AssetManager assets = appContext.getAssets();

    public static final AssetChecker INSTANCE = new AssetChecker();

    /**
     * Opening the file succeeds only if the asset exists. The stream is closed at once, and any
     * IOException means the asset is absent.
     */
    public static boolean assetExists(Context context, String path) {
        try {
            InputStream is = context.getResources().getAssets().open(path);
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
