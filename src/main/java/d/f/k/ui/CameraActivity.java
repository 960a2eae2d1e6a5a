/*
 * The camera screen activity handles three jobs. On resume it applies panel visibility, hides the
 * system UI and sets the window brightness. It shifts a view below the status bar through an inset
 * handler that is chosen once by Android version and device ROM and then cached on ScreenUtil. It
 * also turns the result of permission request 10 into a code of 0, 1 or 2 for the PermissionHelper
 * callback.
 */
package d.f.k.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import app.camera.settings.CameraSettings;
import app.common.util.CameraUtils;
import app.device.PermissionHelper;
import app.device.Throttle;
import app.core.camera.util.screen.ScreenUtil;
import app.core.camera.util.screen.handler.DefaultInsetHandler;
import app.core.camera.util.screen.handler.DefaultModernInsetHandler;
import app.core.camera.util.screen.handler.LegacyInsetHandler;
import app.core.camera.util.screen.handler.MiuiInsetHandler;
import app.core.camera.util.screen.handler.ModernInsetHandler;
import app.core.camera.util.screen.handler.OppoInsetHandler;
import app.core.camera.util.screen.handler.SamsungInsetHandler;
import app.core.camera.util.screen.handler.VivoInsetHandler;
import app.core.camera.util.screen.inset.InsetCallback;
import app.core.camera.util.screen.inset.InsetHandler;
import app.core.camera.util.screen.rom.InsetFlags;
import app.core.camera.util.screen.rom.RomDetector;
import app.core.camera.util.screen.rom.SystemProps;
import app.core.common.ui.base.BaseActivity;

public class CameraActivity extends BaseActivity {
	/**
	 * onResume copies this into showPanels and into both panels' visibility.
	 */
	public boolean panelVisible = false;
	public PermissionHelper permissionRequest;

	/**
	 * A null callback is skipped. Code 0 means every permission was granted.
	 */
	public static void notifyCallback(PermissionHelper.PermissionCallback callback, int result) {
		if(callback != null) {
			callback.onResult(result);
		}
	}

	public void applyScreenBrightness() {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		CameraSettings settings = CameraSettings.getInstance();
		// A value of 1.0 forces full brightness. A negative value hands brightness back to the
		// system's own setting.
		if(settings.isMaxBrightness()) {
			attributes.screenBrightness = 1.0f;
		} else {
			attributes.screenBrightness = -1.0f;
		}
		getWindow().setAttributes(attributes);
	}

	public void applyStatusBarInset(View view, boolean isOverlayView) {
		ScreenUtil screenUtil = ScreenUtil.getInstance();
		InsetFlags.enabled = false;
		InsetCallback callback = (state) -> {
			if(view == null) {
				return;
			}

			// The height is read when the handler invokes the callback, not when this method is
			// called.
			int statusBarHeight = screenUtil.getStatusBarHeight(getWindow());
			// The padding variant is disabled; the top margin is always used.
			if(false) {
				view.setPadding(view.getPaddingLeft(),
						isOverlayView ? statusBarHeight : view.getPaddingTop() + statusBarHeight,
						view.getPaddingRight(),
						view.getPaddingBottom());
			} else {
				// The view's layout params must be MarginLayoutParams, or this cast throws.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				// An overlay view gets exactly the status bar height, replacing its old margin.
				// Any other view adds the height to its existing margin. For example, a margin of
				// 16 with a height of 24 becomes 40, and a second call on the same view would make
				// it 64.
				if(isOverlayView) {
					layoutParams.topMargin = statusBarHeight;
				} else {
					layoutParams.topMargin = layoutParams.topMargin + statusBarHeight;
				}
				view.setLayoutParams(layoutParams);
			}
		};
		// Choose the inset handler once, by Android version and device ROM.
		if(screenUtil.handler == null) {
			getWindow();
			if(screenUtil.handler == null) {
				if(ScreenUtil.sdkInt < Build.VERSION_CODES.O) {
					screenUtil.handler = new DefaultInsetHandler();
				} else {
					// The shared RomDetector is created lazily under the class lock. The inner
					// check keeps two racing threads from each creating one.
					if(RomDetector.instance == null) {
						synchronized(RomDetector.class) {
							if(RomDetector.instance == null) {
								RomDetector.instance = new RomDetector();
							}
						}
					}
					RomDetector romDetector = RomDetector.instance;
					// On API 26–27 the order decides the handler: a ROM the detector supports
					// comes first, then the MIUI and Vivo system properties, then Oppo and Samsung
					// by manufacturer, and otherwise the default. On API 28 and later, only the
					// detector chooses between the two modern handlers.
					if(ScreenUtil.sdkInt < Build.VERSION_CODES.P) {
						if(romDetector.isSupported()) {
							screenUtil.handler = new LegacyInsetHandler();
						} else if(!TextUtils.isEmpty(SystemProps.getInstance().get("ro.miui.ui.version.name"))) {
							screenUtil.handler = new MiuiInsetHandler();
						} else if(!TextUtils.isEmpty(SystemProps.getInstance().get("ro.vivo.os.name"))) {
							screenUtil.handler = new VivoInsetHandler();
						} else if("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
							screenUtil.handler = new OppoInsetHandler();
						} else if("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
							screenUtil.handler = new SamsungInsetHandler();
						} else {
							screenUtil.handler = new DefaultInsetHandler();
						}
					} else if(romDetector.isSupported()) {
						screenUtil.handler = new ModernInsetHandler();
					} else {
						screenUtil.handler = new DefaultModernInsetHandler();
					}
				}
			}
		}
		InsetHandler handler = screenUtil.handler;
		if(handler != null) {
			handler.apply(this, callback);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper helper = this.permissionRequest;
		if(helper != null) {
			// Results for any other request code are ignored.
			if(requestCode == 10) {
				// An empty grantResults array (an interrupted request) is not reported as granted.
				boolean allGranted = grantResults.length > 0;
				for(int result : grantResults) {
					// Any single denial makes this false. For example, grant results [GRANTED,
					// DENIED] report failure.
					allGranted = allGranted && result == PackageManager.PERMISSION_GRANTED;
				}
				if(allGranted) {
					notifyCallback(helper.callback, 0);
				} else {
					// 1: rationale can still be shown, 2: denied permanently
					boolean showRationale = false;
					for(String permission : permissions) {
						// The rationale is checked over every requested permission, and one true
						// result is enough to report 1 instead of 2.
						showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(helper.activity, permission);
					}
					if(!showRationale) {
						notifyCallback(helper.callback, 2);
					} else {
						notifyCallback(helper.callback, 1);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		showPanels = panelVisible;
		int visibility = panelVisible ? View.VISIBLE : View.GONE;
		// Each panel is null-checked on its own, so a missing holder or panel is skipped rather
		// than failing.
		if(panelHolder != null) {
			if(panelHolder.topPanel != null) {
				panelHolder.topPanel.setVisibility(visibility);
			}
			if(panelHolder.bottomPanel != null) {
				panelHolder.bottomPanel.setVisibility(visibility);
			}
		}
		super.onResume();
		Throttle.lastTimes.clear();
		CameraUtils.hideSystemUi(getWindow());
		// Brightness is reapplied on every resume, so a change to the max-brightness setting takes
		// effect when the screen returns.
		applyScreenBrightness();
	}
}
