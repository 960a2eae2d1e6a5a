/*
 * prepare empties the cache frame folder and creates it. start schedules a daemon Timer that,
 * every interval, posts captureFrame to the controller's handler, so each picture request runs on
 * that handler. Each JPEG goes through addFrame, which writes a numbered file, raises frameCount,
 * updates the on-screen counter and stops the run at the frame total from TimeLapseOptions. stop
 * cancels the timer and reports through onFinished. finish then encodes the numbered frames with
 * MediaCodec into an MP4 through MediaMuxer, hands the file to CameraInterface and deletes the
 * frames.
 */
package app.camera.core.timelapse.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.prilaren.procamera.App;

import app.camera.CameraDevice;
import app.camera.DngWriter;
import app.camera.core.CameraInterface;
import app.camera.core.model.timelapse.TimeLapseOptions;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

/**
 * The time-lapse: a still every interval, kept as numbered JPEG frames, then encoded into one
 * H.264 video at the set frame rate in the save folder.
 */
public class TimeLapseRecorder {
    /**
     * A nested holder builds the single instance only when getInstance first touches it.
     */
    public static class Holder {
        public static final TimeLapseRecorder INSTANCE = new TimeLapseRecorder();
    }

    public static TimeLapseRecorder getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The frames are held in the app's cache folder until finish or clear deletes them.
     */
    public final File framesDir = new File(App.appContext.getCacheDir(), "timelapse");
    public volatile boolean running;
    public volatile int frameCount;
    public Timer timer;
    public CameraController controller;
    public Consumer<Boolean> onFinished;
    public File lastVideo;

    /**
     * Deletes leftover frames and resets the count, then returns false only if the folder is
     * missing and cannot be made.
     */
    public boolean prepare() {
        clear();
        return framesDir.isDirectory() || framesDir.mkdirs();
    }

