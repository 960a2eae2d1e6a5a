/*
 * When an animation ends, including after a cancel, passes false and the tab view's selectedBg
 * view to CameraUtils.setSelectedViews.
 */
package app.camera.orientation.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prilaren.procamera.promode.ProTabView;

import app.common.util.CameraUtils;

public class PanelAnimListener extends AnimatorListenerAdapter {
    public final ProTabView tabView;

    public PanelAnimListener(ProTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CameraUtils.setSelectedViews(false, tabView.views.selectedBg);
    }
}
