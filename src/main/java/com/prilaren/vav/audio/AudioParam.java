/*
 * Mutable holder for one sound clip on a timeline: the source file, the slice of it to use (start
 * and duration in source time), where it begins on the global timeline, and its base volume and
 * speed. It also holds a volume envelope as keyframe times with their volumes, and whether a speed
 * change also shifts pitch. All fields are public, and nothing in the class validates them.
 */
package com.prilaren.vav.audio;

import java.util.Arrays;

/**
 * 关键帧音频参数.
 */
public class AudioParam  {


    /**
     * 音效id
     */
    public int soundId;

    /**
     * 音效路径
     */
    public String soundPath;

    /**
     * 音效裁剪起始位置 原时间
     */
    public long srcBeginTime;

    /**
     * 音效在全局时间线上的位置 时间线时间
     */
    public long globalBeginTime;

    /**
     * 音效时长
     */
    public long srcDuration;

    /**
     * 音量
     */
    public float volume;

    /**
     * 播放速度
     */
    public float speed;

    /**
     * 关键帧时间点
     */
    public double[] keyframeSrcTimes;

    /**
     * 关键帧音量点
     */
    public float[] keyframeVolumes;

    /**
     * 播放速度变化后是否改变音调（升或降）
     */
    public boolean changePitchWhenAudioSpeedChanged;

    /**
     * Stores each argument as given; the keyframe arrays are kept by reference, so later writes to
     * the caller's arrays show here, and their lengths are never compared.
     */
    public AudioParam(int soundId, String soundPath, long srcBeginTime, long globalBeginTime, long srcDuration, float volume,
                      float speed, double[] keyframeSrcTimes, float[] keyframeVolumes, boolean changePitchWhenAudioSpeedChanged) {
        this.soundId = soundId;
        this.soundPath = soundPath;
        this.srcBeginTime = srcBeginTime;
        this.globalBeginTime = globalBeginTime;
        this.srcDuration = srcDuration;
        this.volume = volume;
        this.speed = speed;
        this.keyframeSrcTimes = keyframeSrcTimes;
        this.keyframeVolumes = keyframeVolumes;
        this.changePitchWhenAudioSpeedChanged = changePitchWhenAudioSpeedChanged;
    }

    /**
     * Arrays.toString prints the contents of the keyframe arrays, or null, instead of an identity
     * hash.
     */
    @Override
    public String toString() {
        return "AudioParam{" +
                "soundId=" + soundId +
                ", soundPath='" + soundPath + '\'' +
                ", srcBeginTime=" + srcBeginTime +
                ", globalBeginTime=" + globalBeginTime +
                ", srcDuration=" + srcDuration +
                ", volume=" + volume +
                ", speed=" + speed +
                ", keyframeSrcTimes=" + Arrays.toString(keyframeSrcTimes) +
                ", keyframeVolumes=" + Arrays.toString(keyframeVolumes) +
                ", changePitchWhenAudioSpeedChanged=" + changePitchWhenAudioSpeedChanged +
                '}';
    }
}
