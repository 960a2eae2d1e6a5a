/*
 * Slides a view vertically between a hidden and a shown translationY with one reusable
 * ValueAnimator, optionally fading it in step with its position. hide and show each clear the
 * animator's listeners and cancel it before setting it up again. When the animation ends, they
 * snap the view to the exact target and run onHidden or onShown.
 */
package app.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public class SlideAnimator {
    public final ValueAnimator animator = new ValueAnimator();
    public int hiddenTranslation;
    public int shownTranslation = 0;
    public long duration;
    public Runnable onHidden;
    public Runnable onShown;
    /**
     * 是否在滑动的同时改变view透明度
     */
    public boolean fadeEnabled = false;

    public SlideAnimator(int hiddenTranslation, long duration) {
        this.hiddenTranslation = hiddenTranslation;
        this.duration = duration;
    }

    public void hide(View view) {
        if (view == null) return;
        // Listeners are removed before cancel(), so cancelling a running slide does not trigger
        // the old end callback and its onHidden or onShown.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // Duration scales with the remaining distance: hiddenTranslation 300, duration 200 and the
        // view at 150 give |(150-300)/300*200| = 100 ms.
        animator.setDuration((long) Math.abs((view.getTranslationY() - hiddenTranslation) / hiddenTranslation * duration))
                .setFloatValues(view.getTranslationY(), hiddenTranslation);
        animator.addUpdateListener(animation -> {
            float translationY = (float) animation.getAnimatedValue();
            view.setTranslationY(translationY);
            applyAlpha(view);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTranslationY(hiddenTranslation);
                if (fadeEnabled) view.setAlpha(0);
                if (onHidden != null) onHidden.run();
            }
        });
        animator.start();
    }

    public void show(View view) {
        if (view == null) return;
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // The view jumps to the hidden position first, so a show always covers the whole distance
        // from hidden to shown.
        view.setTranslationY(hiddenTranslation);
        if (fadeEnabled) view.setAlpha(0);
        animator.setDuration((long) Math.abs((view.getTranslationY() - shownTranslation) / hiddenTranslation * duration))
                .setFloatValues(view.getTranslationY(), shownTranslation);
        animator.addUpdateListener(animation -> {
            float translationY = (float) animation.getAnimatedValue();
            view.setTranslationY(translationY);
            applyAlpha(view);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTranslationY(shownTranslation);
                if (fadeEnabled) view.setAlpha(1);
                if (onShown != null) onShown.run();
            }
        });
        animator.start();
    }

    public final void applyAlpha(View view) {
        if (!fadeEnabled) return;
        // Equal positions would divide by zero, so in that case the view stays opaque.
        if (hiddenTranslation == shownTranslation) {
            view.setAlpha(1f);
        } else {
            // Alpha falls linearly from 1 at shownTranslation to 0 at hiddenTranslation; with
            // shown 0 and hidden 300, a translation of 150 gives 0.5.
            view.setAlpha(1 - (view.getTranslationY() - shownTranslation) / (hiddenTranslation - shownTranslation * 1f));
        }
    }
}
