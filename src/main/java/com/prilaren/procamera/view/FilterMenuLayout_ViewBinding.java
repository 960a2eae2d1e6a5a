package com.prilaren.procamera.view;

import android.view.View;

import butterknife.Unbinder;

import c.b.b_2;
import c.b.d_2;

import com.changpeng.pro.camera.hd.R;

import app.camera.settings.FilterManager;

public class FilterMenuLayout_ViewBinding implements Unbinder {
    public FilterMenuLayout target;

    public View ivFilterNoneView;

    public FilterMenuLayout_ViewBinding(FilterMenuLayout target, View source) {
        this.target = target;

        // 无滤镜
        ivFilterNoneView = d_2.a(source, R.id.iv_filter_none, "method 'onClickIvFilterNone'");
        // Clears the selection in the adapter and the manager and marks filterChanged. Unlike
        // onFilterSelected, onSelectListener is not called.
        ivFilterNoneView.setOnClickListener(new b_2() {
            @Override
            public void a(View clickedView) {
                FilterMenuLayout layout = target;
                layout.hideProgress();
                layout.filterAdapter.selectFilter(null);
                FilterManager.getInstance().selectedFilter = null;
                FilterManager.getInstance().filterChanged = true;
            }
        });
    }
}
