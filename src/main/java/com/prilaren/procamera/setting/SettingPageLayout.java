/*
 * The settings page view. Its constructor inflates the layout, checks every required view, builds
 * CameraSettingsBinding and wires each tab and row. Tabs select themselves and scroll to their
 * group, size rows open sizeLayout, choice rows fill listLayout, and switch rows flip a boolean in
 * the settings store. Every change goes through changed() or onSizeChanged(), which redraw the
 * rows via updateViews and then notify settingCallback if one is set. Closing hides the page and
 * also reports a setting change.
 */
package com.prilaren.procamera.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.MainActivity;
import com.prilaren.procamera.setting.view.CameraSizeLayout;
import com.prilaren.procamera.setting.view.SettingItemViewC;
import com.prilaren.procamera.setting.view.SettingListLayout;
import com.prilaren.procamera.setting.view.SettingTabView;
import com.prilaren.procamera.util.MyScrollView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.camera.settings.CameraSettings;
import app.layout.CameraSettingsBinding;
import app.pro.camera.util.SettingCallback;
import app.ui.common.ResolutionSettings;

import d.f.k.settings.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page: tabs that jump to their group, rows that switch a setting or open a choice
 * list (listLayout), and the size lists of each camera (sizeLayout).
 */
public class SettingPageLayout extends RelativeLayout {

    public final Context context;
    public final CameraSettingsBinding binding;
    public MainActivity mainActivity;
    public SettingCallback settingCallback;
    public ResolutionSettings resolutionSettings;
    public int photoSizeIndex;
    public int videoSizeIndex;

    /** Switch rows: the row and the boolean setting it turns on and off. */
    private final List<SettingItemViewC> switchRows = new ArrayList<>();
    /**
     * Parallel to switchRows: entry i is the preference key for row i, so both lists must grow
     * together, as bindSwitch does.
     */
    private final List<String> switchKeys = new ArrayList<>();

