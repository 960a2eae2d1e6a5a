/*
 * Binds the none-filter button for FilterMenuLayout. A click hides the intensity panel, clears the
 * adapter selection, sets FilterManager's selected filter to null and marks filtersLoaded. unbind
 * detaches the listener and drops both references, and a second unbind throws.
 */
package com.prilaren.procamera.view;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

import app.camera.settings.FilterManager;

public class FilterMenuLayout_ViewBinding implements Unbinder {
    public FilterMenuLayout target;

    public View ivFilterNoneView;

    public FilterMenuLayout_ViewBinding(FilterMenuLayout target, View source) {
        this.target = target;

        // 无滤镜
        ivFilterNoneView = Utils.findRequiredView(source, R.id.iv_filter_none, "method 'onClickIvFilterNone'");
        // ButterKnife's debouncing listener drops a click that comes right after another one.
        ivFilterNoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                FilterMenuLayout layout = target;
                layout.hideProgress();
                // Requires that loadFilters has already created filterAdapter.
                layout.filterAdapter.select(null);
                FilterManager.getInstance().selectedFilter = null;
                FilterManager.getInstance().filtersLoaded = true;
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        ivFilterNoneView.setOnClickListener(null);
        ivFilterNoneView = null;
    }
}
