/*
 * Horizontal filter picker with a row of group tabs. The constructor inflates the layout, checks
 * the required views and hands reload to ThreadUtil.scheduler; reload loads FilterManager data and
 * then posts loadFilters, which builds both adapters. Picking a filter stores it in the
 * FilterManager singleton, selects and centres its group tab, restores that filter's intensity on
 * the progress slider and notifies onSelectListener. Scrolling the filter list selects the group
 * of the filter under its centre line, and picking a group scrolls the filter list to that group's
 * first filter.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.bean.FilterGroup;

import app.device.ScreenUtil;
import app.device.ThreadUtil;
import app.camera.filter.FilterAdapter;
import app.camera.filter.FilterGroupAdapter;
import app.ui.common.ValueCallback;
import app.layout.IconRecyclerBinding;
import app.camera.settings.FilterManager;
import app.common.util.CameraUtils;
import app.common.util.EventTracker;
import app.media.util.state.FunctionState;
import app.media.util.state.AppStatePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMenuLayout extends RelativeLayout {
    // 调节进度
    public FilterProgressLayout progressLayout;
    // 滤镜适配器
    public FilterAdapter filterAdapter;
    // 滤镜成功选中监听器
    public ValueCallback<Filter> onSelectListener;
    // 滤镜列表布局管理器
    public LinearLayoutManager layoutManager;
    // 失败提示回调
    public Runnable failToastListener;
    // 滤镜分组适配器
    public FilterGroupAdapter groupAdapter;
    /**
     * Holds the none button, the group container, primaryList for the filters and secondaryList
     * for the groups.
     */
    public IconRecyclerBinding views;

    // 强度
    public final Map<String, Float> intensities = new HashMap<>();

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加载视图
        LayoutInflater.from(context).inflate(R.layout.layout_filter_menu, this);

        // missingId is advanced before each lookup, so the exception names the first required view
        // that is absent.
        int missingId = R.id.iv_filter_none;
        ImageView noneView = (ImageView) findViewById(R.id.iv_filter_none);
        if (noneView != null) {
            missingId = R.id.ll_filter_group;
            LinearLayout groupLayout = (LinearLayout) findViewById(R.id.ll_filter_group);
            if (groupLayout != null) {
                missingId = R.id.rv_filter;
                RecyclerView filterList = (RecyclerView) findViewById(R.id.rv_filter);
                if (filterList != null) {
                    missingId = R.id.rv_filter_group;
                    RecyclerView groupList = (RecyclerView) findViewById(R.id.rv_filter_group);
                    if (groupList != null) {
                        views = new IconRecyclerBinding(this, noneView, groupLayout, filterList, groupList);

                        // Wires the none-filter click handler declared in
                        // FilterMenuLayout_ViewBinding.
                        ButterKnife.bind(this, this);

                        // 初始化
                        ThreadUtil.scheduler.execute(this::reload);
                        return;
                    }
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setFilterProgressLayout(FilterProgressLayout layout) {
        progressLayout = layout;

        // Turns slider progress into a 0 to 1 intensity, for example 40 / 100 = 0.4. It applies
        // the value globally and caches it for the selected filter, and does nothing when no
        // filter is selected.
        layout.setOnUpdateProgressListener(progress -> {
            Filter selectedFilter = FilterManager.getInstance().getSelectedFilter();
            if (selectedFilter != null) {
                float intensity = (float) progress / layout.getMax();
                FilterManager.getInstance().setIntensity(intensity);

                intensities.put(selectedFilter.name, intensity);
            }
        });
    }

    /**
     * Takes slider units, which callers get by multiplying a 0 to 1 intensity by 100.
     */
    private void setIntensityProgress(int intensity) {
        if (progressLayout != null) {
            progressLayout.setProgress(intensity);
        }
    }

    /**
     * Shows the panel, runs showListener and sets the slider from the current intensity; 0.75
     * becomes 75, truncated. It then caches that intensity for the selected filter.
     */
    public final void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Runnable showListener = progressLayout.showListener;
            if (showListener != null) {
                showListener.run();
            }

            progressLayout.setProgress((int) (FilterManager.getInstance().intensity * 100f));
        }

        Filter selectedFilter = FilterManager.getInstance().selectedFilter;
        if (selectedFilter != null) {
            intensities.put(selectedFilter.name, FilterManager.getInstance().intensity);
        }
    }

    /**
     * INVISIBLE keeps the panel's layout space. The same showListener runs on hide as on show.
     * Clearing the cache means a filter chosen later starts again at 0.8.
     */
    public final void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.INVISIBLE);
            Runnable showListener = progressLayout.showListener;
            if (showListener != null) {
                showListener.run();
            }
        }

        intensities.clear();
    }

    /**
     * Loads filter groups on demand when FilterManager has none. Building on copies of the group
     * list leaves the adapters unaffected if FilterManager later changes its own list.
     */
    public final void loadFilters() {
        // 获取所有滤镜
        FilterManager filterManager = FilterManager.getInstance();
        List<Filter> allFilters = new ArrayList<>();
        if (filterManager.filterGroups == null || filterManager.filterGroups.size() == 0) {
            filterManager.loadFilters();
        }
        // Flattens every group's filters into one list in group order and skips groups whose
        // filter list is null.
        for (FilterGroup group : new ArrayList<>(filterManager.filterGroups)) {
            if (group.filters != null) {
                allFilters.addAll(group.filters);
            }
        }
        FilterManager groupManager = FilterManager.getInstance();
        if (groupManager.filterGroups == null || groupManager.filterGroups.size() == 0) {
            groupManager.loadFilters();
        }
        List<FilterGroup> groups = new ArrayList<>(groupManager.filterGroups);

        // 布局
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // 滤镜列表
        filterAdapter = new FilterAdapter(getContext());
        filterAdapter.items = allFilters;
        filterAdapter.notifyDataSetChanged();
        // A tap on a filter goes to onFilterSelected.
        filterAdapter.listener = this::onFilterSelected;
        // Runs when a filter is selected again; it toggles the intensity panel, and does nothing
        // when no panel is attached.
        filterAdapter.onSelectedRunnable = () -> {
            // 切换强度进度条的显示
            if (progressLayout == null) {
                return;
            }
            if (progressLayout.getVisibility() == VISIBLE) {
                hideProgress();
            } else {
                showProgress();
            }
        };
        filterAdapter.onFailRunnable = () -> {
            if (failToastListener != null) {
                failToastListener.run();
            }
        };
        filterAdapter.attachTo(views.primaryList);
        views.primaryList.setLayoutManager(layoutManager);
        // Keeps the group tabs in step with the filter that sits under the horizontal centre of
        // the list.
        views.primaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Adapter position of the last centred filter. It starts at -1 and is set only when a
            // filter is found, so group selection changes only when the centred filter changes.
            public int lastPosition = -1;    // 最后一个选中的

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View firstChild = layoutManager.getChildAt(0);
                if (firstChild == null) {
                    return;
                }

                // 第一个和最后一个完整可见的位置
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // offset converts adapter positions into child indexes: if the first child is
                // adapter item 5, adapter item 7 is child 2.
                int offset = views.primaryList.getChildAdapterPosition(firstChild);
                int x = views.primaryList.getWidth() / 2;

                // 查找位于列表中线上的滤镜
                while (true) {
                    if (position > lastVisiblePosition) {
                        position = -1;
                        break;
                    }
                    View child = layoutManager.getChildAt(position - offset);
                    // A child counts as centred when left < x <= right, where x is half the list
                    // width. If no completely visible child qualifies, position becomes -1 and
                    // nothing changes.
                    if (child != null && child.getLeft() < x && x <= child.getRight()) {
                        break;
                    }
                    position++;
                }

                if (this.lastPosition == position) {
                    return;
                }

                if (position != -1) {
                    this.lastPosition = position;

                    Filter filter = filterAdapter.items.get(position);
                    if (filter != null) {
                        FilterGroup group =
                            groupAdapter.findGroupByName(filter.categoryName);
                        // The group is updated only when it differs from the current selection,
                        // which avoids repeated updates while scrolling within one group.
                        if (groupAdapter.selected != group) {
                            groupAdapter.setSelected(group, false);
                        }
                    }
                }
            }
        });

        // 滤镜分组列表
        groupAdapter = new FilterGroupAdapter();
        groupAdapter.setItems(groups);
        groupAdapter.listener = this::onGroupSelected;
        // Runs after group changes; it jumps to the selected tab, then asks
        // CameraUtils.scrollAndCenter to centre it with a -45dp offset.
        groupAdapter.onChangeListener = () -> {
            // 居中
            int index = groupAdapter.getSelectedIndex();
            views.secondaryList.scrollToPosition(index);
            CameraUtils.scrollAndCenter(views.secondaryList, index, true, -ScreenUtil.dpToPx(45f));
        };
        groupAdapter.attachTo(views.secondaryList);
    }

    /**
     * loadFilters is posted only after FilterManager.load returns, so the adapters are built from
     * loaded data.
     */
    public void reload() {
        FilterManager.getInstance().load();
        ThreadUtil.postDelayed(this::loadFilters, 0L);
    }

    /**
     * A null filter means no filter and skips the whole block. Otherwise it logs the apply event
     * in photo or video mode, selects the filter's group, restores or defaults its intensity and
     * centres the item. The panel opens when AppStatePrefs.takeFlag returns true for
     * isFirstUseFilter. filtersLoaded is set and the listener is notified in both cases.
     */
    public void onFilterSelected(int position, Filter filter) {
        FilterManager.getInstance().selectedFilter = filter;

        if (null != filter) {
            if (FunctionState.getInstance().isPhoto() || FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "滤镜_应用", "1.0");
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "滤镜_应用" + "_" + filter.categoryName, "1.0");
            }
            FilterGroupAdapter adapter = groupAdapter;
            String categoryName = filter.categoryName;
            // Selects the first group whose name equals the filter's category; a null category
            // matches nothing here.
            if (adapter.getItemCount() > 0) {
                for (int index = 0; index < adapter.items.size(); index++) {
                    String name = adapter.items.get(index).name;
                    if (name != null && name.equals(categoryName)) {
                        adapter.setSelected(adapter.items.get(index), false);
                        break;
                    }
                }
            }
            // A filter not yet cached gets 0.8, so the slider shows 80.
            if (!intensities.containsKey(filter.name)) {
                intensities.put(filter.name, 0.8f);
            }
            Float intensity = intensities.get(filter.name);
            setIntensityProgress((int) ((intensity != null ? intensity : 0.8f) * 100f));
            // 居中
            CameraUtils.scrollAndCenter(views.primaryList, position, true, 0);
            if (null != groupAdapter) {
                groupAdapter.setSelected(groupAdapter.findGroupByName(filter.categoryName), false);
                // Runs the tab-centring callback directly, because the setSelected call above does
                // not invoke it in the shown code.
                Runnable onChangeListener = groupAdapter.onChangeListener;
                if (null != onChangeListener) {
                    onChangeListener.run();
                }
            }
            if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstUseFilter")) {
                showProgress();
            }
        }
        // Set even when the filter is null.
        FilterManager.getInstance().filtersLoaded = true;
        if (onSelectListener != null) {
            onSelectListener.accept(filter);
        }
    }

    /**
     * Groups with no filters are ignored. The first filter is matched by name in the flat list, so
     * every item name must be non-null.
     */
    public void onGroupSelected(int position, FilterGroup group) {
        if (group.filters == null || group.filters.isEmpty()) {
            return;
        }

        // 查找分组第一个滤镜在滤镜列表中的位置
        Filter firstFilter = group.filters.get(0);
        int filterPosition = -1;
        if (firstFilter != null && filterAdapter.items != null) {
            for (int index = 0; index < filterAdapter.items.size(); index++) {
                if (filterAdapter.items.get(index).name.equals(firstFilter.name)) {
                    filterPosition = index;
                    break;
                }
            }
        }
        if (filterPosition != -1) {
            RecyclerView filterList = views.primaryList;
            if (filterList != null) {
                // The jump brings the target row into layout. The posted call runs after that
                // layout, when the item exists, and left-aligns it; for a first filter at index 12
                // both calls target 12.
                filterList.scrollToPosition(filterPosition);
                int target = filterPosition;
                filterList.post(() -> CameraUtils.scrollItemToLeft(filterList, target, 0, true));
            }
        }
    }

    public void setOnSelectListener(ValueCallback<Filter> listener) {
        onSelectListener = listener;
    }

    public void setOnFailToastListener(Runnable failToastListener) {
        this.failToastListener = failToastListener;
    }
}