    public SettingPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_setting_page, this);
        int[] ids = {R.id.csl_size, R.id.cv_setting_content, R.id.iv_setting_back, R.id.v_setting_divider,
                R.id.ll_group_1, R.id.ll_group_2, R.id.ll_group_3, R.id.ll_group_4, R.id.ll_group_5,
                R.id.ll_group_6, R.id.ll_group_7, R.id.rl_setting_tools, R.id.sll_setting_list,
                R.id.v_separator_1, R.id.v_separator_2, R.id.v_separator_3, R.id.v_separator_4,
                R.id.v_separator_5, R.id.rl_setting_scroll, R.id.sv_setting, R.id.stv_tab_1, R.id.stv_tab_2,
                R.id.stv_tab_3, R.id.stv_tab_4, R.id.stv_tab_5, R.id.tv_setting_title, R.id.tv_setting_version,
                R.id.v_setting_footer};
        // Each id is checked before any cast, so a missing view fails with its resource name
        // instead of leaving a null binding field.
        for (int id : ids) {
            if (findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(id)));
            }
        }
        // The 21 rows are looked up by name, sic_item_1 to sic_item_21, so rows[i] is
        // sic_item_(i+1); a name absent from the layout leaves the slot null and throws with that
        // name.
        SettingItemViewC[] rows = new SettingItemViewC[21];
        for (int i = 0; i < rows.length; i++) {
            int id = getResources().getIdentifier("sic_item_" + (i + 1), "id", context.getPackageName());
            rows[i] = (SettingItemViewC) findViewById(id);
            if (rows[i] == null) {
                throw new NullPointerException("Missing required view with ID: sic_item_" + (i + 1));
            }
        }
        binding = new CameraSettingsBinding(this, (CameraSizeLayout) findViewById(R.id.csl_size),
                (CardView) findViewById(R.id.cv_setting_content), (ImageView) findViewById(R.id.iv_setting_back),
                findViewById(R.id.v_setting_divider), (LinearLayout) findViewById(R.id.ll_group_1),
                (LinearLayout) findViewById(R.id.ll_group_2), (LinearLayout) findViewById(R.id.ll_group_3),
                (LinearLayout) findViewById(R.id.ll_group_4), (LinearLayout) findViewById(R.id.ll_group_5),
                (LinearLayout) findViewById(R.id.ll_group_6), (LinearLayout) findViewById(R.id.ll_group_7),
                (RelativeLayout) findViewById(R.id.rl_setting_tools), (SettingListLayout) findViewById(R.id.sll_setting_list),
                findViewById(R.id.v_separator_1), findViewById(R.id.v_separator_2), findViewById(R.id.v_separator_3),
                findViewById(R.id.v_separator_4), findViewById(R.id.v_separator_5),
                (RelativeLayout) findViewById(R.id.rl_setting_scroll), (MyScrollView) findViewById(R.id.sv_setting),
                (SettingTabView) findViewById(R.id.stv_tab_1), (SettingTabView) findViewById(R.id.stv_tab_2),
                (SettingTabView) findViewById(R.id.stv_tab_3), (SettingTabView) findViewById(R.id.stv_tab_4),
                (SettingTabView) findViewById(R.id.stv_tab_5),
                rows[0], rows[1], rows[2], rows[3], rows[4], rows[5], rows[6], rows[7], rows[8], rows[9], rows[10],
                rows[11], rows[12], rows[13], rows[14], rows[15], rows[16], rows[17], rows[18], rows[19], rows[20],
                (AppUIBoldTextView) findViewById(R.id.tv_setting_title), (AppUITextView) findViewById(R.id.tv_setting_version),
                findViewById(R.id.v_setting_footer));

        // Tapping iconView closes the page, which also triggers onSettingChanged.
        binding.iconView.setOnClickListener(v -> close());
        SettingTabView[] tabs = {binding.tab1, binding.tab2, binding.tab3, binding.tab4, binding.tab5};
        LinearLayout[] groups = {binding.group1Layout, binding.group2Layout, binding.group3Layout,
                binding.group4Layout, binding.group5Layout};
        // Tabs and groups pair by index; only the first five of the seven groups have a tab, so
        // groups 6 and 7 are reached only by scrolling.
        for (int i = 0; i < tabs.length; i++) {
            SettingTabView tab = tabs[i];
            LinearLayout group = groups[i];
            tab.setOnClickListener(v -> {
                for (SettingTabView other : tabs) {
                    // Selection is exclusive: the tapped tab is selected and every other tab
                    // cleared.
                    other.setSelected(other == tab);
                }
                // Scrolls so that the group's top edge, measured in its parent, comes to the top
                // of the scroll view.
                binding.scrollView.smoothScrollTo(0, group.getTop());
            });
        }

        // sizes of each camera
        binding.settingItem1.setOnClickListener(v -> showSizes(false, false));
        // The arguments are (video, front): item1 back photo, item2 front photo, item6 back video,
        // item7 front video. These match the rows that updateViews describes.
        binding.settingItem2.setOnClickListener(v -> showSizes(false, true));
        binding.settingItem6.setOnClickListener(v -> showSizes(true, false));
        binding.settingItem7.setOnClickListener(v -> showSizes(true, true));
        // Picking a photo or video size redraws the rows and asks the screen to apply the camera
        // settings again.
        binding.sizeLayout.setOnSelectPhotoListener(this::onSizeChanged);
        binding.sizeLayout.setOnSelectVideoListener(this::onSizeChanged);
        // Hiding either list redraws the rows, so their descriptions show what was picked.
        binding.sizeLayout.setHideCallback(this::updateViews);

        // choice lists
        binding.settingItem3.setOnClickListener(v -> showChoices(R.string.setting_picture_quality,
                new int[]{100, 95, 90, 80}, new String[]{"100%", "95%", "90%", "80%"},
                CameraSettings.getInstance().getImageQuality(), value -> CameraSettings.getInstance().setImageQuality(value)));
        // Timer values 0 to 3 are stored as they are; the labels show Off, 3s, 5s and 15s for
        // them.
        binding.settingItem13.setOnClickListener(v -> showChoices(R.string.more_timer,
                new int[]{0, 1, 2, 3}, new String[]{getResources().getString(R.string.setting_off), "3s", "5s", "15s"},
                CameraSettings.getInstance().getTimerMode(), value -> CameraSettings.getInstance().setTimerMode(value)));
        // The grid stores 0 to 3 in the same way, with Off and three grid labels.
        binding.settingItem15.setOnClickListener(v -> showChoices(R.string.more_grid,
                new int[]{0, 1, 2, 3}, new String[]{getResources().getString(R.string.setting_off), "3x3", "Phi 3x3", "Golden ratio"},
                CameraSettings.getInstance().getGridMode(), value -> CameraSettings.getInstance().setGridMode(value)));
        binding.listLayout.setHideCallback(this::updateViews);

        // switches, each kept under its key in the camera settings store
        bindSwitch(binding.settingItem4, "KEY_STORE_POSITION");
        bindSwitch(binding.settingItem5, "KEY_MIRROR_FRONT");
        bindSwitch(binding.settingItem8, "KEY_VIDEO_VOLUME");
        bindSwitch(binding.settingItem9, "videoSound");
        bindSwitch(binding.settingItem14, "photoSound");
        bindSwitch(binding.settingItem16, "straighten");
        bindSwitch(binding.settingItem17, "KEY_MAX_BRIGHTNESS");
        bindSwitch(binding.settingItem18, "KEY_BATTERY_STORAGE");
        // Rows 11 and 12 share one capture setting: turning one on sets its trigger and so turns
        // the other off, and tapping the active row sets 0.
        binding.settingItem11.setOnClickListener(v -> toggleCapture(1));
        binding.settingItem12.setOnClickListener(v -> toggleCapture(2));
        binding.settingItem19.setOnClickListener(v -> {
            // Toggles between 1 and 0; any stored value other than 1 becomes 1.
            CameraSettings.getInstance().setScreenFit(CameraSettings.getInstance().getScreenFit() == 1 ? 0 : 1);
            changed();
        });
    }

    /**
     * Adds the row and key to the parallel lists. A tap writes the inverse of the state the row
     * currently shows, so that shown state, set by updateViews, must match the store.
     */
    private void bindSwitch(SettingItemViewC row, String key) {
        switchRows.add(row);
        switchKeys.add(key);
        row.setOnClickListener(v -> {
            CameraSettings.getInstance().prefs.mmkv.putBoolean(key, !row.getSwitchState());
            changed();
        });
    }

    /**
     * With capture 1, toggleCapture(2) gives 2 and toggleCapture(1) gives 0; from 0, either
     * trigger simply becomes the setting.
     */
    private void toggleCapture(int trigger) {
        CameraSettings settings = CameraSettings.getInstance();
        settings.setCapture(settings.getCapture() == trigger ? 0 : trigger);
        changed();
    }

    /**
     * Redraws before notifying, so the rows are current even with no callback. onSettingChanged
     * then reloads the screen settings and restarts the camera.
     */
    private void changed() {
        updateViews();
        if (settingCallback != null) {
            settingCallback.onSettingChanged();
        }
    }

    /**
     * Size changes call onSizeChanged, which applies camera settings, instead of the full
     * onSettingChanged sequence.
     */
    private void onSizeChanged() {
        updateViews();
        if (settingCallback != null) {
            settingCallback.onSizeChanged();
        }
    }

    /**
     * Picks one of the four info lists and the matching item list by (video, front); a null or
     * empty info list shows nothing. The select listener passes the chosen item's index in infos
     * on to items, so both lists must be in the same order.
     */
    private void showSizes(boolean video, boolean front) {
        CameraSizeLayout sizes = binding.sizeLayout;
        List<SettingItem> infos = video ? (front ? sizes.frontVideoInfos : sizes.backVideoInfos)
                : (front ? sizes.frontPhotoInfos : sizes.backPhotoInfos);
        List<?> items = video ? (front ? sizes.frontVideoItems : sizes.backVideoItems)
                : (front ? sizes.frontPhotoItems : sizes.backPhotoItems);
        if (infos == null || infos.isEmpty()) {
            return;
        }
        sizes.isFrontCamera = front;
        sizes.canEdit = true;
        sizes.setTitle(getResources().getString(video ? R.string.menu_video_size : R.string.menu_photo_size));
        sizes.setItems(infos, sizes.getSelectedSize(video, front));
        sizes.setOnSelectListener(item -> sizes.applySize(items, video, front, infos.indexOf(item), item));
        sizes.show(video ? 1 : 0);
    }

    /**
     * Receives the chosen int, letting each choice list write its own setting through a lambda.
     */
    private interface IntChoice {
        void accept(int value);
    }

    /**
     * values and labels are parallel. The item whose value equals current is preselected, and with
     * no match none is; for example, quality 85 leaves the list unselected. On selection, the
     * item's position maps back into values, so picking "90%" stores 90.
     */
    private void showChoices(int title, int[] values, String[] labels, int current, IntChoice choice) {
        List<SettingItem> items = new ArrayList<>();
        SettingItem selected = null;
        for (int i = 0; i < values.length; i++) {
            // A new SettingItem per label with an empty value; items.indexOf later finds its
            // position.
            SettingItem item = new SettingItem(labels[i], "");
            items.add(item);
            if (values[i] == current) {
                selected = item;
            }
        }
        SettingListLayout list = binding.listLayout;
        list.setTitle(getResources().getString(title));
        list.setItems(items, selected);
        list.setOnSelectListener(item -> {
            choice.accept(values[items.indexOf(item)]);
            changed();
        });
        list.show(2);
    }

    /** Shows every row's current value. */
    public void updateViews() {
        // Switch rows read their keys with defaultOf as the fallback, so a key never written still
        // shows the right state.
        CameraSettings settings = CameraSettings.getInstance();
        for (int i = 0; i < switchRows.size(); i++) {
            switchRows.get(i).setSwitchState(settings.prefs.getBoolean(switchKeys.get(i), defaultOf(switchKeys.get(i))));
        }
        // Capture and screen fit are derived from their ints rather than stored booleans.
        binding.settingItem11.setSwitchState(settings.getCapture() == 1);
        binding.settingItem12.setSwitchState(settings.getCapture() == 2);
        binding.settingItem19.setSwitchState(settings.getScreenFit() == 1);
        // Quality shows as a percent; for example, 95 shows as "95%".
        binding.settingItem3.setDesc(settings.getImageQuality() + "%");
        CameraSizeLayout sizes = binding.sizeLayout;
        describe(binding.settingItem1, sizes.backPhotoSize);
        describe(binding.settingItem2, sizes.frontPhotoSize);
        describe(binding.settingItem6, sizes.backVideoSize);
        describe(binding.settingItem7, sizes.frontVideoSize);
    }

    private static void describe(SettingItemViewC row, SettingItem size) {
        // A missing size gives an empty description; otherwise the title and value are joined by a
        // space.
        row.setDesc(size == null ? "" : size.title + " " + size.value);
    }

    /** The defaults the camera settings read each key with. */
    private static boolean defaultOf(String key) {
        // Only these three keys default to true; every other switch key, such as photoSound,
        // defaults to false.
        return key.equals("KEY_MIRROR_FRONT") || key.equals("KEY_VIDEO_VOLUME") || key.equals("KEY_MAX_BRIGHTNESS");
    }

    /**
     * Same as updateViews, for callers outside the page.
     */
    public void refresh() {
        updateViews();
    }

    /**
     * Closing always reports a setting change, so the screen rereads settings and restarts the
     * camera even when nothing changed.
     */
    public void close() {
        setVisibility(View.GONE);
        if (settingCallback != null) {
            settingCallback.onSettingChanged();
        }
    }
}