    public boolean isRunning() {
        return running;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void start(CameraController controller, Consumer<Boolean> onFinished) {
        this.controller = controller;
        this.onFinished = onFinished;
        running = true;
        // Converts seconds to milliseconds, floored at 1 because Timer.schedule rejects a period
        // of zero or less. For example, 0.5 s gives 500 ms, and 0.0001 s gives 0, which becomes 1.
        long interval = Math.max(1L, (long) (CameraSettings.getInstance().getTimeLapseInterval() * 1000.0F));
        // A daemon thread, so the timer alone does not keep the process alive.
        timer = new Timer("timelapse", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first delay is 0, so the first frame is requested at once.
                controller.handler.post(TimeLapseRecorder.this::captureFrame);
            }
        }, 0L, interval);
    }

    public void captureFrame() {
        // A tick that arrives after cancel, or with no open camera, is dropped, and that interval
        // gets no frame.
        if (!running || controller.cameraDevice == null) {
            return;
        }
        controller.cameraDevice.takePicture(false, new CameraDevice.PictureCallback() {
            @Override
            public void onJpeg(byte[] data) {
                addFrame(data);
            }

            @Override
            public void onRaw(DngWriter dng) {
                // The RAW result is closed and discarded; only the JPEG becomes a frame. An error
                // leaves the count unchanged.
                dng.close();
            }

            @Override
            public void onError() {
            }
        });
    }

    /** Keeps one frame; the run ends by itself once the set number of frames is reached. */
    public void addFrame(byte[] jpeg) {
        // A JPEG that lands after stop or cancel is discarded.
        if (!running) {
            return;
        }
        // The index is the current count, padded to five digits (frame_00000.jpg, frame_00001.jpg,
        // and so on), and encode reads the files back with the same format.
        File frame = new File(framesDir, String.format(java.util.Locale.US, "frame_%05d.jpg", frameCount));
        try (FileOutputStream out = new FileOutputStream(frame)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write does not advance the count, so the next frame reuses this name.
            return;
        }
        frameCount++;
        // The frames counter; -2 leaves the time shown beside it as it is.
        controller.cameraInterface.activity.updateCounterText(-2, frameCount);
        // For example, a total of 60 s at 0.5 s gives 120 frames, so the run stops after the
        // 120th. A limit of -1 never stops it here.
        int limit = TimeLapseOptions.getFrameCount();
        if (limit >= 0 && frameCount >= limit) {
            stop();
        }
    }

    /** Ends the capture; the screen is told, and it then calls finish to make the video. */
    public void stop() {
        if (!running) {
            return;
        }
        // Cancelled before the callback, so no further tick can save a frame while the listener
        // runs.
        cancel();
        if (onFinished != null) {
            onFinished.accept(false);
        }
    }

    /**
     * Stops ticking without notifying anyone and leaves the frames on disk. It can be called more
     * than once.
     */
    public void cancel() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void clear() {
        // listFiles returns null when the folder is missing; the count is reset either way.
        File[] files = framesDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        frameCount = 0;
    }

    /** Encodes the frames into the video file and removes them. */
    public void finish() {
        // A snapshot of the count, used for the whole encode.
        int count = frameCount;
        // With no frames, no output file is created.
        if (count == 0) {
            return;
        }
        CameraInterface cameraInterface = CameraInterface.Holder.INSTANCE;
        File output = cameraInterface.storage.createOutputFile("TL_", "mp4");
        try {
            encode(output, count, CameraSettings.getInstance().getTimeLapseFps());
            lastVideo = output;
            cameraInterface.handleVideoFile(CameraInterface.StorageMode.FILE, null, output.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            output.delete();
        }
        clear();
    }

    public void encode(File output, int count, int fps) throws IOException {
        // The first frame's size, read from its header only.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(framesDir, "frame_00000.jpg").getAbsolutePath(), bounds);
        // & ~15 rounds down to a multiple of 16. For example, 1080 becomes 1072 and 1920 stays
        // 1920.
        int width = bounds.outWidth & ~15;
        int height = bounds.outHeight & ~15;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // The input buffers are filled with the I420 bytes that toI420 makes.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // Four bits per pixel per second. For example, 1920x1072 gives about 8.2 Mbit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // One key frame every second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The muxer is created here but started only once the encoder reports its output format.
        MediaMuxer muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        int next = 0;
        boolean done = false;
        while (!done) {
            // next runs from 0 to count: count frames, then one empty end-of-stream buffer at
            // index count.
            if (next <= count) {
                int in = codec.dequeueInputBuffer(10000L);
                if (in >= 0) {
                    if (next == count) {
                        // Timestamps are next × 1,000,000 / fps microseconds. For example, at 30
                        // fps frame 45 is at 1,500,000 µs.
                        codec.queueInputBuffer(in, 0, 0, next * 1000000L / fps, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        Bitmap frame = BitmapFactory.decodeFile(new File(framesDir, String.format(java.util.Locale.US, "frame_%05d.jpg", next)).getAbsolutePath());
                        // Each frame is scaled to the first frame's rounded size, so frames of
                        // another size are stretched to fit.
                        byte[] yuv = toI420(Bitmap.createScaledBitmap(frame, width, height, true));
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        // clear sets the position to 0 before put.
                        buffer.clear();
                        buffer.put(yuv);
                        codec.queueInputBuffer(in, 0, yuv.length, next * 1000000L / fps, 0);
                    }
                    // next advances only when an input buffer was obtained; otherwise the same
                    // frame is tried again after output is drained.
                    next++;
                }
            }
            int out = codec.dequeueOutputBuffer(info, 10000L);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format-changed signal comes before the first encoded buffer, so the track is
                // added and the muxer started before any sample is written.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                // Codec-config buffers are skipped, because the format given to addTrack already
                // carries that data.
                if (info.size > 0 && track >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                }
                // The loop ends when the end-of-stream flag comes out of the encoder.
                done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(out, false);
            }
        }
        codec.stop();
        codec.release();
        // The muxer is stopped after the codec, and that stop writes out the finished MP4.
        muxer.stop();
        muxer.release();
    }

    /** ARGB pixels to planar YUV 4:2:0 (BT.601). */
    public static byte[] toI420(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // The Y plane is w×h bytes, followed by a quarter-size U plane and a quarter-size V plane.
        // For example, 4×2 gives 8 + 2 + 2 = 12 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        int u = w * h;
        int v = u + u / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // For example, white (255, 255, 255) gives (56100 + 128) >> 8 = 219, plus 16,
                // which is 235.
                yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Each 2×2 block gets one U and one V sample, taken from its top-left pixel
                // without averaging.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
