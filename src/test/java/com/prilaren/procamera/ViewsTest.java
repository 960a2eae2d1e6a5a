package com.prilaren.procamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import app.camera.orientation.panel.PanelSliderListener;
import app.camera.settings.CameraSettings;

/** The screen's views as it joins them: bottom menu lists, the pro panel, the album thumbnail. */
public class ViewsTest extends ScreenTest {

    void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @SuppressWarnings("unchecked")
    int itemAt(RecyclerView list, int position) {
        return ((SelectAdapter<Integer>) list.getAdapter()).items.get(position);
    }

    @Test
    public void bottomMenuChoicesReachTheSettings() {
        activity.findViewById(R.id.iv_size).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView formats = activity.binding.bottomMenu.views.photoFormatList;
        clickItem(formats, 1);
        assertEquals(itemAt(formats, 1), CameraSettings.getInstance().getPhotoFormat());

        RecyclerView ratios = activity.binding.bottomMenu.views.photoSizeList;
        int last = ratios.getAdapter().getItemCount() - 1;
        clickItem(ratios, last);
        assertEquals(itemAt(ratios, last), CameraSettings.getInstance().getPhotoSize(false));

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
        PanelSliderListener slider = new PanelSliderListener(panel);
        panel.evSelected = true;
        slider.onProgressChanged(1.0F);
        assertEquals(panel.evMax, CameraSettings.getInstance().getProEv());
        assertEquals(panel.evMax, device().exposureCompensation);

        panel.evSelected = false;
        panel.exposureAutoToManual();
        panel.isoSelected = true;
        slider.onProgressChanged(0.0F);
        assertTrue(device().manualIso);
        assertEquals(String.valueOf(device().iso), CameraSettings.getInstance().getIso());

        panel.isoSelected = false;
        panel.wbSelected = true;
        slider.onProgressChanged(0.0F);
        assertEquals("manual", device().whiteBalance);
        assertEquals(panel.wbMinTemp, CameraSettings.getInstance().getWhiteBalanceTemperature());
    }

    @Test
    public void albumShowsTheNewPicture() throws Exception {
        press();
        expose();
        waitForSaved();
        for (int i = 0; i < 50 && activity.galleryIconTask != null; i++) {
            Thread.sleep(100L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.cameraController.drawPreview.thumbnail);
        assertNotNull(device().lastStillRequest.get(CaptureRequest.JPEG_QUALITY));
    }
}
