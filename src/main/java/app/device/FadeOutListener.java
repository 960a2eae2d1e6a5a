/*
 * Fades a view to invisible when the animation it listens to has ended.
 */
package app.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class FadeOutListener extends AnimatorListenerAdapter {
    public final long duration;
    public final View view;

    public FadeOutListener(View view, long duration) {
        this.view = view;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Starts a second animation to alpha 0 over the given duration. Its end handler sets alpha
        // to 0 directly so the view ends fully transparent.
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(0f);
            }
        });
    }
}
