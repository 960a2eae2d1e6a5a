/*
 * A panel that lists SettingItem choices and slides in and out from the right. The constructor
 * inflates layout_setting_list, binds its views and wires a SettingListAdapter whose clicks go to
 * selectListener. setItems stores the items and a baseline selection. show(mode) records the mode,
 * scrolls to the selection and slides the panel in. hide slides it out, then hideNow tells the tab
 * two or tab three callback whether the selection changed and runs hideCallback. Under low memory
 * both directions skip the animation.
 */
package com.prilaren.procamera.setting.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.recycler.NoItemAnimationRecyclerView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import com.prilaren.procamera.App;
import app.ui.common.ValueCallback;
import app.common.util.CameraUtils;
import app.layout.RecyclerLayoutViews;
import app.device.ScreenUtil;
import d.f.k.settings.DividerItemDecoration;
import d.f.k.settings.SettingItem;
import d.f.k.settings.SettingListAdapter;
import d.f.k.settings.SettingOptions;

import java.util.List;

public class SettingListLayout extends LinearLayout {

    public RecyclerLayoutViews binding;

    public Context context;
    public SettingListAdapter adapter;
    public List<SettingItem> items;
    public ValueCallback<SettingItem> selectListener;
    public Runnable hideCallback;
    /**
     * Baseline from setItems; hideNow and subclasses compare it by reference with the adapter's
     * current selection.
     */
    public SettingItem selectedInfo;
    /**
     * -1 until show is first called; it keeps the last mode passed to show.
     */
    public int mode = -1;
    public LinearLayoutManager layoutManager;

    /**
     * Told on hide whether the selection changed; only mode 2 reaches tabTwoCallback and only mode
     * 3 reaches tabThreeCallback.
     */
    public ValueCallback<Boolean> tabTwoCallback;
    public ValueCallback<Boolean> tabThreeCallback;

