package app.camera.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where photos and videos go: a folder under DCIM ("HD Camera" unless the user picked another). */
public class StorageUtils {
    public final Context context;
    public final CameraInterface cameraInterface;

    public StorageUtils(Context context, CameraInterface cameraInterface) {
        this.context = context;
        this.cameraInterface = cameraInterface;
    }

    public static File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    public static boolean isInBaseFolder(String path) {
        return path != null && path.startsWith(getBaseFolder().getAbsolutePath());
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public String getSaveLocation() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location", "HD Camera");
    }

    public boolean isUsingSaf() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_using_saf", false);
    }

    /** A relative location lies under DCIM; an absolute one is used as it is. */
    public File getSaveFolder() {
        String location = getSaveLocation();
        return location.startsWith("/") ? new File(location) : new File(getBaseFolder(), location);
    }

    /** A new file in the save folder named after the time, e.g. IMG_20261216_101500.jpg. */
    public File createOutputFile(String prefix, String extension) {
        File folder = getSaveFolder();
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, prefix + stamp + "." + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, prefix + stamp + "_" + i + "." + extension);
        }
        return file;
    }

    /** Tells the media store about a new file; its content uri becomes what the gallery button opens. */
    public void announceFile(File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                (path, uri) -> cameraInterface.galleryState.uri = uri);
    }
}
