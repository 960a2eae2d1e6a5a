/*
 * Hosts the six pro-mode parameter tabs in one frame and forwards a tap on any of them to one
 * shared callback. The constructor inflates the tab layout and checks that every required child
 * exists. It then wraps the children in a TabBarViews holder and lets ButterKnife fill
 * proTabViewList and attach the click forwarding.
 */
package com.prilaren.procamera.promode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;

import app.layout.TabBarViews;
import app.ui.common.ValueCallback;

import java.util.List;

public class ProTabPanel extends FrameLayout {

    @BindViews({R.id.rl_tab_ev, R.id.rl_tab_iso, R.id.rl_tab_s, R.id.rl_tab_f, R.id.rl_tab_wb, R.id.rl_tab_zoom})
    public List<ProTabView> proTabViewList;

    public ProTabPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly to the panel, so the
        // findViewById lookups below search those children.
        LayoutInflater.from(context).inflate(R.layout.layout_promode_tab_panel, this);
        View containerRoot = findViewById(R.id.pro_tab_container_root);
        ProTabView evTab = (ProTabView) findViewById(R.id.rl_tab_ev);
        ProTabView fTab = (ProTabView) findViewById(R.id.rl_tab_f);
        ProTabView isoTab = (ProTabView) findViewById(R.id.rl_tab_iso);
        ProTabView sTab = (ProTabView) findViewById(R.id.rl_tab_s);
        ProTabView wbTab = (ProTabView) findViewById(R.id.rl_tab_wb);
        ProTabView zoomTab = (ProTabView) findViewById(R.id.rl_tab_zoom);
        // report the first view of the layout that could not be found
        int missingId = 0;
        if (containerRoot == null) {
            missingId = R.id.pro_tab_container_root;
        } else if (evTab == null) {
            missingId = R.id.rl_tab_ev;
        } else if (fTab == null) {
            missingId = R.id.rl_tab_f;
        } else if (isoTab == null) {
            missingId = R.id.rl_tab_iso;
        } else if (sTab == null) {
            missingId = R.id.rl_tab_s;
        } else if (wbTab == null) {
            missingId = R.id.rl_tab_wb;
        } else if (zoomTab == null) {
            missingId = R.id.rl_tab_zoom;
        }
        // Zero means every lookup succeeded; otherwise construction fails, naming the resource of
        // the first missing view in the order checked above.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
        views = new TabBarViews(this, containerRoot, evTab, fTab, isoTab, sTab, wbTab, zoomTab);
        // Binding runs after the holder is built and looks up the same IDs, so the list and the
        // holder refer to the same tab views.
        ButterKnife.bind(this, this);
    }

    public final TabBarViews views;
    /**
     * The bound listeners read this field at click time, so while it is null, tab taps reach
     * nothing.
     */
    public ValueCallback<View> onClickTabListener;

    public void setOnClickTabListener(ValueCallback<View> onClickTabListener) {
        this.onClickTabListener = onClickTabListener;
    }

}
