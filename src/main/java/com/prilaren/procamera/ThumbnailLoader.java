/*
 * Runs off the main thread to find the newest .jpg or .png in the camera's save folder and decode
 * a reduced thumbnail of it. When ghostLast is set, it also decodes a second, larger bitmap for
 * the ghost overlay. Every view and DrawPreview update is posted back through mainHandler. There
 * the album button gets the thumbnail, and galleryIconTask is cleared whether or not a picture was
 * found.
 */
package com.prilaren.procamera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import app.camera.core.CameraInterface;
import app.camera.core.overlay.DrawPreview;

import java.io.File;

/**
 * Loads the newest photo in the save folder for the album button (and, in "last" ghost mode, as
 * the ghost image), off the main thread. It clears the screen's galleryIconTask when done.
 */
public class ThumbnailLoader implements Runnable {
    public final MainActivity activity;
    public final boolean ghostLast;
    public final Handler mainHandler;
    public final boolean animate;

    public ThumbnailLoader(MainActivity activity, boolean ghostLast, Handler mainHandler, boolean animate) {
        this.activity = activity;
        this.ghostLast = ghostLast;
        this.mainHandler = mainHandler;
        this.animate = animate;
    }

    /**
     * Returns null for a null folder, one listFiles cannot read, or one with no matching files.
     * Extensions match regardless of case, and because of >= a file with the same modification
     * time as the current newest replaces it when listed later.
     */
    public static File newestPicture(File folder) {
        File newest = null;
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png")) && (newest == null || file.lastModified() >= newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    @Override
    public void run() {
        CameraInterface cameraInterface = CameraInterface.Holder.INSTANCE;
        File newest = newestPicture(cameraInterface.storage.getSaveFolder());
        Bitmap thumbnail = null;
        if (newest != null) {
            // A factor of 4 on top of the screen-size sampling keeps the album bitmap small.
            thumbnail = MainActivity.loadGhostBitmap(activity, Uri.fromFile(newest), 4, false);
        }
        // The ghost is decoded with factor 1, so it is larger than the album thumbnail. It is
        // skipped when ghostLast is false or no picture exists.
        Bitmap ghost = ghostLast && newest != null ? MainActivity.loadGhostBitmap(activity, Uri.fromFile(newest), 1, false) : null;
        String ghostPath = newest == null ? "" : newest.getAbsolutePath();
        Bitmap result = thumbnail;
        mainHandler.post(() -> {
            DrawPreview drawPreview = cameraInterface.drawPreview;
            if (result != null) {
                activity.binding.albumView.setPhoto(result, animate);
                drawPreview.thumbnail = result;
            }
            if (ghost != null) {
                drawPreview.ghostBitmap = ghost;
                drawPreview.ghostPath = ghostPath;
            }
            activity.galleryIconTask = null;
        });
    }
}
