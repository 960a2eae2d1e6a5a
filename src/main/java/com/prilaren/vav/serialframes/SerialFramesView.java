/*
 * Plays an image-sequence animation by turning a time in microseconds into a frame index and
 * drawing that frame's decoded bitmap. startPlayer builds a SerialFramesPlayer that holds the
 * index, the sorted list of decoded frames and the drawing rectangles. The view itself keeps the
 * position, playing and loop, so they outlive a released player. Playback is a chain of 30 ms
 * posted ticks that call seekTo; seekTo sets the index and notifies the frame-list monitor that
 * onDraw waits on.
 */
package com.prilaren.vav.serialframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.camera.anim.FrameAnimation;
import app.core.media.frame.FrameSource;
import app.modules.media.serial.SerialFramesPlayer;
import app.modules.media.util.ThreadChecks;
import app.modules.media.util.cache.BitmapCache;
import app.modules.media.util.pool.base.ResourcePool;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class SerialFramesView extends View {
    public FrameSource model;
    /**
     * Last requested position in microseconds, stored before seekTo clamps it, so it may lie
     * outside the animation; each new player is seeked back to it.
     */
    public long targetUs = 0L;
    public boolean playing;
    public boolean loop = false;
    public SerialFramesPlayer player;
    public int scaleType = 0;
    public BitmapCache frameCache;
    public Runnable endListener;
    public Runnable nextFrameTask;

    public SerialFramesView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Each tick advances the target 30 ms. A non-looping run stops at the model duration. A call
     * replaces the tick already posted, so one chain runs.
     */
    public final void scheduleNextFrame() {
        if (!playing) {
            return;
        }
        if (player == null) {
            return;
        }
        // Reached after the last tick has seeked to the end; clearing playing ends the chain.
        if (!loop && targetUs >= ((FrameAnimation) model).getDurationMicros()) {
            playing = false;
            return;
        }
        // With a 1,000,000 µs model and targetUs 990,000, the next target is 1,020,000. Looping
        // wraps it to 20,000; otherwise it clamps to 1,000,000 and the end listener fires now, 30
        // ms before that last seek.
        long nextTarget = targetUs + TimeUnit.MILLISECONDS.toMicros(30L);
        if (loop) {
            nextTarget = nextTarget % ((FrameAnimation) model).getDurationMicros();
        } else if (nextTarget >= ((FrameAnimation) model).getDurationMicros()) {
            nextTarget = ((FrameAnimation) model).getDurationMicros();
            if (endListener != null) {
                endListener.run();
            }
        }
        final long finalNextTarget = nextTarget;
        removeCallbacks(nextFrameTask);
        nextFrameTask = () -> {
            seekTo(finalNextTarget);
            scheduleNextFrame();
        };
        postDelayed(nextFrameTask, 30L);

    }

    /**
     * Does nothing while a player exists or no model is set. The new player copies loop and is
     * seeked to targetUs; ticks restart only if playing was already set.
     */
    public final void startPlayer() {
        if (player != null) {
            return;
        }
        if (model == null) {
            return;
        }
        player = new SerialFramesPlayer(frameCache, model);
        player.loop = loop;
        seekTo(targetUs);
        if (playing) {
            playing = true;
            scheduleNextFrame();
        }
    }

    /**
     * Shuts the executor down once and drops the player, leaving targetUs, playing and loop on the
     * view, so a later startPlayer resumes from there. seekTo and onDraw throw if they ever meet
     * an abandoned player.
     */
    public void releasePlayer() {
        if (player != null) {
            if (!player.abandoned) {
                player.abandoned = true;
                player.frameIndex = 0;
                player.executor.shutdown();
            }
            player = null;
        }
    }

    /**
     * Without a player, only targetUs changes and the view redraws. With one, negative times
     * become 0, and times past the end wrap by duration + 1 when looping or clamp to the end
     * otherwise: in a 1,000,000 µs loop, 1,500,000 becomes 499,999.
     */
    public void seekTo(long us) {
        targetUs = us;
        if (player != null) {
            if (player.abandoned) {
                throw new IllegalStateException("abandoned.");
            }
            long duration = ((FrameAnimation) player.model).getDurationMicros();
            if (us < 0L) {
                us = 0L;
            } else if (us > duration) {
                if (player.loop) {
                    us %= duration + 1L;
                } else {
                    us = duration;
                }
            }
            FrameAnimation frames = (FrameAnimation) player.model;
            long frameUs = us % (frames.getDurationMicros() + 1L);
            int frameCount = frames.getFrameCount();
            // 30 fps: map the time to a frame index
            int index = (int) (frameUs * 1.0F / (long) (TimeUnit.SECONDS.toMicros(1L) * 1.0 / 30.0)) % frameCount;
            int previousIndex = player.frameIndex;
            player.frameIndex = index;
            synchronized (player.decodedFrames) {
                player.decodedFrames.notifyAll();
            }
        }
        invalidate();
    }

    /**
     * Must run on the UI thread. An existing player survives only when the old and new names match
     * (two null names count as equal), and it keeps the model and cache it was built with.
     * Otherwise it is released and, if the view is attached, rebuilt for the new model.
     */
    public void setModel(FrameSource model, BitmapCache frameCache) {
        ThreadChecks.assertUiThread();

        FrameSource oldModel = this.model;
        this.model = model;
        this.frameCache = frameCache;
        if (oldModel != null) {
            if (!TextUtils.equals(((FrameAnimation) oldModel).animName, ((FrameAnimation) model).animName)) {
                // 相同的素材 不需要释放
                releasePlayer();
            }
        }
        if (isAttachedToWindow()) {
            startPlayer();
            invalidate();
        }
    }

    /** Plays from the current position; the player starts if the view has none yet. */
    public void play() {
        // startPlayer starts ticking on its own once playing is set, so only an existing player
        // needs scheduleNextFrame here.
        playing = true;
        if (player == null) {
            startPlayer();
        } else {
            scheduleNextFrame();
        }
    }

    public FrameSource getModel() {
        return model;
    }

    public long getTargetUs() {
        return targetUs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayer();
    }

    /**
     * playing and targetUs stay set, so reattaching builds a new player at the same position and
     * resumes ticking.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SerialFramesPlayer player = this.player;
        if (player != null) {
            int scaleType = this.scaleType;
            if (player.abandoned) {
                throw new IllegalStateException("abandoned.");
            }
            FrameAnimation frames = (FrameAnimation) player.model;
            int frameWidth = frames.width;
            int frameHeight = frames.height;
            player.srcRect.set(0, 0, frameWidth, frameHeight);
            if (scaleType == 0) {
                // fit the frame inside the view
                Rect dst = player.dstRect;
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                double aspect = frameWidth * 1.0F / frameHeight;
                if (dst == null || width <= 0 || height <= 0 || Double.isNaN(aspect) || aspect <= 0.0) {
                    throw new IllegalArgumentException("args invalid." + width + " " + height + " " + aspect);
                }
                // The relatively wider side spans the view. A 1920x1080 frame (aspect 1.78) in a
                // 1000x1000 view takes the full width and gets height 562, top (1000 - 562) / 2 =
                // 219 and bottom 781.
                if (aspect > width * 1.0 / height) {
                    dst.left = 0;
                    dst.right = width;
                    int scaledHeight = (int) (dst.width() / aspect);
                    dst.top = (height - scaledHeight) / 2;
                    dst.bottom = dst.top + scaledHeight;
                } else {
                    dst.top = 0;
                    dst.bottom = height;
                    int scaledWidth = (int) (dst.height() * aspect);
                    dst.left = (width - scaledWidth) / 2;
                    dst.right = dst.left + scaledWidth;
                }
            } else {
                if (scaleType != 1) {
                    throw new RuntimeException("???" + scaleType);
                }
                // fill the view, cropping the frame
                Rect dst = player.dstRect;
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                double aspect = frameWidth * 1.0F / frameHeight;
                if (dst == null || width <= 0 || height <= 0 || aspect <= 0.0) {
                    throw new IllegalArgumentException("args invalid.");
                }
                // Fill reverses that choice: the same frame takes the full height and width 1777,
                // so left is -388 and right 1389, and the canvas clips the overflow.
                if (aspect > width * 1.0 / height) {
                    dst.top = 0;
                    dst.bottom = height;
                    int scaledWidth = (int) (dst.height() * aspect);
                    dst.left = (width - scaledWidth) / 2;
                    dst.right = dst.left + scaledWidth;
                } else {
                    dst.left = 0;
                    dst.right = width;
                    int scaledHeight = (int) (dst.width() / aspect);
                    dst.top = (height - scaledHeight) / 2;
                    dst.bottom = dst.top + scaledHeight;
                }
            }
            synchronized (player.decodedFrames) {
                if (player.searchKey == null) {
                    // One probe item is made lazily and reused, with only its key rewritten for
                    // each lookup; the binary search needs decodedFrames kept sorted by the
                    // player's comparator.
                    player.searchKey = player.cache.new BitmapItem("", null);
                }
                ResourcePool.Item searchKey = player.searchKey;
                String frameKey = player.frameKey(player.frameIndex);
                if (searchKey.refCount > 0) {
                    throw new RuntimeException("???");
                }
                searchKey.key = frameKey;
                int index = Collections.binarySearch(player.decodedFrames, player.searchKey, player.comparator);
                long startMillis = System.currentTimeMillis();
                // wait up to 10 s until the frame is available
                for (; index < 0; index = Collections.binarySearch(player.decodedFrames, player.searchKey, player.comparator)) {
                    if (System.currentTimeMillis() - startMillis > 10000L) {
                        return;
                    }
                    try {
                        // Math.max keeps the timeout at least 1 ms, since wait(0) would wait with
                        // no limit.
                        player.decodedFrames.wait(Math.max(1L, 10000L - (System.currentTimeMillis() - startMillis)));
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    ResourcePool.Item retryKey = player.searchKey;
                    String retryFrameKey = player.frameKey(player.frameIndex);
                    if (retryKey.refCount > 0) {
                        throw new RuntimeException("???");
                    }
                    retryKey.key = retryFrameKey;
                }
                ResourcePool.Item item = (BitmapCache.BitmapItem) player.decodedFrames.get(index);
                Bitmap bitmap;
                if (item == null) {
                    bitmap = null;
                } else {
                    bitmap = (Bitmap) item.value;
                }
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, player.srcRect, player.dstRect, null);
                }
                return;
            }
        }
    }

    /**
     * A live player gets the flag too, because its flag decides how seekTo treats times past the
     * end; the ticks read the view's own flag.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.loop = loop;
        }
    }

    public void setOnEndListener(Runnable r) {
        endListener = r;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }
}
