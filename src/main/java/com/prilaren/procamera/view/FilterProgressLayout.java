/*
 * Intensity slider panel. It inflates a title text and a VerticalProgressView, copies each
 * progress value into the title as a number and forwards it to updateListener. showListener is
 * only stored here; FilterMenuLayout runs it whenever it shows or hides this panel. getMax and
 * setProgress pass straight through to the slider.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.device.ScreenUtil;
import app.layout.ProgressBinding;

public class FilterProgressLayout extends RelativeLayout {

    static {
        ScreenUtil.dpToPx(170f);
    }

    public ProgressBinding binding;

    /**
     * Optional; the title still updates when it is null.
     */
    public VerticalProgressView.OnProgressListener updateListener;
    public Runnable showListener;

    public FilterProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加载视图
        LayoutInflater.from(context).inflate(R.layout.layout_filter_progress, this);

        // missingId names the first required view the inflated layout lacks.
        int missingId = R.id.tv_filter_intensity;
        AppUIBoldTextView titleText = (AppUIBoldTextView) findViewById(R.id.tv_filter_intensity);
        if (titleText != null) {
            missingId = R.id.vpv_filter_intensity;
            VerticalProgressView progressView = (VerticalProgressView) findViewById(R.id.vpv_filter_intensity);
            if (progressView != null) {
                binding = new ProgressBinding(this, titleText, progressView);

                // Progress 65 sets the title to "65", then calls updateListener with 65.
                binding.progressView.setOnUpdateProgressListener(progress -> {
                    binding.titleText.setText(String.valueOf(progress));

                    if (updateListener != null) {
                        updateListener.onProgress(progress);
                    }
                });
                return;
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // 获取最大值
    public int getMax() {
        return binding.progressView.getMax();
    }

    public void setProgress(int progress) {
        binding.progressView.setProgress(progress);
    }

    // 设置显示监听器
    public void setOnShowListener(Runnable listener) {
        this.showListener = listener;
    }

    public void setOnUpdateProgressListener(VerticalProgressView.OnProgressListener listener) {
        updateListener = listener;
    }
}
