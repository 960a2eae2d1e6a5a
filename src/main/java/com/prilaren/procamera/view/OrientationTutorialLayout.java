/*
 * Shows an orientation tutorial built from three SerialFramesView frame animations and two sliding
 * panels. startTutorial gives each view a FrameAnimation sharing one BitmapCache, then starts step
 * two. Step two slides in radiusLayout, loops the second animation, starts the third after 300 ms
 * and shows dividerView after 1 s. A tap on dividerView hides both panels, and once the step-one
 * panel has hidden the layout goes GONE and releases all players. playFirstStep plays the first
 * animation, then slides in secondConstraintLayout and continues to step two.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.vav.serialframes.SerialFramesView;

import app.ui.common.SlideAnimator;
import app.layout.FramePreviewBinding;
import app.core.media.frame.FrameSource;
import app.camera.anim.FrameAnimation;
import app.modules.media.util.cache.BitmapCache;

public class OrientationTutorialLayout extends ConstraintLayout {

    public FramePreviewBinding binding;

    /**
     * stepOneController drives secondConstraintLayout and stepTwoController drives radiusLayout;
     * both use the same settings with fading on.
     */
    public SlideAnimator stepOneController;
    public SlideAnimator stepTwoController;
    public boolean isPlaying = false;

    public OrientationTutorialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_orientation_tutorial, this);

        // missingId is advanced before each lookup so the exception names the first absent view.
        int missingId = R.id.cl_icons;
        ConstraintLayout iconsLayout = (ConstraintLayout) findViewById(R.id.cl_icons);
        if (iconsLayout != null) {
            missingId = R.id.ll_icons;
            LinearLayout iconsList = (LinearLayout) findViewById(R.id.ll_icons);
            if (iconsList != null) {
                missingId = R.id.rl_orientation_tutorial_text;
                RadiusRelativeLayout textLayout = (RadiusRelativeLayout) findViewById(R.id.rl_orientation_tutorial_text);
                if (textLayout != null) {
                    missingId = R.id.sfv_orientation_tutorial1;
                    SerialFramesView framesView1 = (SerialFramesView) findViewById(R.id.sfv_orientation_tutorial1);
                    if (framesView1 != null) {
                        missingId = R.id.sfv_orientation_tutorial2;
                        SerialFramesView framesView2 = (SerialFramesView) findViewById(R.id.sfv_orientation_tutorial2);
                        if (framesView2 != null) {
                            missingId = R.id.sfv_orientation_tutorial3;
                            SerialFramesView framesView3 = (SerialFramesView) findViewById(R.id.sfv_orientation_tutorial3);
                            if (framesView3 != null) {
                                missingId = R.id.sp_icon;
                                Space iconSpace = (Space) findViewById(R.id.sp_icon);
                                if (iconSpace != null) {
                                    missingId = R.id.sp_more;
                                    Space moreSpace = (Space) findViewById(R.id.sp_more);
                                    if (moreSpace != null) {
                                        missingId = R.id.v_click_mask;
                                        View clickMask = findViewById(R.id.v_click_mask);
                                        if (clickMask != null) {
                                            binding = new FramePreviewBinding(this, iconsLayout, iconsList, textLayout,
                                                    framesView1, framesView2, framesView3, iconSpace, moreSpace, clickMask);

                                            // Tapping dividerView ends the tutorial.
                                            binding.dividerView.setOnClickListener(v -> dismissTutorial());
                                            // The two step panels slide and fade in and out.
                                            stepOneController = new SlideAnimator(50, 300L);
                                            stepOneController.fadeEnabled = true;
                                            stepTwoController = new SlideAnimator(50, 300L);
                                            stepTwoController.fadeEnabled = true;
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void startTutorial() {
        // Each view plays its own frames, assets frame_anim/orientation_tutorial1 to 3.
        BitmapCache cache = new BitmapCache();
        binding.framesView1.setModel(new FrameAnimation("orientation_tutorial1"), cache);
        binding.framesView2.setModel(new FrameAnimation("orientation_tutorial2"), cache);
        binding.framesView3.setModel(new FrameAnimation("orientation_tutorial3"), cache);
        // Starts at step two; the first-step chain runs only through playFirstStep.
        playSecondStep();
    }

    public void playFirstStep() {
        // Step one continues only after the first animation reports its end.
        playFrames(binding.framesView1, this::startFirstStep);
    }

    public final void startFirstStep() {
        // The callback is set before show so step two starts once the panel is shown.
        stepOneController.onShown = this::playSecondStep;
        stepOneController.show(binding.secondConstraintLayout);
    }

    public final void playSecondStep() {
        stepTwoController.show(binding.radiusLayout);
        // Looping is turned on before playback starts.
        binding.framesView2.setLoop(true);
        playFrames(binding.framesView2, null);

        // The third animation starts 300 ms after the second and has an empty end action.
        binding.framesView3.postDelayed(() -> playFrames(binding.framesView3, () -> {}), 300L);

        // dividerView becomes visible 1000 ms into step two.
        binding.framesView3.postDelayed(() -> {
            binding.dividerView.setVisibility(VISIBLE);
        }, 1000L);
    }

    public final void dismissTutorial() {
        stepTwoController.hide(binding.radiusLayout);
        // onHidden is set before hide, so the step-one panel's hide callback makes the layout GONE
        // and releases the players.
        stepOneController.onHidden = () -> {
            this.setVisibility(GONE);
            stopAll();
        };
        stepOneController.hide(binding.secondConstraintLayout);
    }

    /**
     * Makes the view visible and plays it from the start. When it ends the view becomes INVISIBLE
     * and end runs, if it is not null.
     */
    public final void playFrames(SerialFramesView view, Runnable end) {
        view.setVisibility(VISIBLE);
        view.setOnEndListener(() -> {
            view.setVisibility(INVISIBLE);
            if (end != null) {
                end.run();
            }
        });
        // 从头开始播放
        FrameSource frameSource = view.model;
        if (frameSource != null) {
            // The duration times 0 is always 0, so this seeks to the first frame; views without a
            // model skip the seek.
            view.seekTo((long) (((FrameAnimation) frameSource).getDurationMicros() * 0f));
        }
        view.playing = true;
        view.play();
    }

    /**
     * Releases all three players and clears isPlaying; a view needs a new model before it can play
     * again.
     */
    public final void stopAll() {
        binding.framesView1.releasePlayer();
        binding.framesView2.releasePlayer();
        binding.framesView3.releasePlayer();
        isPlaying = false;
    }

}
