/*
 * Builds the app's media folder path under the external storage root's DCIM directory, giving
 * root/DCIM/HD Video Camera. storageDirectory is computed once, at class load.
 */
package d.f.k.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static final String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getVideoDirectoryPath();

    public static String getVideoDirectoryPath() {
        return Environment.DIRECTORY_DCIM + File.separator + getAppFolderName();
    }

    public static String getAppFolderName() {
        return "HD Video Camera";
    }
}
