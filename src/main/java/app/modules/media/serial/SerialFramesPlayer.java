/*
 * Keeps a small window of decoded animation frames ready for playback. The constructor starts a
 * single-thread decode loop that decodes asset frames from frameIndex up to WINDOW ahead, wrapping
 * when loop is set. It inserts them into decodedFrames in key order and releases frames that left
 * the window back to the cache. decodedFrames is the shared lock and monitor: each insert calls
 * notifyAll, and the loop waits briefly when frameIndex has not moved. Setting abandoned ends the
 * loop, which then releases every frame it still holds.
 */
package app.modules.media.serial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.prilaren.procamera.App;

import app.camera.anim.FrameAnimation;
import app.core.media.frame.FrameSource;
import app.modules.media.util.cache.BitmapCache;
import app.modules.media.util.pool.base.ResourcePool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the frames of a FrameAnimation on its own thread, a few ahead of frameIndex, and keeps
 * them in decodedFrames sorted by key; every insert wakes whoever waits on that list.
 */
public class SerialFramesPlayer {
    /** Frames decoded from the current one on. */
    private static final int WINDOW = 4;

    public final BitmapCache cache;
    public final FrameSource model;
    public volatile boolean loop;
    public volatile boolean abandoned;
    /**
     * Read once per pass of the decode loop; volatile so a new value set from another thread is
     * seen on the next pass.
     */
    public volatile int frameIndex;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final List<ResourcePool.Item> decodedFrames = new ArrayList<>();
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    public ResourcePool.Item searchKey;
    /**
     * Orders items by key string, which matches frame order only because frameKey zero-pads the
     * index.
     */
    public final Comparator<ResourcePool.Item> comparator = (a, b) -> a.key.compareTo(b.key);

    public SerialFramesPlayer(BitmapCache cache, FrameSource model) {
        this.cache = cache;
        this.model = model;
        // The loop begins at once and casts model to FrameAnimation, so any other FrameSource
        // fails on the executor thread.
        executor.execute(this::decodeLoop);
    }

    /** Keys sort in frame order. */
    public String frameKey(int index) {
        // Six-digit padding makes "walk/000009" sort before "walk/000010"; without it, "10" would
        // sort before "9".
        return String.format(Locale.ROOT, "%s/%06d", ((FrameAnimation) model).animName, index);
    }

    private void decodeLoop() {
        FrameAnimation frames = (FrameAnimation) model;
        int count = frames.getFrameCount();
        // A count of zero skips decoding entirely and goes straight to the release step.
        while (!abandoned && count > 0) {
            int current = frameIndex;
            Set<String> wanted = new HashSet<>();
            for (int i = 0; i < WINDOW; i++) {
                // Example: count 10, current 8, WINDOW 4 gives 8, 9, 0, 1 when looping, or stops
                // after 9 when not.
                int index = current + i;
                if (index >= count) {
                    if (!loop) {
                        break;
                    }
                    index %= count;
                }
                String key = frameKey(index);
                wanted.add(key);
                // Decoding runs outside the lock, so other holders of decodedFrames are not
                // blocked for its duration.
                if (!isDecoded(key)) {
                    Bitmap bitmap = decode(frames, index);
                    if (bitmap != null) {
                        insert(cache.new BitmapItem(key, bitmap));
                    }
                }
            }
            // Evicts every held frame that is outside this pass's window and hands it back to the
            // cache.
            synchronized (decodedFrames) {
                for (Iterator<ResourcePool.Item> it = decodedFrames.iterator(); it.hasNext(); ) {
                    ResourcePool.Item item = it.next();
                    if (!wanted.contains(item.key)) {
                        it.remove();
                        cache.release(item);
                    }
                }
                // Sleeps only if frameIndex is unchanged; the 30 ms timeout makes the loop
                // re-poll, and notifyAll wakes it sooner.
                if (!abandoned && current == frameIndex) {
                    try {
                        decodedFrames.wait(30L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
        synchronized (decodedFrames) {
            for (ResourcePool.Item item : decodedFrames) {
                cache.release(item);
            }
            decodedFrames.clear();
        }
    }

    private boolean isDecoded(String key) {
        synchronized (decodedFrames) {
            for (ResourcePool.Item item : decodedFrames) {
                if (item.key.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void insert(ResourcePool.Item item) {
        synchronized (decodedFrames) {
            // A missing key returns -(insertion point)-1; for example, -3 inserts at position 2,
            // and an existing key is neither added nor retained again.
            int index = Collections.binarySearch(decodedFrames, item, comparator);
            if (index < 0) {
                // Each retain here is paired with a release on eviction or shutdown.
                cache.retain(item);
                decodedFrames.add(-index - 1, item);
            }
            decodedFrames.notifyAll();
        }
    }

    private static Bitmap decode(FrameAnimation frames, int index) {
        String path = "frame_anim/" + frames.animName + "/" + frames.frameNames.get(index);
        try (InputStream input = App.appContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Log.e("SerialFramesPlayer", "decode " + path, e);
            return null;
        }
    }
}
