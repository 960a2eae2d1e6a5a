/*
 * A settings row that reads a title, description and icon from XML attributes, inflates
 * layout_setting_item_c and binds its icon, description and title views. A missing icon or empty
 * description hides its view. The icon view's selected flag doubles as the row's switch state.
 */
package com.prilaren.procamera.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.layout.ListItemViews;

public class SettingItemViewC extends LinearLayout {

    public String title;
    public String desc;
    /**
     * Final and read only from XML, so the icon's visibility is fixed once the constructor
     * finishes.
     */
    public final Drawable icon;

    public ListItemViews binding;

    public SettingItemViewC(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemViewC);
        // These are indexes into R.styleable.SettingItemViewC. The array is recycled only after all
        // three values are read.
        title = array.getString(R.styleable.SettingItemViewC_sic_title);
        desc = array.getString(R.styleable.SettingItemViewC_sic_desc);
        icon = array.getDrawable(R.styleable.SettingItemViewC_sic_icon);
        array.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_setting_item_c, this);
        // resolve the layout's views; a missing one is reported by its resource name
        int missingId = R.id.iv_icon_end;
        ImageView iconEnd = (ImageView) findViewById(R.id.iv_icon_end);
        if (iconEnd != null) {
            missingId = R.id.tv_desc;
            AppUITextView descText = (AppUITextView) findViewById(R.id.tv_desc);
            if (descText != null) {
                missingId = R.id.tv_title;
                AppUIMediumTextView titleText = (AppUIMediumTextView) findViewById(R.id.tv_title);
                if (titleText != null) {
                    binding = new ListItemViews(this, iconEnd, descText, titleText);
                }
            }
        }
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
        ButterKnife.bind(this, this);

        // A null title attribute leaves the title view with no text.
        binding.mediumLabel.setText(title);
        if (icon == null) {
            binding.iconView.setVisibility(GONE);
        } else {
            binding.iconView.setImageDrawable(icon);
        }
        // A null or empty description hides its view; setDesc shows it once there is a value.
        if (TextUtils.isEmpty(desc)) {
            binding.labelView.setVisibility(GONE);
        } else {
            binding.labelView.setVisibility(VISIBLE);
            binding.labelView.setText(desc);
        }
    }

    /**
     * The switch state lives in the icon view's selected flag, so it is kept even when that view
     * is gone.
     */
    public boolean getSwitchState () {
        return binding.iconView.isSelected();
    }

    /**
     * Keeps the field and the view in step and shows or hides the view by the same empty check the
     * constructor uses.
     */
    public void setDesc(String text) {
        desc = text;
        binding.labelView.setText(text);
        binding.labelView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSwitchState(boolean isAdvanced) {
        binding.iconView.setSelected(isAdvanced);
    }

}
