/*
 * Wires the six tab views of a ProTabPanel to the panel's shared click callback, collects them
 * into its proTabViewList, and undoes both in unbind. The constructor looks up each tab by ID,
 * keeps a reference to it and installs a debounced listener that reads target.onClickTabListener
 * when the click happens. unbind clears the list, detaches each listener and drops every
 * reference. An instance supports one bind followed by one unbind.
 */
package com.prilaren.procamera.promode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

import app.ui.common.ValueCallback;

public class ProTabPanel_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  public ProTabPanel target;

  public View evTabView;

  public View isoTabView;

  public View sTabView;

  public View fTabView;

  public View wbTabView;

  public View zoomTabView;

  @UiThread
  public ProTabPanel_ViewBinding(final ProTabPanel target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent, so every tab field below is non-null once the
    // constructor returns; the string only labels that error.
    view = Utils.findRequiredView(source, R.id.rl_tab_ev, "method 'onClickProTab'");
    evTabView = view;
    // The debouncing base class drops a click that follows another too closely, so a quick double
    // tap reaches the callback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The callback is fetched on each click rather than captured at bind time, so a callback
        // set after binding, or replaced later, still takes effect.
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_iso, "method 'onClickProTab'");
    isoTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_s, "method 'onClickProTab'");
    sTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_f, "method 'onClickProTab'");
    fTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_wb, "method 'onClickProTab'");
    wbTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tab_zoom, "method 'onClickProTab'");
    zoomTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        ValueCallback<View> listener = target.onClickTabListener;
        if (listener != null) {
          listener.accept(p0);
        }
      }
    });

    // The list order is ev, iso, s, f, wb, zoom, which differs from the order in which TabBarViews
    // receives the same tabs; code that indexes proTabViewList must follow this order.
    target.proTabViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rl_tab_ev, "field 'proTabViewList'", ProTabView.class), (ProTabView) Utils.findRequiredViewAsType(source, R.id.rl_tab_iso, "field 'proTabViewList'", ProTabView.class), (ProTabView) Utils.findRequiredViewAsType(source, R.id.rl_tab_s, "field 'proTabViewList'", ProTabView.class), (ProTabView) Utils.findRequiredViewAsType(source, R.id.rl_tab_f, "field 'proTabViewList'", ProTabView.class), (ProTabView) Utils.findRequiredViewAsType(source, R.id.rl_tab_wb, "field 'proTabViewList'", ProTabView.class), (ProTabView) Utils.findRequiredViewAsType(source, R.id.rl_tab_zoom, "field 'proTabViewList'", ProTabView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ProTabPanel target = this.target;
    // A second unbind fails here before touching the fields that the first call already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proTabViewList = null;

    // Each listener is removed before its reference is dropped, so the tab views no longer hold
    // the anonymous listeners that capture target.
    evTabView.setOnClickListener(null);
    evTabView = null;
    isoTabView.setOnClickListener(null);
    isoTabView = null;
    sTabView.setOnClickListener(null);
    sTabView = null;
    fTabView.setOnClickListener(null);
    fTabView = null;
    wbTabView.setOnClickListener(null);
    wbTabView = null;
    zoomTabView.setOnClickListener(null);
    zoomTabView = null;
  }
}
