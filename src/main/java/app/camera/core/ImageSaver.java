/*
 * Writes captured pictures to storage on one background daemon thread. saveJpeg, saveProcessed and
 * saveRaw each wrap their work in a job and enqueue it, and run takes jobs one at a time in queue
 * order. A pending counter, guarded by this object's monitor, counts jobs queued or running. It
 * shows the album spinner when the first job arrives, hides it when the count returns to zero, and
 * waitUntilDone waits on it. Each successful save ends in onSaved.
 */
package app.camera.core;

import android.location.Location;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import com.prilaren.procamera.MainActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.camera.DngWriter;
import app.camera.orientation.ImageProcessor;
import app.camera.settings.CameraSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the pictures on its own thread, one at a time and in order: a JPEG gets its EXIF (time,
 * device, location), a RAW frame becomes a DNG. The gallery is then told and the album button
 * shows the new picture.
 */
public class ImageSaver extends Thread {
    public final MainActivity activity;
    /**
     * Unbounded, so enqueue never blocks the caller.
     */
    public final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    public RenderProcessor renderProcessor;
    public RenderHelper renderHelper;
    public volatile boolean running = true;
    /**
     * Changed only inside synchronized blocks, which keep the increment and decrement from racing.
     */
    public volatile int pending;
    public volatile File lastSaved;

    public ImageSaver(MainActivity activity) {
        super("ImageSaver");
        this.activity = activity;
        // A daemon thread does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            try {
                Runnable job = queue.take();
                try {
                    job.run();
                } finally {
                    // Runs in finally, so the count drops after every job, including one that
                    // throws.
                    synchronized (this) {
                        // The album's spinner shows while any picture is being saved.
                        if (--pending == 0) {
                            activity.setLoadingVisible(false);
                        }
                        // Wakes waitUntilDone so it re-checks pending.
                        notifyAll();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt from shutdown ends the thread; jobs still in the queue are not run.
                return;
            }
        }
    }

    public void shutdown() {
        running = false;
        // take blocks, so clearing running alone would not wake the thread.
        interrupt();
    }

    private synchronized void enqueue(Runnable job) {
        // Post-increment: only the 0 to 1 step shows the spinner; two quick saves give pending 2
        // and one show call.
        if (pending++ == 0) {
            activity.setLoadingVisible(true);
        }
        queue.add(job);
    }

    /** Waits until every queued picture is written, or the time runs out. */
    public synchronized boolean waitUntilDone(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (pending > 0 && System.currentTimeMillis() < end) {
            // At least 1 ms, because wait(0) would wait with no time limit.
            wait(Math.max(1L, end - System.currentTimeMillis()));
        }
        return pending == 0;
    }

    public void saveJpeg(byte[] data, boolean mirrored) {
        CameraInterface cameraInterface = CameraInterface.Holder.INSTANCE;
        // Location and format are read at call time, not when the job later runs.
        Location location = cameraInterface.resourceHelper == null || !CameraSettings.getInstance().isStorePosition()
                ? null : cameraInterface.resourceHelper.location;
        // Format 1 keeps the picture as a PNG.
        boolean png = CameraSettings.getInstance().getPhotoFormat() == 1;
        enqueue(() -> {
            File file = cameraInterface.storage.createOutputFile("IMG_", png ? "png" : "jpg");
            // No output file means the picture is dropped with nothing announced.
            if (file == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (png) {
                    // Decodes the JPEG bytes and re-encodes them losslessly; the quality argument
                    // does not affect PNG.
                    BitmapFactory.decodeByteArray(data, 0, data.length).compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    out.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file.
                file.delete();
                return;
            }
            // An EXIF failure is only logged; the picture is still kept and announced.
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                String now = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date());
                exif.setAttribute(ExifInterface.TAG_DATETIME, now);
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, now);
                exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
                exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
                if (mirrored) {
                    // Changes the orientation tag so viewers flip the mirrored image back.
                    exif.flipHorizontally();
                }
                if (location != null) {
                    exif.setGpsInfo(location);
                }
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onSaved(file);
        });
    }

    /** Merges the frames of an NR, HDR or DRO photo, then saves the result as one JPEG. */
    public void saveProcessed(List<byte[]> frames, CameraInterface.PhotoMode mode, boolean mirrored) {
        enqueue(() -> {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (byte[] frame : frames) {
                bitmaps.add(BitmapFactory.decodeByteArray(frame, 0, frame.length));
            }
            ImageProcessor processor = new ImageProcessor();
            // HDR fuses all frames, DRO uses only the first, and every other mode averages them.
            Bitmap result = mode == CameraInterface.PhotoMode.HDR ? processor.fuseExposures(bitmaps)
                    : mode == CameraInterface.PhotoMode.DRO ? processor.optimizeRange(bitmaps.get(0))
                    : processor.averageFrames(bitmaps);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = CameraSettings.getInstance().getImageQuality();
            // A quality of zero or below falls back to 95.
            result.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 95, out);
            // Enqueues a second job from inside this one; pending rises before this job's finally
            // lowers it, so the spinner stays on between them.
            saveJpeg(out.toByteArray(), mirrored);
        });
    }

    public void saveRaw(DngWriter dng) {
        enqueue(() -> {
            File file = CameraInterface.Holder.INSTANCE.storage.createOutputFile("IMG_", "dng");
            if (file == null) {
                // The writer is closed on every path, including a missing file.
                dng.close();
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                dng.writeDng(out);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            } finally {
                dng.close();
            }
            onSaved(file);
        });
    }

    public void onSaved(File file) {
        // Volatile so other threads read the newest file.
        lastSaved = file;
        CameraInterface cameraInterface = CameraInterface.Holder.INSTANCE;
        cameraInterface.storage.announceFile(file);
        activity.runOnUiThread(() -> activity.updateGalleryIcon(true));
    }
}
