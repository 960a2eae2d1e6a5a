/*
 * Measures microphone loudness in video mode and passes a level from 0 to 1 to a listener about
 * ten times a second. start() checks the mode, a stored setting and the record permission,
 * rebuilds the AudioRecord under lock, and then schedules a Timer task. Each tick reads samples
 * through a single-thread executor with a two-second timeout and turns their mean square into a
 * level. stop() cancels the timer and executor and releases the recorder on a new thread. The lock
 * keeps a tick's read and a release from overlapping on audioRecord.
 */
package app.camera.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.prilaren.procamera.App;

import app.ui.common.ValueCallback;
import app.media.util.state.FunctionState;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AudioLevelMeter {
    public static volatile AudioLevelMeter instance;

    /**
     * The minimum buffer size in bytes for 8000 Hz, 16-bit input; below it is also used as the
     * number of shorts in the read buffer and in each read.
     */
    public static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    public AudioRecord audioRecord;
    public ValueCallback<Float> listener;

    /**
     * Held by start, by every tick while it reads, and by releaseLocked, so a read never runs on a
     * recorder that is being released.
     */
    public final Object lock = new Object();

    public Timer timer = new Timer();
    public ExecutorService executor;

    /**
     * Lazy double-checked creation; the volatile field lets other threads see the finished
     * instance.
     */
    public static AudioLevelMeter getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new AudioLevelMeter();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields are null-checked, so this can be called before start() or more than once.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // The read thread of the cancelled ticks goes with them.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * All three must hold: video mode, KEY_VIDEO_VOLUME (true when unset), and a granted
     * RECORD_AUDIO permission.
     */
    public boolean isEnabled() {
        return FunctionState.getInstance().isVideo()
                && CameraSettings.getInstance().prefs.mmkv.getBoolean("KEY_VIDEO_VOLUME", true)
                && ContextCompat.checkSelfPermission(App.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permission lint is suppressed because start() returns early unless isEnabled() has
     * confirmed RECORD_AUDIO.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        if (!isEnabled()) {
            return;
        }

        synchronized (lock) {
            // Any earlier recorder is released first, so this class holds at most one microphone
            // capture.
            releaseRecorder();

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            // A failing startRecording is only logged; the timer below is still scheduled.
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final short[] buffer = new short[BUFFER_SIZE];

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // The read runs on the executor so the timer thread can wait on it with a timeout; the
        // lambda reads the audioRecord field at each call, not once here.
        final Callable<Integer> reader = () -> audioRecord.read(buffer, 0, BUFFER_SIZE);

        // Cancels the previous timer and executor before they are replaced, so repeated start()
        // calls leave a single ticking task.
        cancelTimer();
        this.executor = executor;
        timer = new Timer();
        // The task runs at once and then every 100 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int r;
                synchronized (lock) {
                    if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        return;
                    }

                    try {
                        // A read that takes longer than two seconds throws TimeoutException, which
                        // is logged, and the tick ends without a level.
                        Future<Integer> future = executor.submit(reader);
                        r = future.get(2, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Nothing read (or a read error code): the tick sends nothing.
                if (r <= 0) {
                    return;
                }

                // Each square fits in an int (at most 32768 squared), but the sum over the buffer
                // is kept in a long.
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (short value : buffer) {
                    v += value * value;
                }
                // 平方和除以数据总长度，得到音量大小。
                float level = (float) (Math.log10((double) v / r) * 10.0 / 140.f);
                level = Math.min(1, Math.max(0, level));

                // Reads the listener once into a local, so a concurrent change to null between the
                // check and the call cannot throw.
                ValueCallback<Float> current = listener;
                if (current != null) {
                    current.accept(level);
                }
            }
        }, 0, 100);
    }

    /**
     * Takes the lock, so the release waits for a tick that is still reading.
     */
    public final void releaseLocked() {
        synchronized (lock) {
            releaseRecorder();
        }
    }

    /**
     * Callers in this class hold lock. Only an initialized recorder is released, but the field is
     * cleared in every case.
     */
    public final void releaseRecorder() {
        if (audioRecord != null) {
            try {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioRecord = null;
        }
    }

    public void stop() {
        cancelTimer();

        // The release runs on a new thread, so stop() does not block while a tick holds lock for
        // up to two seconds.
        new Thread(this::releaseLocked).start();
    }
}
