/*
 * Stops a ProPanel's auto-hide timer while its RecyclerView is being dragged, and schedules
 * auto-hide again with 5f once scrolling reaches idle; the settling state triggers neither.
 */
package app.camera.orientation.panel;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.procamera.promode.ProPanel;

public class PanelScrollListener extends RecyclerView.OnScrollListener {
    public final ProPanel panel;

    public PanelScrollListener(ProPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ProPanel.cancelTimerOf(panel);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ProPanel.scheduleAutoHideOf(panel, 5f);
        }
    }
}
