/*
 * Checks the camera screen's own controls under Robolectric: volume and touch shutters, menus and
 * their masks, the settings page and parameter panels, the level, permission answers, inset
 * handlers, the flash cycle, tutorials and lens switching. Most tests click through the small
 * click helper, which idles the main looper after each click. Several tests change shared state,
 * such as CameraSettings, the AppStatePrefs flags, ScreenUtil's sdkInt and handler, or the camera
 * list. The tests that change ScreenUtil or the camera list restore it or rebuild the activity
 * afterwards.
 */
package com.prilaren.procamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.changpeng.pro.camera.hd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import app.core.camera.util.screen.ScreenUtil;
import app.core.camera.util.screen.handler.DefaultModernInsetHandler;
import app.core.camera.util.screen.handler.MiuiInsetHandler;
import app.core.camera.util.screen.handler.ModernInsetHandler;

import java.time.Duration;

import app.camera.settings.CameraSettings;
import app.media.util.state.AppStatePrefs;
import com.prilaren.procamera.view.SplashPageView;
import org.robolectric.Robolectric;
import app.media.recorder.CameraController;

/** The screen's own controls: keys, menus, the settings page, panels, gallery and permissions. */
public class MainScreenTest extends ScreenTest {

    /**
     * Clicks, then runs 200 ms of looper time so that posted work has run before the test looks.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void volumeKeyIsTheShutterOnlyWhenSetSo() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // With the default capture setting the volume key is not consumed. setCapture(1) makes
        // onKeyDown return true and take a shot.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down));
        CameraSettings.getInstance().setCapture(1);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(device().lastStillRequest);
    }

    @Test
    public void touchToShootTakesAPictureOnATap() {
        // Capture setting 2 turns a tap on the preview, a down and then an up 10 ms later at its
        // centre, into a shot.
        CameraSettings.getInstance().setCapture(2);
        CameraController preview = activity.cameraPreview;
        preview.surfacePreview.layout(0, 0, 1000, 500);
        preview.surfacePreview.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_DOWN, 500, 250, 0));
        preview.surfacePreview.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 10L, android.view.MotionEvent.ACTION_UP, 500, 250, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(device().lastStillRequest);
    }

    @Test
    public void galleryButtonOpensTheLastPicture() throws Exception {
        press();
        expose();
        waitForSaved();
        // The album button has a last item only after a picture is saved. The started intent
        // carries that item's URI as its data.
        click(R.id.rl_album);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertNotNull(intent.getData());
    }

    @Test
    public void menusOpenFromTheirButtonsAndTheMaskClosesThem() {
        click(R.id.iv_size);
        assertTrue(activity.binding.bottomMenu.isPreviewMenuVisible());
        // The touch mask closes the menu opened by the size button.
        click(R.id.v_touch_mask_bottom_menu);
        assertFalse(activity.binding.bottomMenu.isPreviewMenuVisible());
        click(R.id.iv_filter);
        assertEquals(View.VISIBLE, activity.binding.bottomMenu.views.filterMenuLayout.getVisibility());
        // BACK closes the open menu and stays on the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.binding.bottomMenu.isMenuShown());
        assertFalse(activity.isFinishing());
        click(R.id.iv_filter);
        // The more button is clicked with the filter menu open and must switch to the more menu.
        click(R.id.iv_more);
        assertTrue(activity.binding.bottomMenu.isMoreMenuVisible());
    }

    @Test
    public void settingsPageOpensAndTheBackKeyClosesIt() {
        click(R.id.iv_setting);
        assertEquals(View.VISIBLE, activity.binding.settingPage.getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.binding.settingPage.getVisibility() != View.VISIBLE);
    }

    @Test
    public void modeMenuParameterPanelAndHideAll() {
        click(R.id.rl_function);
        assertTrue(activity.modeMenuShown);
        click(R.id.rl_function);
        assertFalse(activity.modeMenuShown);

        // The photo mode's parameter panel opens from its button; BACK or a touch on the mask closes it.
        click(R.id.ll_function_param);
        // BACK closes the panel without finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.binding.photoParamLayout.getVisibility() != View.VISIBLE);
        assertFalse(activity.isFinishing());
        click(R.id.ll_function_param);
        assertEquals(View.VISIBLE, activity.binding.photoParamLayout.getVisibility());
        View mask = activity.findViewById(R.id.v_touch_mask_1);
        // The mask's touch listener is called directly. It must consume the down event and close
        // the panel.
        assertTrue(shadowOf(mask).getOnTouchListener().onTouch(mask,
                android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(activity.binding.photoParamLayout.getVisibility() != View.VISIBLE);

        click(R.id.iv_lock_screen);
        assertTrue(activity.animateHiddenViews);
        assertTrue(activity.binding.ivLockScreen.isSelected());
        // Hide-all hides the controls; a second tap shows them whole again.
        assertEquals(View.INVISIBLE, activity.binding.llTopBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.rlBottom.getVisibility());
        click(R.id.iv_lock_screen);
        assertEquals(View.VISIBLE, activity.binding.llTopBar.getVisibility());
        // Alpha 1 shows that the controls come back fully shown, not left part-way faded.
        assertEquals(1.0F, activity.binding.llTopBar.getAlpha(), 0.0F);
    }

    @Test
    public void levelIsCorrectedForTheScreensRotation() {
        // The screen turned a quarter (rotation 1) with the phone held level: gravity along its x axis.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        // Clearing rotationCached makes the next sensor event read the new rotation instead of the
        // cached one.
        activity.rotationCached = false;
        android.hardware.SensorEvent event = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.81F, 0.0F, 0.0F}).build();
        activity.sensorListener.onSensorChanged(event);
        // Gravity of 9.81 along x, with the screen turned 90°, reads as level, so the corrected
        // angle is 0 within half a degree.
        assertEquals(0.0, activity.cameraPreview.levelAngle, 0.5);
    }

    @Test
    public void cameraPermissionAnswers() {
        // The camera is closed first so that the granted answer has something to reopen.
        activity.cameraPreview.closeCamera(false, null);
        // Request code 0 carries the camera answer: denied sets the helper's denied flag, and
        // granted opens the camera.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.permissionHelper.denied);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cameraPreview.isCameraOpened());

        CameraSettings.getInstance().setStorePosition(true);
        // Code 3 is the location request. With both location permissions denied, storing the
        // position is switched off.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(CameraSettings.getInstance().isStorePosition());
    }

    @Test
    public void storageAndBatteryOverlayFollowsItsSetting() {
        CameraSettings.getInstance().prefs.mmkv.putBoolean("KEY_BATTERY_STORAGE", true);
        // Each call reads KEY_BATTERY_STORAGE again and shows or hides the overlay to match.
        activity.updateStorageBatteryLayout();
        assertEquals(View.VISIBLE, activity.binding.storageAndBatteryLayout.getVisibility());
        CameraSettings.getInstance().prefs.mmkv.putBoolean("KEY_BATTERY_STORAGE", false);
        activity.updateStorageBatteryLayout();
        assertTrue(activity.binding.storageAndBatteryLayout.getVisibility() != View.VISIBLE);
    }

    @Test
    public void introPagesShowOnceAndStartGoesToTheCamera() {
        AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.putBoolean("isFirstShowSplash", true);
        // A fresh activity with the first-show flag set starts SplashActivity. takeFlag then
        // returns false, because the flag was used up.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstShowSplash"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        SplashPageView pages = splash.views.splashPage;
        assertNotNull(pages.pages[3]);
        // Jumping to the last page and going to the next one finishes the splash.
        pages.pageIndex = pages.pages.length - 1;
        pages.goToNextPage();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionRequestsReportGrantedRationaleOrDenied() {
        int[] result = {-1};
        // The callback gets 0 for granted, 1 for denied with a rationale to show, and 2 for denied
        // without one.
        activity.requestPermission(value -> result[0] = value, Manifest.permission.RECORD_AUDIO);
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        activity.onRequestPermissionsResult(10, audio, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, result[0]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.onRequestPermissionsResult(10, audio, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, result[0]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.onRequestPermissionsResult(10, audio, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, result[0]);
        // An interrupted request, with no results, is not taken as granted.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(2, result[0]);
    }

    @Test
    public void insetHandlerFollowsTheApiLevelAndTheRom() {
        ScreenUtil screen = ScreenUtil.getInstance();
        // sdkInt and the ROM properties are overridden here. The finally block restores them and
        // clears the handler so that other tests choose one afresh.
        int sdk = ScreenUtil.sdkInt;
        try {
            // The handler is cleared before each call, so that applyStatusBarInset picks one for
            // the current level and properties.
            screen.handler = null;
            // API 27 with a MIUI version name gives the MIUI handler.
            ScreenUtil.sdkInt = 27;
            ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
            activity.applyStatusBarInset(activity.binding.llTopBar, true);
            assertTrue(screen.handler instanceof MiuiInsetHandler);

            screen.handler = null;
            // At API 35 the MIUI property, still set, no longer decides, and the default modern
            // handler is used.
            ScreenUtil.sdkInt = 35;
            activity.applyStatusBarInset(activity.binding.llTopBar, true);
            assertTrue(screen.handler instanceof DefaultModernInsetHandler);

            screen.handler = null;
            // An EMUI build property at API 35 gives ModernInsetHandler instead.
            ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12");
            activity.applyStatusBarInset(activity.binding.llTopBar, true);
            assertTrue(screen.handler instanceof ModernInsetHandler);
        } finally {
            ScreenUtil.sdkInt = sdk;
            screen.handler = null;
            ShadowSystemProperties.reset();
        }
    }

    @Test
    public void flashCyclesOffOnAutoTorchAndReachesTheCamera() {
        // Each click moves one step on from the starting off state and ends back at off, and the
        // camera's flashMode follows every step.
        String[] expected = {"flash_on", "flash_auto", "flash_torch", "flash_off"};
        for (String mode : expected) {
            click(R.id.iv_flash);
            assertEquals(mode, device().flashMode);
        }
    }

    @Test
    public void turningThePhoneOverShowsTheOrientationTutorialOnce() {
        AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.putBoolean("isFirstShowOrientationTutorial", true);
        // With the first-show flag set, the flip shows the tutorial. Once the divider has closed
        // it, a second flip leaves it hidden.
        MainActivity.onDisplayFlipped(activity);
        assertEquals(View.VISIBLE, activity.binding.orientationTutorial.getVisibility());
        // Its animations have their frames and play.
        com.prilaren.vav.serialframes.SerialFramesView frames = activity.binding.orientationTutorial.binding.framesView2;
        assertEquals(3, ((app.camera.anim.FrameAnimation) frames.model).getFrameCount());
        assertNotNull(frames.player);
        // A model change while playing keeps one frame chain: the run ends once.
        com.prilaren.vav.serialframes.SerialFramesView first = activity.binding.orientationTutorial.binding.framesView1;
        int[] ends = {0};
        first.setOnEndListener(() -> ends[0]++);
        first.play();
        // Swapping the model mid-play and idling 500 ms must fire the end listener exactly once.
        first.setModel(new app.camera.anim.FrameAnimation("orientation_tutorial3"), new app.modules.media.util.cache.BitmapCache());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ends[0]);
        activity.binding.orientationTutorial.binding.dividerView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.binding.orientationTutorial.getVisibility());
        MainActivity.onDisplayFlipped(activity);
        assertEquals(View.GONE, activity.binding.orientationTutorial.getVisibility());
    }

    @Test
    public void styledMessageTextShowsInTheMainToast() {
        // A SpannableString passed to showMessage must reach tvMainToast as the same text.
        app.device.ToastUtil.showMessage(new android.text.SpannableString("Saved"));
        assertEquals("Saved", activity.binding.tvMainToast.getText().toString());
    }

    @Test
    public void withTwoBackLensesTheSwitchAlternatesTheFacingGroups() throws Exception {
        android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager)
                activity.getSystemService(android.content.Context.CAMERA_SERVICE);
        // Adds a second back-facing camera with id "2". The activity is then rebuilt so that the
        // new list is read at start and multi-camera is enabled.
        shadowOf(manager).addCamera("2", camera(android.hardware.camera2.CameraMetadata.LENS_FACING_BACK));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isMultiCamEnabled());
        assertEquals(0, activity.cameraPreview.getCameraId());

        // With two back lenses the switch still goes from 0 to 1 and back to 0, waiting on
        // closeTask each time.
        click(R.id.iv_switch);
        activity.cameraPreview.closeTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.cameraPreview.getCameraId());
        click(R.id.iv_switch);
        activity.cameraPreview.closeTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.cameraPreview.getCameraId());
    }

    @Test
    public void refusedStorageAndMicrophoneShowTheirDialogsAndVideoCanGoOnWithoutSound() {
        // Storage and microphone are denied up front, so a photo press sends no still request.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        press();
        assertTrue(device().lastStillRequest == null);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // With a rationale to show, a denied storage answer opens the storage dialog.
        activity.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.storagePermissionDialog.isShowing());
        activity.storagePermissionDialog.dismiss();

        shadowOf(activity.getApplication()).grantPermissions(storage);
        switchTo(1);
        press();
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        activity.onRequestPermissionsResult(10, audio, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.recordPermissionDialog.isShowing());
        // The record dialog's right button goes on with video, so recording starts without the
        // microphone.
        activity.recordPermissionDialog.rightListener.onClick(activity.recordPermissionDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.cameraPreview.isVideoRecording());
    }
}
