/*
 * Drives the filter menu of the started screen under Robolectric. openMenu clicks the filter
 * button and waits for the adapter to appear, and tap lays out the list so that a holder exists
 * and then clicks it. The main test serves the filter assets from a local FileServer and points
 * FilterManager at it. It then checks the LUT request, the selected filter, the intensity kept per
 * filter and the none button. A second test serves an empty folder so the download fails, and a
 * third checks LutFilter's pass mode, which it reads from a stored setting.
 */
package com.prilaren.procamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.view.FilterMenuLayout;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import app.camera.filter.FilterAdapter;
import app.camera.settings.CameraSettings;
import app.camera.settings.FilterManager;
import app.filter.frame.FrameContext;
import app.filter.stage.LutFilter;
import server.FileServer;

/** The filter menu: the catalogue, picking (with the LUT download), intensity per filter, none. */
public class FilterMenuTest extends ScreenTest {

    /**
     * Clicks the filter button, then polls up to 50 times with 100 ms of real time each, idling
     * the main looper so that loading can post the adapter. A further second of looper time lets
     * the menu settle before it is returned.
     */
    FilterMenuLayout openMenu() throws InterruptedException {
        activity.findViewById(R.id.iv_filter).performClick();
        FilterMenuLayout menu = activity.binding.bottomMenu.views.filterMenuLayout;
        for (int i = 0; i < 50 && menu.filterAdapter == null; i++) {
            Thread.sleep(100L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return menu;
    }

    /**
     * Measures and lays out the primary list at 2000 x 200 px first. A RecyclerView that has not
     * been laid out binds no children, so findViewHolderForAdapterPosition would return null.
     */
    void tap(FilterMenuLayout menu, int position) {
        RecyclerView list = menu.views.primaryList;
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        FilterAdapter.FilterHolder holder = (FilterAdapter.FilterHolder) list.findViewHolderForAdapterPosition(position);
        holder.binding.rootLayout.performClick();
    }

    @Test
    public void pickingAFilterDownloadsItsLutKeepsItsIntensityAndNoneClearsIt() throws Exception {
        FilterMenuLayout menu = openMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(4, menu.filterAdapter.items.size());
        assertEquals(3, menu.groupAdapter.items.size());
        // The group tabs show the catalogue's titles.
        RecyclerView groups = menu.views.secondaryList;
        groups.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 2000, 200);
        assertEquals("Warm", ((app.camera.filter.FilterGroupAdapter.GroupHolder) groups.findViewHolderForAdapterPosition(0)).binding.labelText.getText().toString());

        // Serves src/main/assets/filter over HTTP. The URL has to be on FilterManager before the
        // tap, and the finally block stops the server even when an assertion fails.
        FileServer server = new FileServer(new File("src/main/assets/filter"));
        try {
            FilterManager.getInstance().serverUrl = server.url();
            Filter cool = menu.filterAdapter.items.get(2);
            // Deleting the cached LUT makes the tap fetch it from the server instead of using the
            // file on disk.
            new File(cool.getLutPath()).delete();
            tap(menu, 2);
            // Waits up to 5 s for the LUT file to appear, then 200 ms more and an idle, so that
            // the selection posted back to the main thread has run.
            for (int i = 0; i < 50 && !new File(cool.getLutPath()).isFile(); i++) {
                Thread.sleep(100L);
            }
            Thread.sleep(200L);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(server.requests().contains("/lut/cool01.png"));
            assertSame(cool, FilterManager.getInstance().selectedFilter);
        } finally {
            server.stop();
        }

        menu.filterAdapter.onSelectedRunnable.run();
        menu.progressLayout.setProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 40 is read as 0.4, kept both globally and under the filter's id in
        // menu.intensities.
        assertEquals(0.4F, FilterManager.getInstance().intensity, 0.01F);
        assertEquals(0.4F, menu.intensities.get("cool01"), 0.01F);

        activity.findViewById(R.id.iv_filter_none).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FilterManager.getInstance().selectedFilter);
        assertTrue(FilterManager.getInstance().filtersLoaded);
    }

    @Test
    public void aFailedDownloadShowsTheToast() throws Exception {
        FilterMenuLayout menu = openMenu();
        // A server without the LUT answers 404.
        File empty = java.nio.file.Files.createTempDirectory("filters").toFile();
        FileServer server = new FileServer(empty);
        FilterManager.getInstance().serverUrl = server.url();
        Filter mono = menu.filterAdapter.items.get(3);
        new File(mono.getLutPath()).delete();
        // A one-element array, so the lambda can set it.
        boolean[] toast = new boolean[1];
        menu.setOnFailToastListener(() -> toast[0] = true);
        tap(menu, 3);
        // Polls for up to 5 s, idling each time so that the failure callback posted to the main
        // thread can run.
        for (int i = 0; i < 50 && !toast[0]; i++) {
            Thread.sleep(100L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertTrue(toast[0]);
        assertNull(FilterManager.getInstance().selectedFilter);
    }

    @Test
    public void theSlowShutterEffectIsArmedFromTheSettings() {
        // The setting is written to the store before start(), which reads it. stop() then puts
        // passMode back to -1.
        CameraSettings.getInstance().prefs.mmkv.putInt("slowShutterMode", 1);
        LutFilter filter = new LutFilter(new FrameContext(), true);
        filter.start();
        assertTrue(filter.pending);
        assertEquals(1, filter.passMode);
        filter.stop();
        assertEquals(-1, filter.passMode);
    }
}
