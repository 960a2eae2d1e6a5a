/*
 * Binds a TimeLapseParamLayout to its inflated views. It looks up four tab views and four list
 * views by id, stores them on the target as two lists, and routes taps on all four tabs to the
 * target's onClickRlTab through one shared debouncing listener. unbind reverses this by clearing
 * the target's lists and the tab listeners, and it can run only once.
 */
package com.prilaren.procamera.ui.param;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

/**
 * Fills the tab and picker lists and sends a click on any of the four tabs to onClickRlTab.
 */
public class TimeLapseParamLayout_ViewBinding implements Unbinder {
    public TimeLapseParamLayout target;
    public View captureTab;
    public View intervalTab;
    public View frameRateTab;
    public View resolutionTab;

    public TimeLapseParamLayout_ViewBinding(final TimeLapseParamLayout target, View source) {
        this.target = target;
        // One listener serves all four tabs. The tapped view is passed through, so onClickRlTab
        // must tell the tabs apart from that view.
        DebouncingOnClickListener onTab = new DebouncingOnClickListener() {
            @Override
            public void doClick(View tab) {
                target.onClickRlTab(tab);
            }
        };
        // findRequiredView throws if the id is absent from source, and the description string
        // names what needed the view in the error.
        captureTab = Utils.findRequiredView(source, R.id.rl_capture, "method 'onClickRlTab'");
        captureTab.setOnClickListener(onTab);
        intervalTab = Utils.findRequiredView(source, R.id.rl_interval, "method 'onClickRlTab'");
        intervalTab.setOnClickListener(onTab);
        frameRateTab = Utils.findRequiredView(source, R.id.rl_frame_rate, "method 'onClickRlTab'");
        frameRateTab.setOnClickListener(onTab);
        resolutionTab = Utils.findRequiredView(source, R.id.rl_resolution, "method 'onClickRlTab'");
        resolutionTab.setOnClickListener(onTab);
        // Both lists are built in the same order (capture, interval, frame rate, resolution), so
        // index i of rlTabList corresponds to index i of rvList.
        target.rlTabList = Utils.listFilteringNull(captureTab, intervalTab, frameRateTab, resolutionTab);
        target.rvList = Utils.listFilteringNull(
                Utils.findRequiredView(source, R.id.rv_capture, "field 'rvList'"),
                Utils.findRequiredView(source, R.id.rv_interval, "field 'rvList'"),
                Utils.findRequiredView(source, R.id.rv_frame_rate, "field 'rvList'"),
                Utils.findRequiredView(source, R.id.rv_resolution, "field 'rvList'"));
    }

    @Override
    public void unbind() {
        // A second unbind throws here instead of running again on the already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rlTabList = null;
        target.rvList = null;
        target = null;
        // Removing the tab listeners also drops the reference the shared listener holds to the
        // target.
        captureTab.setOnClickListener(null);
        intervalTab.setOnClickListener(null);
        frameRateTab.setOnClickListener(null);
        resolutionTab.setOnClickListener(null);
    }
}
