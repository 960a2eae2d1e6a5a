/*
 * Connects four views inside an inflated BottomMenuLayout to its onClickIvClose method. Each view
 * is found by id, which throws if the view is missing, and gets a debouncing click listener that
 * calls the layout. The grid, timer and capture views trigger the same method as the close view.
 * unbind reverses this exactly once by clearing the listeners and the view references.
 */
package com.prilaren.procamera.view.bottom;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

public class BottomMenuLayout_ViewBinding implements Unbinder {
    public BottomMenuLayout target;
    public View closeView;
    public View gridView;
    public View timerView;
    public View captureView;

    public BottomMenuLayout_ViewBinding(BottomMenuLayout target, View source) {
        this.target = target;

        // The string describes the binding and appears in the exception thrown when the id is
        // missing from source.
        closeView = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickIvClose'");
        // Butterknife's debouncing listener ignores a click that follows another debounced click
        // before the main thread runs again.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target here is the constructor parameter, which shadows the field; unbind
                // removes the listeners.
                target.onClickIvClose();
            }
        });
        gridView = Utils.findRequiredView(source, R.id.rl_icon_grid, "method 'onClickIvClose'");
        gridView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickIvClose();
            }
        });
        timerView = Utils.findRequiredView(source, R.id.rl_icon_timer, "method 'onClickIvClose'");
        timerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickIvClose();
            }
        });
        captureView = Utils.findRequiredView(source, R.id.rl_icon_capture, "method 'onClickIvClose'");
        captureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickIvClose();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. The click listeners, which hold the layout, leave the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second call fail the check above.
        target = null;
        closeView.setOnClickListener(null);
        closeView = null;
        gridView.setOnClickListener(null);
        gridView = null;
        timerView.setOnClickListener(null);
        timerView = null;
        captureView.setOnClickListener(null);
        captureView = null;
    }
}
