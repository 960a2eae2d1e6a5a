package lib.core.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.prilaren.procamera.view.AlbumView;

/**
 * Ends the album thumbnail's reveal with a short white flash that fades out over the new photo.
 */
public class AlbumViewListener extends AnimatorListenerAdapter {
    public final AlbumView albumView;
    private boolean cancelled;

    public AlbumViewListener(AlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    /** A reveal cut short by a newer photo gets no flash. */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        ValueAnimator flash = ValueAnimator.ofFloat(0.6f, 0f).setDuration(150);
        flash.addUpdateListener(albumView::updateOverlayAlpha);
        albumView.animator = flash;
        flash.start();
    }
}
