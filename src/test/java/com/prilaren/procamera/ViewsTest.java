/*
 * Drives the camera screen's menus and panels as a user would, and checks that each choice lands
 * in the shared CameraSettings singleton and, where it applies, on the open Camera2Device. Each
 * test inherits ScreenTest's start, so it begins in photo mode on the back camera with the preview
 * surface ready. List rows are clicked through clickItem, which lays a RecyclerView out so that
 * its view holders exist. itemAt reads the adapter's backing values, so assertions compare against
 * the value a row holds, not its position. After each step the looper is idled so that posted work
 * and camera reconfiguration finish before the checks.
 */
package com.prilaren.procamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.promode.ProPanel;

import org.junit.Test;

import java.time.Duration;

import app.camera.filter.SelectAdapter;
import app.camera.orientation.panel.ParamItem;
import app.camera.orientation.panel.PanelSliderListener;
import app.camera.settings.CameraSettings;

/** The screen's views as it joins them: bottom menu lists, the pro panel, the album thumbnail. */
public class ViewsTest extends ScreenTest {

    /**
     * A detached RecyclerView binds no view holders until it is measured and laid out; a fixed
     * 2000 by 2000 pixel box binds the rows that fit, and a position outside it gives a null
     * holder, so the click throws.
     */
    void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // 200 ms of looper time lets the click's posted work run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The cast is unchecked: it only holds for lists backed by a SelectAdapter of Integer, and it
     * returns the stored value at that position.
     */
    @SuppressWarnings("unchecked")
    int itemAt(RecyclerView list, int position) {
        return ((SelectAdapter<Integer>) list.getAdapter()).items.get(position);
    }

    @Test
    public void bottomMenuChoicesReachTheSettings() {
        // The size button opens the bottom menu that holds the photo format and ratio lists.
        activity.findViewById(R.id.iv_size).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView formats = activity.binding.bottomMenu.views.photoFormatList;
        clickItem(formats, 1);
        assertEquals(itemAt(formats, 1), CameraSettings.getInstance().getPhotoFormat());

        RecyclerView ratios = activity.binding.bottomMenu.views.photoSizeList;
        int last = ratios.getAdapter().getItemCount() - 1;
        clickItem(ratios, last);
        assertEquals(itemAt(ratios, last), CameraSettings.getInstance().getPhotoSize(false));
        // The back camera's aspect is its own, whatever the front camera's ratio is.
        CameraSettings.getInstance().setPhotoSize(itemAt(ratios, 0), true);
        android.graphics.PointF ratio = CameraSettings.ratioOf(itemAt(ratios, last));
        assertEquals(ratio.x / ratio.y, CameraSettings.previewAspect(true), 0.001F);
        // The picture takes the ratio's best size.
        app.camera.CameraDevice.VideoSize best = activity.backPhotoSizes.get(itemAt(ratios, last)).get(0);
        assertEquals(best.width, device().jpegReader.getWidth());
        assertEquals(best.height, device().jpegReader.getHeight());

        // Function 1 is the value modeListSwitchesTheCameraFunction treats as video; refreshMenus
        // is called so the menu's lists follow the new mode.
        switchTo(1);
        activity.binding.bottomMenu.refreshMenus();
        RecyclerView videoFormats = activity.binding.bottomMenu.views.videoFormatList;
        int lastFormat = videoFormats.getAdapter().getItemCount() - 1;
        clickItem(videoFormats, lastFormat);
        assertEquals(itemAt(videoFormats, lastFormat), CameraSettings.getInstance().getVideoFormat());
    }

