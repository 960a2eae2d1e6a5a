/*
 * Draws a rotary scale of evenly spaced ticks and optional labels around the view's center, and
 * turns finger drags around that center into a progress value from 0 to 1. setData fixes the tick
 * count, the angle between ticks and which ticks carry labels. offset, the rotation applied to the
 * whole scale, is kept between -maxOffset and 0, and its magnitude divided by maxOffset is the
 * progress. onTouchEvent turns each touch into an angle, adds the change to offset, reports
 * progress to the panel behind paramAdjustCallback and, on release, snaps to the nearest tick.
 */
package com.prilaren.procamera.promode.rotatewheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;
import com.prilaren.procamera.promode.ProPanel;

import app.device.CropUtil;
import app.device.ScreenUtil;
import app.device.VibrationHelper;
import app.camera.orientation.panel.PanelSliderListener;
import d.f.k.params.wb.WbModes;
import app.camera.orientation.panel.widget.ParamCallback;
import app.camera.settings.CameraSettings;
import app.common.util.CameraUtils;
import app.common.text.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class RotateWheelView extends View {

    public final Paint linePaint;
    public final Paint textPaint;
    public final Paint circlePaint;
    /**
     * Set in the posted callback once the view has a size; until then they stay 0.
     */
    public float centerX, centerY;
    /**
     * Touch angle of the previous event, from 0 to 360 degrees, used to turn each move into a
     * rotation delta.
     */
    public float lastAngle;
    public float stepDegree = 6;
    public int itemCount;

    /**
     * Index and progress from the previous move; they keep the vibration to newly reached labeled
     * indices and the progress reports to actual changes.
     */
    public int lastIndex = -1;
    public float lastPercent = 0;
    public float offset = 0;
    public float maxOffset;
    public boolean dataReady;
    public float minVisibleAngle = -60;
    public float maxVisibleAngle = 60;
    /**
     * Maps a tick index to its label text; setData fills it from the given percentages.
     */
    public final HashMap<Integer, String> textMap = new HashMap<>();
    public ParamCallback paramAdjustCallback;
    @Deprecated
    public boolean showText = true;

    public final int shortLineWidth = ScreenUtil.dpToPx(0.8f);
    public final int longLineWidth = ScreenUtil.dpToPx(1.0f);
    public final int lineStartX = ScreenUtil.dpToPx(8);
    public final int textX = ScreenUtil.dpToPx(30);
    public final int shortLineLength = ScreenUtil.dpToPx(10);
    public final int longLineLength = ScreenUtil.dpToPx(20);
    public final int themeColor = ContextCompat.getColor(App.appContext, R.color.app_theme_color);


    public RotateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(ScreenUtil.dpToPx(11));
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        // Posted so it runs after layout, when getWidth and getHeight are known. The gradient runs
        // horizontally from the left edge to the center and is clamped beyond it.
        post(() -> {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;

            circlePaint.setShader(new LinearGradient(0, centerY, centerX, centerY, new int[]{0x75000000, 0xdb000000}, null, Shader.TileMode.CLAMP));
            invalidate();
        });
    }


    /**
     * Searches the ten indices from nowIndex - 5 to nowIndex + 4, skipping any outside the scale,
     * for the tick whose angle i * stepDegree + offset is closest to 0. For example, with
     * stepDegree 6 and offset -17, index 3 gives |18 - 17| = 1 and index 2 gives 5, so 3 wins.
     */
    private int getClosetToCenterIndex() {
        int nowIndex = percentToIndex(getNowPercent());
        float min = Integer.MAX_VALUE;
        int closet = nowIndex;
        for (int i = nowIndex - 5; i < nowIndex + 5; i++) {
            if (i < 0 || i >= itemCount) {
                continue;
            }
            float x =
                    Math.abs(i * stepDegree + this.offset);
            if (x < min) {
                closet = i;
                min = x;
            }
        }
        return closet;
    }

    private float getNowPercent() {
        // Because setOffset keeps offset between -maxOffset and 0, this gives 0 at the start of
        // the scale and 1 at its end.
        return Math.abs(offset / maxOffset);
    }

    /**
     * Rounds the result of CropUtil.interpolate over 0 to itemCount - 1, so the result depends on
     * itemCount having been set first.
     */
    public final int percentToIndex(float percent) {
        return Math.round(CropUtil.interpolate(0, itemCount - 1, percent));
    }

    public final boolean hasText(int i) {
        return textMap != null && textMap.containsKey(i);
    }

    public final float indexToAngle(int i) {
        return i * stepDegree;
    }

    /**
     * Clamps the offset before redrawing: with maxOffset 120, an input of -130 becomes -120 and 5
     * becomes 0.
     */
    public final void setOffset(float offset) {
        if (offset > 0) {
            offset = 0;
        }
        if (offset < -maxOffset) {
            offset = -maxOffset;
        }
        this.offset = offset;
        invalidate();
    }

    /**
     * @param itemCount 数量
     * @param stepDegree 步长
     * @param datas 文本, Float为百分比
     */
    public void setData(int itemCount, int stepDegree, List<Pair<Float, String>> datas) {
        // These two settings are reset here, so setLongLineInterval and setHideEndText must be
        // called after setData to take effect.
        longLineInterval = -1;
        hideEndText = false;
        // Adds one tick so both ends of the range get one. setData(20, 6, ...) gives 21 ticks and
        // a maxOffset of 120 degrees, the angle from the first tick to the last.
        this.itemCount = itemCount + 1;
        this.stepDegree = stepDegree;
        this.maxOffset = itemCount * stepDegree;
        if (datas != null) {
            // A null list keeps the previous labels, while a non-null one replaces them. If two
            // percentages round to the same index, only the later text remains.
            textMap.clear();
            for (Pair<Float, String> data : datas) {
                float percent = data.first;
                String text = data.second;
                int index = percentToIndex(percent);
                textMap.put(index, text);
            }
        }
        invalidate();
        // Resetting offset after invalidate still affects the next frame, because drawing happens
        // later on the UI thread.
        this.offset = 0;
        this.dataReady = true;
    }

    public int longLineInterval;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dataReady) {
            return;
        }
        // The circle's radius is centerY, so it spans the view's full height.
        canvas.drawCircle(centerX, centerY, centerY, circlePaint);
        canvas.save();
        // Rotating by offset once, then by stepDegree after each tick, places tick i at angle i *
        // stepDegree + offset, the same expression the label and snapping code use. restore undoes
        // all of these rotations.
        canvas.rotate(offset, centerX, centerY);

        // Half of the text's ascent plus descent; adding it to centerY centers labels vertically
        // on the tick line.
        float v = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < itemCount; i++) {
            // A tick is drawn long when it has a label, or on every longLineInterval-th index when
            // the interval is positive.
            boolean longLine = (longLineInterval > 0 && i % longLineInterval == 0) || hasText(i);
            int lineColor = longLine ? 0x80ffffff : 0x33adadad;
            int lineWidth = longLine ? longLineWidth : shortLineWidth;
            int lineLength = longLine ? longLineLength : shortLineLength;
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(lineWidth);
            canvas.drawLine(lineStartX, centerY, lineStartX + lineLength, centerY, linePaint);

            boolean draw = hasText(i);
            if (draw && showText) {
                float angle = i * stepDegree + this.offset;
                float min = minVisibleAngle;
                float max = maxVisibleAngle;
                boolean visible = angle <= max && angle >= min;

                // With hideEndText set, labels whose current angle falls outside -60 to 60 degrees
                // are skipped; with showText false, no label is drawn.
                if (hideEndText && !visible) {
                    draw = false;
                }
            } else {
                draw = false;
            }
            if (draw) {
                String text = hasText(i) ? textMap.get(i) : "";
                // The label within one degree of angle 0, the center position, is drawn in the
                // theme color.
                if (Math.abs(i * stepDegree + this.offset) < 1) {
                    textPaint.setColor(themeColor);
                } else {
                    textPaint.setColor(0xffafafaf);
                }
                canvas.drawText(StringUtil.concat(text, "·"), textX, centerY + v, textPaint);
            }
            //矫正绘制角度
            canvas.rotate(stepDegree, centerX, centerY);
        }

        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float dx = x - centerX;
        float dy = y - centerY;
        float hypot = (float) Math.hypot(dx, dy);

        // asin returns -90 to 90 degrees. Mirroring for touches left of center and then adding 90
        // spreads the angle over 0 to 360. A touch straight left of center gives 180 + 90 = 270,
        // one straight below gives 90 + 90 = 180, and one straight above gives -90 + 90 = 0.
        double asin = Math.asin(dy / hypot);
        float v = (float) Math.toDegrees(asin);
        float angle = 0;
        if (dx < 0) {
            angle = 180 - v;
        } else {
            angle = v;
        }

        angle += 90;

        Log.d("RotateWheelView", "onRotate-angle: " + angle);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.lastAngle = angle;

                // On touch down, the ProPanel method tied to the selected parameter runs first and
                // the panel's timer is cancelled. The cast requires the callback to be a
                // PanelSliderListener.
                if (paramAdjustCallback != null) {
                    ProPanel proPanel = ((PanelSliderListener) paramAdjustCallback).panel;
                    if (proPanel.evSelected) {
                        proPanel.isoManualToAuto();
                    } else if (proPanel.isoSelected || proPanel.shutterSelected) {
                        proPanel.exposureAutoToManual();
                    } else if (proPanel.focusSelected) {
                        if (!CameraUtils.isFocusLocked()) {
                            // Manual focus is applied only when focus is not locked.
                            proPanel.cameraController.applyFocusMode("focus_mode_manual2", false, true, true);
                        }
                    } else if (proPanel.wbSelected && proPanel.cameraController.cameraDevice != null && !WbModes.isRestricted()) {
                        proPanel.cameraController.cameraDevice.setWhiteBalance("manual");
                        CameraSettings.getInstance().prefs.mmkv.putString("KEY_PRO_MODE_WB_TYPE", "manual");
                        proPanel.refreshWbLabel();
                    }
                    proPanel.cancelTimer();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float targetOffset;
                float absAngleOffset = Math.abs(angle - this.lastAngle);
                // Crossing the 0/360 seam makes the raw difference jump by about 360, so it is
                // folded back. Going from 350 to 10, the difference of -340 becomes +20; going
                // from 10 to 350, 340 becomes -20.
                if (absAngleOffset > 180.0f) {
                    if (angle - this.lastAngle > 0) {
                        targetOffset = absAngleOffset - 360.0f;
                    } else {
                        targetOffset = 360.0f - absAngleOffset;
                    }
                } else {
                    targetOffset = angle - lastAngle;
                }

                setOffset(this.offset + targetOffset);

                float percent = getNowPercent();
                int index = percentToIndex(percent);
                // Progress is reported only when it changed. The vibration fires only when the
                // rounded index is new and carries a label.
                if (lastPercent != percent) {
                    if (lastIndex != index && hasText(index)) {
                        // The vibrator service is looked up on first need and cached in
                        // VibrationHelper's static field.
                        if (VibrationHelper.vibrator == null) {
                            VibrationHelper.vibrator = (Vibrator) App.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        Vibrator vibrator = VibrationHelper.vibrator;
                        if (vibrator != null) {
                            vibrator.vibrate(40L);
                        }
                    }
                    if (paramAdjustCallback != null) {
                        ((PanelSliderListener) paramAdjustCallback).onProgressChanged(percent);
                    }
                }
                this.lastAngle = angle;
                lastPercent = percent;
                lastIndex = index;

            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Release or cancel snaps offset to the nearest tick and reports the snapped
                // progress. It then asks ProPanel to schedule its auto-hide with 5.0 as the
                // argument.
                int closetToCenterIndex = getClosetToCenterIndex();
                setOffset(-indexToAngle(closetToCenterIndex));
                float percent = getNowPercent();
                if (paramAdjustCallback != null) {
                    ((PanelSliderListener) paramAdjustCallback).onProgressChanged(percent);
                }
                if (paramAdjustCallback != null) {
                    ProPanel.scheduleAutoHideOf(((PanelSliderListener) paramAdjustCallback).panel, 5.0F);
                }
            }
            break;
        }
        return true;
    }

    @Deprecated
    public boolean hideEndText;

    public void setHideEndText(boolean hideEndText) {
        this.hideEndText = hideEndText;
    }

    public void setLongLineInterval(int longLineInterval) {
        this.longLineInterval = longLineInterval;
    }

    public void setParamAdjustCallback(ParamCallback paramAdjustCallback) {
        this.paramAdjustCallback = paramAdjustCallback;
    }

    /**
     * Sets offset without clamping and without updating lastPercent or lastIndex; for example,
     * 0.25 with maxOffset 120 gives -30.
     */
    public void setToPercent(float percent) {
        offset = -percent * maxOffset;
        invalidate();
    }

    public void setViewHasText(boolean hasText) {
        showText = hasText;
    }
}
