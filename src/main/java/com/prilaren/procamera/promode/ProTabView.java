/*
 * A single pro-mode tab shows a parameter name, an optional leading icon, and below it either a
 * text value or an icon image, plus a selection background that can be animated. The constructor
 * reads the name, value and icon from XML attributes, inflates its layout and checks every
 * required child. It then stores the children in a ProTabViewHolder that every other method goes
 * through. setParamValue and setIconBelow switch the lower slot through setType, whose type field
 * records which of the two is shown. setSelectedAnimated treats the root's selected flag as the
 * previous state and animates only when the state changes.
 */
package com.prilaren.procamera.promode;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.layout.ProTabViewHolder;
import app.camera.orientation.panel.PanelAnimListener;
import app.common.util.CameraUtils;

import java.util.ArrayList;

/**
 * 专业模式下的Tab view
 **/
public class ProTabView extends RelativeLayout {


    /**
     * Fixed from the ptv_icon attribute; it is null when the attribute is absent, and then the
     * leading icon is hidden with GONE.
     */
    public final Drawable iconDrawable;


    public final String name;
    /**
     * Starts as the ptv_value attribute, is replaced on each setParamValue call, and may be null.
     */
    public String paramValue;


    public ProTabViewHolder views;

    // 0: shows the param value, 1: shows the icon below
    public int type = -1;

    public ProTabView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Indices 0, 1 and 2 address entries of R.styleable.ProTabView. Reordering that array changes
        // which attribute each line reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProTabView);
        name = a.getString(R.styleable.ProTabView_ptv_name);
        paramValue = a.getString(R.styleable.ProTabView_ptv_value);
        iconDrawable = a.getDrawable(R.styleable.ProTabView_ptv_icon);
        // Recycled right after the three reads; later code uses only the name, value and drawable
        // already taken from it.
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_pro_tab, this);
        ImageView iconBeforeName = (ImageView) findViewById(R.id.icon_before_name);
        ImageView iconParamAuto = (ImageView) findViewById(R.id.icon_param_auto);
        ImageView ivIconBelow = (ImageView) findViewById(R.id.iv_icon_below);
        LinearLayout llParamTop = (LinearLayout) findViewById(R.id.ll_param_top);
        RelativeLayout rlCenterContainer = (RelativeLayout) findViewById(R.id.rl_center_container);
        RelativeLayout rlParamContent = (RelativeLayout) findViewById(R.id.rl_param_content);
        AppUIMediumTextView tvParamName = (AppUIMediumTextView) findViewById(R.id.tv_param_name);
        AppUITextView tvParamValue = (AppUITextView) findViewById(R.id.tv_param_value);
        View vLine = findViewById(R.id.v_line);
        View vTabSelBg = findViewById(R.id.v_tab_sel_bg);
        // report the first view of the layout that could not be found
        int missingId = 0;
        if (iconBeforeName == null) {
            missingId = R.id.icon_before_name;
        } else if (iconParamAuto == null) {
            missingId = R.id.icon_param_auto;
        } else if (ivIconBelow == null) {
            missingId = R.id.iv_icon_below;
        } else if (llParamTop == null) {
            missingId = R.id.ll_param_top;
        } else if (rlCenterContainer == null) {
            missingId = R.id.rl_center_container;
        } else if (rlParamContent == null) {
            missingId = R.id.rl_param_content;
        } else if (tvParamName == null) {
            missingId = R.id.tv_param_name;
        } else if (tvParamValue == null) {
            missingId = R.id.tv_param_value;
        } else if (vLine == null) {
            missingId = R.id.v_line;
        } else if (vTabSelBg == null) {
            missingId = R.id.v_tab_sel_bg;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
        views = new ProTabViewHolder(this, this, iconBeforeName, iconParamAuto, ivIconBelow, llParamTop,
                rlCenterContainer, rlParamContent, tvParamName, tvParamValue, vLine, vTabSelBg);
        views.tvParamName.setText(name);
        // Going through the setter both fills the value text and sets type 0, so a new tab starts
        // with the value slot showing rather than the icon slot.
        setParamValue(paramValue);
        if (iconDrawable == null) {
            views.iconBeforeName.setVisibility(GONE);
        } else {
            views.iconBeforeName.setVisibility(VISIBLE);
            views.iconBeforeName.setImageDrawable(iconDrawable);
        }
        ButterKnife.bind(this, this);
    }


    /**
     * Acts on the icon_param_auto image, not on vTabSelBg, which only setSelectedAnimated changes.
     */
    public void hideSelectedBg() {
        views.iconParamAuto.setVisibility(GONE);
    }

    public void showSelectedBg() {
        views.iconParamAuto.setVisibility(VISIBLE);
    }

    /**
     * Flag-driven form of the two methods above, acting on the same icon_param_auto image.
     */
    public void setSelectedBgVisible(boolean show) {
        CameraUtils.setVisibleOrGone(show, views.iconParamAuto);
    }

    public void setSelectedAnimated(boolean selected) {
        // The root's selected flag serves as the stored state, so a call with the value it already
        // holds runs no animation.
        boolean last = views.root.isSelected();

        if (selected && !last) {
            final View vTabSelBg = views.vTabSelBg;
            // The flag is set before the animation starts, so another true call during the 150 ms
            // fade-in does nothing.
            CameraUtils.setSelectedViews(true, views.root);

            AnimatorSet as = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(vTabSelBg, "alpha", 0, 1);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(vTabSelBg, "scaleX", 0.8f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(vTabSelBg, "scaleY", 0.8f, 1.0f);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(alpha);
            animators.add(scaleX);
            animators.add(scaleY);
            as.playTogether(animators);
            as.setDuration(150);
            as.start();
        } else if (!selected && last) {
            final View vTabSelBg = views.vTabSelBg;
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(vTabSelBg, "alpha", 1, 0);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(vTabSelBg, "scaleX", 1f, 0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(vTabSelBg, "scaleY", 1f, 0.8f);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(alpha);
            animators.add(scaleX);
            animators.add(scaleY);
            as.playTogether(animators);
            as.setDuration(70);
            as.start();
            as.addListener(new PanelAnimListener(this));
        }
    }


    public String getParamValue() {
        return paramValue;
    }

    /**
     * Shows the given drawable resource in the lower slot and switches to type 1, which hides the
     * value text.
     */
    public void setIconBelow(int iconId) {
        views.ivIconBelow.setImageResource(iconId);
        setType(1);
    }

    public void setParamValue(String paramValue) {
        views.tvParamValue.setText(paramValue);
        this.paramValue = paramValue;
        setType(0);
    }

    /**
     * type starts at -1, so the first call, made from the constructor, always applies. After that,
     * repeating the current type returns early. Otherwise both slots are hidden first and only the
     * matching one is shown, so a value other than 0 or 1 leaves both hidden.
     */
    public void setType(int type) {
        if (this.type == type) {
            return;
        }
        CameraUtils
                .setInvisible(views.tvParamValue, views.ivIconBelow);
        if (type == 0) {
            CameraUtils
                    .setVisible(views.tvParamValue);
        } else if (type == 1) {
            CameraUtils
                    .setVisible(views.ivIconBelow);
        }
        this.type = type;
    }

}