    @Test
    public void proPanelWheelSetsEvIsoAndWhiteBalanceOnTheCamera() {
        ProPanel panel = activity.binding.proPanel;
        // The listener is built directly and fed progress as a fraction from 0 to 1; the panel's
        // selected flag decides which parameter the wheel drives, and the test sets one flag at a
        // time.
        PanelSliderListener slider = new PanelSliderListener(panel);
        panel.evSelected = true;
        // Progress 1.0 is the wheel's top end, so EV reaches evMax both in the settings and on the
        // device.
        slider.onProgressChanged(1.0F);
        assertEquals(panel.evMax, CameraSettings.getInstance().getProEv());
        assertEquals(panel.evMax, device().exposureCompensation);
        // 12 steps of 1/6 EV.
        assertEquals("+2.00", panel.evTab.getParamValue());
        // The label list starts at the range's low end, -12 × 1/6 = -2.
        assertEquals("-2.00", panel.evLabels.get(0).second);

        panel.evSelected = false;
        // Exposure is switched to manual before the ISO wheel is used; at progress 0 the device
        // must run manual ISO, and the settings must hold its ISO as a string.
        panel.exposureAutoToManual();
        panel.isoSelected = true;
        slider.onProgressChanged(0.0F);
        assertTrue(device().manualIso);
        assertEquals(String.valueOf(device().iso), CameraSettings.getInstance().getIso());

        panel.isoSelected = false;
        panel.wbSelected = true;
        // Progress 0 on the white balance wheel puts the device in manual white balance at the
        // panel's lowest colour temperature.
        slider.onProgressChanged(0.0F);
        assertEquals("manual", device().whiteBalance);
        assertEquals(panel.wbMinTemp, CameraSettings.getInstance().getWhiteBalanceTemperature());
    }

