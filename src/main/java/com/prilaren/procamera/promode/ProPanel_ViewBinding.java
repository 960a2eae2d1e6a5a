/*
 * Sets up click handlers on a ProPanel's auto button and mode-expand icon, and keeps both views so
 * unbind can detach them again.
 */
package com.prilaren.procamera.promode;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

import app.camera.settings.CameraSettings;
import app.device.ToastUtil;

public class ProPanel_ViewBinding implements Unbinder {
  public View autoIconView;
  public View expandIconView;
  public ProPanel owner;
  public ProPanel_ViewBinding(ProPanel owner, View source) {
      this.owner= owner;
      View view = Utils.findRequiredView(source, R.id.iv_auto, "method 'onClickAuto'");
    autoIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View clicked){
      owner.scheduleAutoHide(5);
      // The auto button only acts on the ISO and shutter tabs, toggling the shared auto state.
      if (owner.isoSelected || owner.shutterSelected) {
          boolean isAutoIso = CameraSettings.getInstance().isAutoIso();
          if (isAutoIso) {
              owner.exposureAutoToManual();
          } else {
              owner.isoManualToAuto();
          }
          // Uses the state from before the toggle, so switching to manual leaves the icon
          // unselected.
          owner.views.leftIcon.setSelected(!isAutoIso);
      } else {
          ToastUtil.noop();
      }
}

    });

    view = Utils.findRequiredView(source, R.id.iv_mode_expand_icon, "method 'onClickExpand'");
    expandIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){

    @Override
    public void doClick(View clicked){
      // Hides the wheel and dial, then shows the mode menu of whichever of the two menu tabs is
      // open.
      owner.scheduleAutoHide(5);
      owner.hideTabViews();
      owner.hideDial();
      if (owner.wbSelected) {
          owner.fadeInView(owner.views.rightList);
      } else if (owner.focusSelected) {
          owner.fadeInView(owner.views.leftList);
      }
}

    });
  }

  @Override
  @CallSuper
  public void unbind(){
    // A second unbind throws, because owner is cleared the first time.
    if (owner == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
    owner = null;

    autoIconView.setOnClickListener(null);
    autoIconView = null;

    expandIconView.setOnClickListener(null);
    expandIconView = null;
}

}
