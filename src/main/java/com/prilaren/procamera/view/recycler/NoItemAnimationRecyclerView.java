/*
 * RecyclerView whose constructor turns off change animations on the item animator the base class
 * installed, so items changed in place update without animating while adds, moves and removals
 * still animate.
 */
package com.prilaren.procamera.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.Objects;

public class NoItemAnimationRecyclerView extends RecyclerView {


    public NoItemAnimationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        ((SimpleItemAnimator) Objects.requireNonNull(getItemAnimator())).setSupportsChangeAnimations(false);
    }
}