    public SettingListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_setting_list, this);
        // resolve the layout's views; a missing one is reported by its resource name
        int missingId = R.id.iv_back;
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        if (backView != null) {
            missingId = R.id.rl_container;
            RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
            if (containerLayout != null) {
                missingId = R.id.rl_top;
                RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.rl_top);
                if (topLayout != null) {
                    missingId = R.id.rv_list;
                    NoItemAnimationRecyclerView recyclerView = (NoItemAnimationRecyclerView) findViewById(R.id.rv_list);
                    if (recyclerView != null) {
                        missingId = R.id.sp_bottom;
                        Space bottomSpace = (Space) findViewById(R.id.sp_bottom);
                        if (bottomSpace != null) {
                            missingId = R.id.tv_title;
                            AppUIBoldTextView titleText = (AppUIBoldTextView) findViewById(R.id.tv_title);
                            if (titleText != null) {
                                missingId = R.id.v_touch_mask;
                                View touchMask = findViewById(R.id.v_touch_mask);
                                if (touchMask != null) {
                                    binding = new RecyclerLayoutViews(this, backView, containerLayout, topLayout,
                                            recyclerView, bottomSpace, titleText, touchMask);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
        ButterKnife.bind(this, this);

        adapter = new SettingListAdapter(getContext());
        // Only the clicked item is forwarded; with no selectListener set the click is dropped.
        adapter.listener = (view, item) -> {
            if (selectListener != null) {
                selectListener.accept(item);
            }
        };
        binding.listView.setAdapter(adapter);
        binding.listView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        //设置纵向分割线
        int leftPadding = ScreenUtil.dpToPx(SettingOptions.isFullScreen() ? 74 : 17);
        binding.listView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL,ScreenUtil.dpToPx(0.5f), leftPadding, Color.parseColor("#80FFFFFF")));
    }

    /**
     * Returns false, doing nothing, when the panel is not VISIBLE. Otherwise it returns true at
     * once, though with animation the real hide runs 300ms later.
     */
    public boolean hide() {
        if (this.getVisibility() != VISIBLE) {
            return false;
        }

        // Low memory hides at once, with no slide.
        if (CameraUtils.isLowMemory()) {
            hideNow();
        } else {
            // The divider stays shown while the panel slides out; hideNow turns it off.
            binding.dividerView.setVisibility(VISIBLE);
            // Cancelling stops a running slide, so the hide slide starts from the panel's current
            // position. Its listener is dropped first, so the cancelled slide's end does not run.
            binding.leftLayout.animate().setListener(null).cancel();
            binding.leftLayout.animate().translationX(ScreenUtil.getScreenWidth())
                    .setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    SettingListLayout.finishHide(SettingListLayout.this);
                }
            });
        }
        return true;
    }

    /**
     * Static entry used by the slide-out end listener to reach hideNow.
     */
    public static void finishHide(SettingListLayout thiz) {
        thiz.hideNow();
    }

    public final void hideNow() {
        // Computed before the callbacks, so they see the state at the moment of hiding.
        boolean changed = selectedInfo != getSelectInfo();

        if(mode == 2) {

            if(tabTwoCallback != null) {
                tabTwoCallback.accept(changed);
            }
        }
        else if(mode == 3) {
            if(tabThreeCallback != null) {
                tabThreeCallback.accept(changed);
            }
        }

        if(hideCallback != null) {
            hideCallback.run();
        }

        // INVISIBLE rather than GONE keeps the panel's layout space, and hide treats it as already
        // hidden.
        setVisibility(INVISIBLE);
        binding.dividerView.setVisibility(INVISIBLE);
    }

    public void setItems(List<SettingItem> items, final SettingItem selectedInfo) {
        this.items = items;
        this.selectedInfo = selectedInfo;

        // Requires App.instance.activity to be non-null.
        int statusBarHeight = app.core.camera.util.screen.ScreenUtil.getInstance().getStatusBarHeight(App.instance.activity.getWindow());
        // Only one margin gets the status bar height: the left one in landscape, the top one in
        // portrait.
        if (CameraUtils.isLandscape(context)) {
            CameraUtils.setMargins(binding.rightLayout, statusBarHeight, -1, -1, -1);
        } else {
            CameraUtils.setMargins(binding.rightLayout, -1, statusBarHeight, -1, -1);
        }

        if(adapter != null) {
            adapter.setItems(this.items);
            adapter.setSelected(selectedInfo, false);
        }
    }

    public void show(int mode) {
        this.mode = mode;
        //显示出来
        int selectIndex = adapter.getSelectedIndex();
        // Only positive indexes scroll, since index 0 is already at the top.
        if (selectIndex > 0) {
            binding.listView.scrollToPosition(selectIndex);
        }

        // The panel is visible before any animation starts; under low memory it appears in place
        // and the divider is not touched.
        setVisibility(VISIBLE);
        if (CameraUtils.isLowMemory()) {
            return;
        }

        binding.dividerView.setVisibility(VISIBLE);
        // The panel starts one screen width to the right and slides to 0 over 300ms; the divider
        // shows during the slide and hides again when it ends.
        binding.leftLayout.setTranslationX(ScreenUtil.getScreenWidth());
        // A running hide slide is cancelled without its end, which would hide the panel again.
        binding.leftLayout.animate().setListener(null).cancel();
        binding.leftLayout
                .animate()
                .translationX(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.dividerView.setVisibility(INVISIBLE);
                    }
                });
    }

    public SettingItem getSelectInfo() {
        return adapter != null ? adapter.selected : null;
    }

    public void setBottomPadding(int bottom) {
        // The bottom spacer's height is set directly in pixels.
        ViewGroup.LayoutParams lp = binding.spacer.getLayoutParams();
        lp.height = bottom;
        binding.spacer.setLayoutParams(lp);
    }

    public void setTitle(String title) {
        binding.titleView.setText(title);
    }

    public void setHideCallback(Runnable hideCallback) {
        this.hideCallback = hideCallback;
    }
    public void setOnSelectListener(ValueCallback<SettingItem> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Changes only the adapter's selection, not the baseline, so a different item counts as a
     * change on the next hide.
     */
    public void setSelectData(SettingItem item) {
        if(adapter != null) {
            adapter.setSelected(item,true);
        }
    }
}
