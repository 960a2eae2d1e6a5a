/*
 * Adapts a download-state value into a call to FilterHolder.onDownloadState. The holder, position
 * and filter are captured when the download is requested, so the result goes to the item that was
 * tapped.
 */
package app.camera.filter;

import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.util.download.DownloadState;

import app.ui.common.ValueCallback;

public final class DownloadStateCallback implements ValueCallback {
    public final FilterAdapter.FilterHolder holder;
    public final int position;
    public final Filter filter;

    public DownloadStateCallback(final FilterAdapter.FilterHolder holder, final int position, final Filter filter) {
        this.holder = holder;
        this.position = position;
        this.filter = filter;
    }

    @Override
    public final void accept(final Object o) {
        // The value must be a DownloadState; any other type throws ClassCastException.
        holder.onDownloadState(position, filter, (DownloadState) o);
    }
}
