/*
 * Plays raw-resource sounds through one shared SoundPool that allows two streams at once. The
 * first play of a resource only starts loading it and records the returned sample id in loaded.
 * The load-complete listener then plays the sample, so that first request still sounds once
 * loading finishes. Later plays reuse the recorded id directly.
 */
package app.pro.camera;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.prilaren.procamera.App;

import java.util.HashMap;
import java.util.Map;

/** Plays short sounds from res/raw through one SoundPool; each is loaded on first use. */
public class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();
    public final SoundPool soundPool;
    public final Map<Integer, Integer> loaded = new HashMap<>();
    public int lastPlayed;

    private SoundManager() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                // Status 0 means the load succeeded; playback is at full volume on both channels,
                // priority 1, no loop and normal rate.
                pool.play(sampleId, 1.0F, 1.0F, 1, 0, 1.0F);
            }
        });
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public void play(int rawRes) {
        lastPlayed = rawRes;
        Integer soundId = loaded.get(rawRes);
        if (soundId == null) {
            loaded.put(rawRes, soundPool.load(App.appContext, rawRes, 1));
        } else {
            soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }
}
