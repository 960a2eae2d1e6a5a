/*
 * Checks and requests runtime permissions for an Activity. Both hasPermissions and
 * requestPermissions first consult AppOps for permissions mapped in PERMISSION_OPS, then the
 * normal permission grant, and stop at the first failure. When everything is already granted,
 * requestPermissions reports result 0 to the callback. Otherwise it asks the system using request
 * code 10, and the Activity gets the answer. openAppSettings opens this app's system settings
 * page.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(int resultCode);
    }

    public final Context context;
    public Activity activity;
    public PermissionCallback callback;

    /**
     * Maps permissions to AppOps names. The map is filled only on API 23 and above and stays empty
     * on older versions, so AppOps checks are skipped there.
     */
    public static final Map<String, String> PERMISSION_OPS = new HashMap<>();

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PERMISSION_OPS.put(Manifest.permission.READ_EXTERNAL_STORAGE, AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE);
            PERMISSION_OPS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE);
            PERMISSION_OPS.put(Manifest.permission.CAMERA, AppOpsManager.OPSTR_CAMERA);
        }
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;

        this.callback = null;
    }

    /**
     * Returns true for an empty array. An AppOps mode of ignored fails a permission even when it
     * is granted. Permissions not in the map skip the AppOps check.
     */
    public boolean hasPermissions(String[] permissions) {
        boolean res = true;

        for (String permission : permissions) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String op = PERMISSION_OPS.get(permission);

            if (appOpsManager != null &&
                    op != null &&
                    appOpsManager.checkOp(op, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            res = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!res) {
                break;
            }
        }

        return res;
    }

    /**
     * Uses the same checks as hasPermissions, but acts on the outcome instead of returning it.
     */
    public void requestPermissions(String[] permissions) {
        boolean res = true;

        for (String permission : permissions) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String op = PERMISSION_OPS.get(permission);

            if (appOpsManager != null &&
                    op != null &&
                    appOpsManager.checkOp(op, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                res = false;
                break;
            }
            res = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!res) {
                break;
            }
        }

        if (!res) {
            if (activity != null) {
                // Requests the whole array, including any permissions already granted. The result
                // goes to the Activity's permission callback with request code 10, not to this
                // callback.
                ActivityCompat.requestPermissions(activity, permissions, 10);
            }
            return;
        }

        if (callback != null) {
            // Reached only when every permission passed, including for an empty array.
            callback.onResult(0);
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can change permissions
     * by hand.
     */
    public void openAppSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