    @Test
    public void albumShowsTheNewPicture() throws Exception {
        // A full shot: press sends the still request, expose hands the device its picture, and
        // waitForSaved blocks until the saver has written it.
        press();
        expose();
        waitForSaved();
        // The thumbnail is built by a task; up to 50 rounds of 100 ms (5 s in all) wait for
        // galleryIconTask to clear, idling the looper each round so its posted completion runs. If
        // the task never clears, the loop simply ends and the assertion decides.
        for (int i = 0; i < 50 && activity.galleryIconTask != null; i++) {
            Thread.sleep(100L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.cameraInterface.drawPreview.thumbnail);
        assertNotNull(device().lastStillRequest.get(CaptureRequest.JPEG_QUALITY));
    }

    @Test
    public void moreToolbarSetsGridTimerCaptureSoundBrightnessAndOrientation() {
        // The more button opens the toolbar. Here positions 0, 2 and 4 open the grid, timer and
        // capture lists, while 3, 5 and 6 toggle sound, brightness and screen fit directly.
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        app.layout.MenuViews views = activity.binding.bottomMenu.views;
        CameraSettings settings = CameraSettings.getInstance();

        clickItem(views.toolbarList, 0);
        clickItem(views.gridList, 1);
        assertEquals(itemAt(views.gridList, 1), settings.getGridMode());
        // Phi 3x3 draws its lines at 0.382 and 0.618 of the frame; golden ratio draws a spiral.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 500, android.graphics.Bitmap.Config.ARGB_8888));
        // The shadow canvas records draw calls, so lines and arcs are counted instead of pixels
        // being read.
        org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
        settings.setGridMode(2);
        activity.cameraInterface.drawPreview.onDraw(canvas);
        // On the 1000-pixel-wide canvas, the first Phi line starts at 0.382 × 1000 = 382, within
        // half a pixel, and the grid takes four line draws in all.
        assertEquals(382.0F, drawn.getDrawnLine(0).startX, 0.5F);
        assertEquals(4, drawn.getLinePaintHistoryCount());
        // The history is cleared so that the golden-ratio draw is counted alone: no lines and at
        // least one arc.
        drawn.resetCanvasHistory();
        settings.setGridMode(3);
        activity.cameraInterface.drawPreview.onDraw(canvas);
        assertEquals(0, drawn.getLinePaintHistoryCount());
        assertTrue(drawn.getArcPaintHistoryCount() > 0);

        clickItem(views.toolbarList, 2);
        clickItem(views.timerList, 2);
        assertEquals(itemAt(views.timerList, 2), settings.getTimerMode());
        // Timer list position 2 stores a mode that the camera interface turns into a 5000 ms
        // delay.
        assertEquals(5000L, activity.cameraInterface.getTimerDelay());

        clickItem(views.toolbarList, 4);
        clickItem(views.captureList, 1);
        assertEquals(itemAt(views.captureList, 1), settings.getCapture());

        // Sound, brightness and fit have no sub-list: each toolbar click flips the setting, so
        // each check compares against the value read just before.
        boolean sound = settings.isSoundEnabled();
        clickItem(views.toolbarList, 3);
        assertEquals(!sound, settings.isSoundEnabled());
        boolean bright = settings.isMaxBrightness();
        clickItem(views.toolbarList, 5);
        assertEquals(!bright, settings.isMaxBrightness());
        int fit = settings.getScreenFit();
        clickItem(views.toolbarList, 6);
        // The screen fit value is what the activity passes as its requested orientation, so after
        // the click the two agree and the fit differs from the old one.
        assertEquals(settings.getScreenFit(), activity.getRequestedOrientation());
        assertTrue(fit != settings.getScreenFit());
    }

    @Test
    public void modeParameterPanelsStoreTheirChoicesAndShowTheVideoLength() throws Exception {
        CameraSettings settings = CameraSettings.getInstance();
        // Row 3 of the photo parameter list stores photo mode 3, so position and stored value
        // coincide here.
        clickItem(activity.binding.photoParamLayout.viewBinding.listView, 3);
        assertEquals(3, settings.getPhotoMode());

        clickItem(activity.binding.burstParamLayout.viewBinding.secondaryList, 2);
        clickItem(activity.binding.burstParamLayout.viewBinding.primaryList, 1);
        // The burst count comes from the secondary list and the speed from the primary list, each
        // stored as the clicked position.
        assertEquals(2, settings.getBurstNum());
        assertEquals(1, settings.getBurstSpeed());

        clickItem(activity.binding.slowShutterParamLayout.viewBinding.primaryList, 3);
        clickItem(activity.binding.slowShutterParamLayout.viewBinding.secondaryList, 1);
        // For slow shutter, the secondary list's position becomes the mode, and the primary pick
        // must give a positive length.
        assertEquals(1, settings.getSlowShutterMode());
        assertTrue(settings.getSlowShutterLength() > 0);

        // 5 min every 1 s at 24 fps: 300 frames make a 12 s video.
        TimeLapseParamLayoutFacts.select(this, activity.binding.timeLapseParamLayout);
        // title2Text shows the length as hours:minutes:seconds: 300 s at one frame per second is
        // 300 frames, and 300 / 24 = 12.5 s, shown as 00:00:12.
        assertEquals("00:00:12", activity.binding.timeLapseParamLayout.viewBinding.title2Text.getText().toString());

        // The resolution tab lists the open camera's gears; the one picked sizes the frames.
        switchTo(4);
        // Before any pick the frames take the gear the panel shows (1600x900 here, not the 4:3 photo size).
        assertEquals(activity.getActivePhotoSelection().get(settings.getTimeLapseSize(false)).height, device().jpegReader.getHeight());
        com.prilaren.procamera.ui.param.TimeLapseParamLayout timeLapse = activity.binding.timeLapseParamLayout;
        // show() fills the resolution picker from the open camera before any row is clicked.
        timeLapse.show();
        assertTrue(timeLapse.resolutionPicker.items.size() > 0);
        clickItem(timeLapse.viewBinding.list4, 0);
        int gear = settings.getTimeLapseSize(false);
        // The stored gear's name must be the picker's first entry, which ties the clicked row to
        // the saved gear.
        assertEquals(com.prilaren.procamera.ui.param.TimeLapseParamLayout.getResolutionName(gear), timeLapse.resolutionPicker.items.get(0));
        assertEquals(activity.getActivePhotoSelection().get(gear).width, device().jpegReader.getWidth());
        // After a camera switch the other camera's frames take the gear its panel shows, with no pick.
        activity.findViewById(R.id.iv_switch).performClick();
        // Waiting on closeTask lets the old camera finish closing before the looper run opens the
        // other one.
        activity.cameraPreview.closeTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        // getTimeLapseSize(true) is read for the camera that is open after the switch.
        assertEquals(activity.getActivePhotoSelection().get(settings.getTimeLapseSize(true)).height, device().jpegReader.getHeight());
    }

    /** Picks 5 minutes, one second and 24 fps in the time-lapse panel's lists. */
    static class TimeLapseParamLayoutFacts {
        /**
         * Durations and frame rates are found by value rather than position; list3 position 1 is
         * the one-second interval. A missing value gives indexOf -1, which clickItem fails on.
         */
        static void select(ViewsTest test, com.prilaren.procamera.ui.param.TimeLapseParamLayout panel) {
            test.clickItem(panel.viewBinding.list1, TimeLapseOptionsIndex.of(app.camera.core.model.timelapse.TimeLapseOptions.durations, 300));
            test.clickItem(panel.viewBinding.list3, 1);
            test.clickItem(panel.viewBinding.list2, TimeLapseOptionsIndex.of(app.camera.core.model.timelapse.TimeLapseOptions.fpsOptions, 24));
        }
    }

    static class TimeLapseOptionsIndex {
        static int of(java.util.List<Integer> values, int value) {
            return values.indexOf(value);
        }
    }

    @Test
    public void proPanelFocusAndWhiteBalanceGridsAndTheIsoAutoButton() {
        ProPanel panel = activity.binding.proPanel;
        // Opening the focus tab builds focusAdapter; the macro item is then found by its label and
        // passed straight to the adapter's listener, as a row tap would.
        panel.onTabClicked(panel.focusTab);
        assertNotNull(panel.focusAdapter);
        ParamItem macro = null;
        for (ParamItem item : panel.focusAdapter.items) {
            if ("focus_mode_macro".equals(item.label)) {
                macro = item;
            }
        }
        panel.focusAdapter.listener.onItemSelected(panel.focusAdapter.items.indexOf(macro), macro);
        assertEquals("focus_mode_macro", CameraSettings.getInstance().getFocusType());
        assertEquals("focus_mode_macro", device().focusMode);
        // The dial's "Macro" end is the nearest focus.
        panel.focusSelected = true;
        // The first focus label's progress is the dial's Macro end, and it must store the
        // preview's maxValueRange as the focus distance.
        new PanelSliderListener(panel).onProgressChanged(panel.focusLabels.get(0).first);
        assertEquals("Macro", panel.focusLabels.get(0).second);
        assertEquals(activity.cameraPreview.maxValueRange, CameraSettings.getInstance().getFocusDistance(), 0.001F);
        panel.focusSelected = false;

        panel.onTabClicked(panel.wbTab);
        assertNotNull(panel.wbAdapter);
        // applyWbType must set the type both in the settings and on the device.
        panel.applyWbType("daylight");
        assertEquals("daylight", CameraSettings.getInstance().getWhiteBalanceType());
        assertEquals("daylight", device().whiteBalance);
        // A camera with a single white balance gets a grid of one column.
        panel.onTabClicked(panel.wbTab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // wbModes is shared capability state: it is cut to one entry and restored in finally so
        // later code sees the full list, and wbListLoaded is cleared so the tab rebuilds its grid
        // from the short list.
        app.camera.settings.CameraCapabilities caps = app.camera.settings.CameraCapabilities.InstanceHolder.INSTANCE;
        java.util.List<ParamItem> all = caps.wbModes;
        caps.wbModes = all.subList(0, 1);
        panel.wbListLoaded = false;
        try {
            panel.onTabClicked(panel.wbTab);
        } finally {
            caps.wbModes = all;
        }
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) panel.views.rightList.getLayoutManager()).getSpanCount());

