package app.camera.orientation;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.camera.core.StorageUtils;

/** The newest saved photo or video, which the gallery button opens. */
public class GalleryState {
    public static String lastPackage;
    public Uri uri;

    /** The newest image the media store knows, or null when there is none. */
    public GalleryIconInfo getIconInfo() {
        return new GalleryIconInfo();
    }

    public static void rememberPackage(String pkg) {
        lastPackage = pkg;
    }

    /** Under scoped storage the media store grants the gallery its access, so no read check is made here. */
    public static boolean isRestricted() {
        return StorageUtils.isScopedStorage();
    }

    public static class GalleryIconInfo {
        public String pkg = lastPackage;

        public Uri resolveUri(Context context) {
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Images.Media._ID},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
