/*
 * Keeps one shared list of filter groups, parsed from the bundled config/filters.json asset,
 * together with the selected filter, its intensity and a download server URL. loadFilters parses
 * the file once, copies group-level category, ratio, title and description onto each filter, and
 * has each filter refresh its download state. onDownloadProgress stores a new download state on a
 * filter and then forwards that state to a callback.
 */
package app.camera.settings;

import android.text.TextUtils;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.bean.FilterGroup;
import com.prilaren.procamera.util.download.DownloadState;

import app.ui.common.ValueCallback;
import app.common.util.CameraUtils;
import app.device.AssetChecker;
import app.device.ConfigHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterManager {
    public static volatile FilterManager instance;

    public List<FilterGroup> filterGroups;
    public Filter selectedFilter;

    /**
     * Starts at 0.8 until setIntensity changes it; no range is enforced here.
     */
    public float intensity = 0.8f;

    public boolean filtersLoaded = false;

    /** Where LUTs and thumbnails that are not on the device are downloaded from (a setting). */
    public String serverUrl = App.appContext.getString(R.string.filter_server);

    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * The state is stored on the filter before the callback runs, so the callback sees the updated
     * filter; with a null callback only the filter is updated.
     */
    public static void onDownloadProgress(Filter filter, ValueCallback<DownloadState> callback, String name, long total, long finished, DownloadState state) {
        filter.downloadState = state;

        if (callback != null) {
            callback.accept(state);
        }
    }

    public Filter getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * Synchronized on the instance, the same monitor loadFilters uses, so concurrent callers parse
     * at most once.
     */
    public synchronized void load() {
        loadFilters();
    }

    public final synchronized void loadFilters() {
        // Returns early once groups are loaded; a null or empty list causes a fresh parse.
        if (filterGroups != null && filterGroups.size() != 0) {
            return;
        }

        try {
            InputStream input = null;
            try {
                // A failed open is only logged, and parsing continues with a null stream.
                input = AssetChecker.INSTANCE.assets.open("config/filters.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
            String s = CameraUtils.readStream(input);
            TypeReference<List<FilterGroup>> type = new TypeReference<List<FilterGroup>>() {
            };
            // Unknown JSON properties are ignored instead of failing the parse; this is set on the
            // shared ConfigHolder.DEFAULT, so its other users get the same setting.
            ConfigHolder.DEFAULT.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            List<FilterGroup> list = ConfigHolder.DEFAULT.readValue(s, type);

            // The list is replaced only after a successful parse; an IOException leaves
            // filterGroups as it was.
            filterGroups = new ArrayList<>();
            for (FilterGroup group : list) {
                // Groups without a filter list are left out of filterGroups.
                if (group.filters == null) {
                    continue;
                }

                final int size = group.filters.size();
                for (int i = 0; i < size; i++) {
                    Filter filter = group.filters.get(i);
                    filter.categoryName = group.name;
                    filter.ratio = group.ratio;

                    if (TextUtils.isEmpty(filter.title)) {
                        filter.title = group.title;
                    }

                    // Used when neither the filter nor its group has a title; for example, the
                    // third filter in a group whose display name is Film becomes Film03.
                    if (TextUtils.isEmpty(filter.title)) {
                        filter.title = group.getDisplayName() + String.format(Locale.ROOT, "%02d", i + 1);
                    }

                    if (TextUtils.isEmpty(filter.desc)) {
                        filter.desc = group.desc;
                    }

                    // 判断已下载
                    filter.updateDownloadState();
                }

                filterGroups.add(group);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
