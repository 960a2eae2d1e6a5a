/*
 * A Runnable that reads the peak amplitude from a camera's MediaRecorder and passes a level to the
 * audio meter's listener.
 */
package app.camera.settings;

import android.media.MediaRecorder;

import app.ui.common.ValueCallback;
import app.media.recorder.CameraController;

public class LevelUpdateTask implements Runnable {
    public final AudioLevelMeter meter;
    public final CameraController camera;

    public LevelUpdateTask(AudioLevelMeter meter, CameraController camera) {
      this.meter = meter;
      this.camera = camera;
    }

    @Override
    public void run() {
      if (camera == null) {
        return;
      }
      MediaRecorder recorder = camera.mediaRecorder;
      int amplitude = 0;
      if (recorder != null) {
        amplitude = recorder.getMaxAmplitude();
      }
      // Amplitudes of 0 and 1 send nothing. Example: 10000 gives log10 = 4, times 20 = 80, divided
      // by 140 ≈ 0.57; the level is not clamped.
      if (amplitude > 1) {
          float level = (float) (Math.log10(amplitude) * 20.0 / 140.f);
          ValueCallback<Float> listener = meter.listener;
          if (listener != null) {
              listener.accept(level);
          }
      }
    }
  }
