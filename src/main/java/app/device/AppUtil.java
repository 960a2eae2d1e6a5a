/*
 * Small device and app helpers that find the current process name, open links in other apps, and
 * send the user to a store page. moveToMarket falls back to openUrl when the store app cannot be
 * started. The feature checks return fixed values.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prilaren.procamera.App;

import java.util.Locale;

public class AppUtil {
    /**
     * Copied from App.appContext when this class is first loaded, so App.appContext must already
     * be set by then.
     */
    public static volatile Context appContext = App.appContext;

    static {
        String language = Locale.getDefault().toLanguageTag();

        // The results of these locale checks are not used.
        if (!language.contains("zh")) {
            language.contains("ja");
        }
    }

    /**
     * Looks up this process among the running app processes by matching its pid. Returns null for
     * a null context, when no entry matches, or when any exception is thrown during the lookup.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The new-task flag lets a non-Activity context start the viewer. Returns false if parsing or
     * launching throws, for example when no app handles the link.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 进入市场评分
     *
     * @param context 应用上下文。
     * @param pkgName 应用的包名。
     */
    public static boolean moveToMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits the intent to the Play Store app, so the launch throws when that app is absent.
        goToMarket.setPackage("com.android.vending");
        try {
            context.startActivity(goToMarket);
            return true;
        } catch (Exception e) {
            ToastUtil.noop();
            Log.d("AppUtil", "moveToMarket: 没有对应的应用商店");
            e.printStackTrace();

            // Falls back to the store's web page. The method still returns false even when the
            // browser opens.
            String url = "https://play.google.com/store/apps/details?id=" + pkgName;
            openUrl(context, url);

            return false;
        }
    }

    /**
     * Always returns true.
     */
    public static boolean isFeatureOn() {
        return true;
    }

    /**
     * Always returns false.
     */
    public static boolean isFeatureOff() {
        return false;
    }

    /**
     * Always returns true.
     */
    public static boolean isEnabled() {
        return true;
    }
}