        // Switching exposure to manual turns on manual ISO on the device; isoManualToAuto must
        // reverse that in both settings and device.
        panel.exposureAutoToManual();
        assertTrue(device().manualIso);
        panel.isoManualToAuto();
        assertTrue(CameraSettings.getInstance().isAutoIso());
        assertTrue(!device().manualIso);
    }

    @Test
    public void settingsPageListsSizesPerCameraAndItsRowsChangeTheSettings() throws Exception {
        // The settings page slides in over 500 ms; its first two rows open the size list for the
        // back and then the front camera.
        activity.findViewById(R.id.iv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        com.prilaren.procamera.setting.SettingPageLayout page = activity.binding.settingPage;

        page.binding.settingItem1.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        com.prilaren.procamera.setting.view.CameraSizeLayout sizes = page.binding.sizeLayout;
        assertEquals(View.VISIBLE, sizes.getVisibility());
        assertTrue(sizes.items.size() > 1);
        // selectListener is called directly with the last size, and the chosen width and height
        // must reach the JPEG reader.
        sizes.selectListener.accept(sizes.items.get(sizes.items.size() - 1));
        android.graphics.Point chosen = CameraSettings.getInstance().getPhotoSizeWh(false);
        assertTrue(chosen.x > 0 && chosen.y > 0);
        assertEquals(chosen.x, device().jpegReader.getWidth());
        assertEquals(chosen.y, device().jpegReader.getHeight());
        // A front size is kept under the front camera's id.
        page.binding.settingItem2.performClick();
        sizes.selectListener.accept(sizes.items.get(0));
        android.graphics.Point front = CameraSettings.getInstance().getPhotoSizeWh(true);
        // Sizes are stored as "width height" strings keyed by camera id, and a front pick leaves
        // the back entry as it was.
        assertEquals(front.x + " " + front.y, CameraSettings.getInstance().prefs.mmkv.getString("camera_resolution_1", null));
        assertEquals(chosen.x + " " + chosen.y, CameraSettings.getInstance().prefs.mmkv.getString("camera_resolution_0", null));
        // Back closes the size list but leaves the settings page showing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.getVisibility());
        // Opened again while it still slides out (the slide is for a device not low on memory),
        // the list stays open.
        float memory = app.device.DeviceMemory.lastValue;
        // The static lastValue is set to 4 so the slide runs, and restored in finally so later
        // tests see the real value.
        app.device.DeviceMemory.lastValue = 4F;
        try {
            page.binding.settingItem1.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sizes.hide();
            // A few frames into the slide.
            for (int frame = 0; frame < 8; frame++) {
                // Each runOneTask advances one main-looper task, stopping mid-slide while the list
                // is still visible and offset.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(sizes.binding.leftLayout.getTranslationX() > 0 && sizes.getVisibility() == View.VISIBLE);
            // Clicking the row again mid-slide must leave the list visible once the slide's time
            // has passed.
            page.binding.settingItem1.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, sizes.getVisibility());
        } finally {
            app.device.DeviceMemory.lastValue = memory;
        }
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The value rows show their values.
        assertEquals(View.VISIBLE, page.binding.settingItem1.binding.labelView.getVisibility());
        // The first row's label must show the chosen back-camera width.
        assertTrue(page.binding.settingItem1.binding.labelView.getText().toString().contains(chosen.x + ""));

        // Brightness and orientation apply at once.
        boolean bright = CameraSettings.getInstance().isMaxBrightness();
        page.binding.settingItem17.performClick();
        // Max brightness sets the window brightness to 1.0, and off sets -1.0, the window's
        // follow-the-system value; the expected value comes from the setting read before the
        // click.
        assertEquals(bright ? -1.0F : 1.0F, activity.getWindow().getAttributes().screenBrightness, 0.0F);
        page.binding.settingItem19.performClick();
        assertEquals(CameraSettings.getInstance().getScreenFit(), activity.getRequestedOrientation());

        // Store position: on, the location is followed at once; off, a photo carries none.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(48.0);
        here.setLongitude(2.0);
        // A fixed location is placed in the helper, so a photo taken with store position on would
        // have one to carry.
        activity.cameraInterface.resourceHelper.location = here;
        page.binding.settingItem4.performClick();
        assertTrue(CameraSettings.getInstance().isStorePosition());
        assertTrue(activity.cameraInterface.resourceHelper.listening);
        // The second click turns storing off; the shot below must then carry no GPS, neither in
        // the request nor in the saved file's EXIF.
        page.binding.settingItem4.performClick();
        assertTrue(!CameraSettings.getInstance().isStorePosition());
        page.close();
        shadowOf(Looper.getMainLooper()).idle();
        press();
        assertNull(device().lastStillRequest.get(CaptureRequest.JPEG_GPS_LOCATION));
        expose();
        java.io.File photo = waitForSaved();
        assertTrue(new androidx.exifinterface.media.ExifInterface(photo.getAbsolutePath()).getLatLong() == null);
        activity.findViewById(R.id.iv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Selecting tab2 must deselect tab1.
        page.binding.tab2.performClick();
        assertTrue(page.binding.tab2.isSelected() && !page.binding.tab1.isSelected());
    }

    @Test
    public void shadowViewDrawsWithANewColourAndBlur() {
        com.prilaren.procamera.view.ShadowView shadow = new com.prilaren.procamera.view.ShadowView(activity, null);
        // The old mask filter is kept so the identity check shows that setShadowDegree installs a
        // new one.
        android.graphics.MaskFilter blur = shadow.shadowPaint.getMaskFilter();
        shadow.setShadowColor(android.graphics.Color.RED);
        shadow.setShadowDegree(20);
        assertEquals(android.graphics.Color.RED, shadow.shadowPaint.getColor());
        assertTrue(blur != shadow.shadowPaint.getMaskFilter());
    }

    @Test
    public void shutterButtonFollowsTheModeTimerAndRecordingAndFrameRatesAreKeptPerCamera() {
        com.prilaren.procamera.view.ShutterButton shutter = activity.binding.shutterButton;
        assertEquals(0, shutter.getMode());
        // With timer mode 1, a press moves the shutter to mode 4 and a second press returns it to
        // 0; the timer is reset afterwards so later presses shoot at once.
        CameraSettings.getInstance().setTimerMode(1);
        press();
        assertEquals(4, shutter.getMode());
        press();
        assertEquals(0, shutter.getMode());
        CameraSettings.getInstance().setTimerMode(0);

        switchTo(1);
        assertEquals(1, shutter.getMode());
        activity.binding.bottomMenu.refreshMenus();
        RecyclerView rates = activity.binding.bottomMenu.views.frameRateList;
        int index = -1;
        // The 30 fps row is found by value, and the rate is stored per camera id as a string.
        for (int i = 0; i < rates.getAdapter().getItemCount(); i++) {
            if (itemAt(rates, i) == 30) {
                index = i;
            }
        }
        clickItem(rates, index);
        assertEquals("30", CameraSettings.getInstance().getVideoFps(activity.cameraPreview.getCameraId()));
        // A press in video mode starts recording, which the shutter shows as mode 3.
        press();
        assertEquals(3, shutter.getMode());
    }

    @Test
    public void modeListSwitchesTheCameraFunction() {
        // The function button opens the mode list; the row whose value is 1 is video mode.
        activity.findViewById(R.id.rl_function).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView modes = activity.binding.rvFunction;
        int video = -1;
        for (int i = 0; i < modes.getAdapter().getItemCount(); i++) {
            if (itemAt(modes, i) == 1) {
                video = i;
            }
        }
        // Picking that row must switch FunctionState and the preview to video and hide the mode
        // menu.
        clickItem(modes, video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.media.util.state.FunctionState.getInstance().isVideo());
        assertTrue(activity.cameraPreview.isVideo);
        assertTrue(!activity.modeMenuShown);
    }
}
