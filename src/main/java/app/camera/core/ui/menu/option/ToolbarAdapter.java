/*
 * Seven fixed entries, 0 to 6, each bind an icon, a label and a selected state read from
 * CameraSettings, so a row always shows the current settings. A tap goes to onItemClick. Grid,
 * timer and capture only run their callback and return without redrawing. Level, sound, brightness
 * and orientation first flip their setting, then fire their callbacks, then redraw only the tapped
 * row. Any callback left unset is skipped.
 */
package app.camera.core.ui.menu.option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.camera.option.TimerIconOptions;
import app.camera.settings.CameraSettings;
import app.layout.IconTextBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The "More" toolbar. Items by value: 0 grid, 1 level (straighten), 2 self-timer, 3 shutter sound,
 * 4 capture trigger, 5 max brightness, 6 orientation. Grid, timer and capture open their own
 * pages; the others switch their setting here and tell the menu through the callbacks.
 */
public class ToolbarAdapter extends RecyclerView.Adapter<ToolbarAdapter.ToolbarHolder> {

    /**
     * The values equal their positions; bind switches on the value.
     */
    public final List<Integer> items = new ArrayList<>();

    /**
     * All callbacks are optional; run skips any that are null.
     */
    public Runnable onGridClick;
    public Runnable onTimerClick;
    public Runnable onCaptureClick;
    public Runnable onSoundToast;
    public Runnable onSoundChange;
    public Runnable onBrightnessChange;
    public Runnable onOrientationChange;

    public ToolbarAdapter() {
        for (int i = 0; i <= 6; i++) {
            items.add(i);
        }
    }

    /** Redraws every entry from the current settings. */
    public void refreshDecorations() {
        // Rebinds all rows, since every row reads its state from the settings at bind time.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ToolbarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toolbar, parent, false);
        // Tracks which lookup is being tried, so the exception names the view that was missing.
        int missingId = R.id.iv_icon;
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        if (iconView != null) {
            missingId = R.id.tv_label;
            AppUITextView labelText = (AppUITextView) view.findViewById(R.id.tv_label);
            if (labelText != null) {
                // The item layout's root must be a RelativeLayout, or this cast fails.
                return new ToolbarHolder(new IconTextBinding((RelativeLayout) view, iconView, labelText));
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolbarHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class ToolbarHolder extends RecyclerView.ViewHolder {
        public final IconTextBinding binding;

        public ToolbarHolder(IconTextBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        public void bind(int item) {
            CameraSettings settings = CameraSettings.getInstance();
            int icon;
            int label;
            boolean on;
            switch (item) {
                case 0:
                    on = settings.getGridMode() != 0;
                    // Modes above 3 are clamped for the icon; for example, 5 shows the golden
                    // icon. Mode 0 shows the plain grid icon, unselected.
                    icon = on ? GridOptions.ICONS.get(Math.min(settings.getGridMode(), 3)) : R.drawable.selector_more_icon_grid;
                    label = R.string.more_grid;
                    break;
                case 1:
                    on = settings.isStraighten();
                    icon = R.drawable.selector_more_icon_level;
                    label = R.string.more_level;
                    break;
                case 2:
                    Integer timerIcon = TimerIconOptions.iconMap.get(settings.getTimerMode());
                    // A nonzero timer mode with no entry in iconMap is still shown as off, with
                    // the default icon.
                    on = settings.getTimerMode() != 0 && timerIcon != null;
                    icon = on ? timerIcon : R.drawable.selector_more_icon_timer;
                    label = R.string.more_timer;
                    break;
                case 3:
                    on = settings.isSoundEnabled();
                    icon = R.drawable.selector_more_icon_sound;
                    label = R.string.more_sound;
                    break;
                case 4:
                    Integer captureIcon = CaptureOptions.ICONS.get(settings.getCapture());
                    // Value 0, shutter only, counts as off, as does any value missing from ICONS.
                    on = settings.getCapture() != 0 && captureIcon != null;
                    icon = on ? captureIcon : R.drawable.selector_more_icon_capture;
                    label = R.string.more_capture;
                    break;
                case 5:
                    on = settings.isMaxBrightness();
                    icon = R.drawable.selector_more_icon_brightness;
                    label = R.string.more_brightness;
                    break;
                default:
                    // Only 1 counts as on.
                    on = settings.getScreenFit() == 1;
                    icon = R.drawable.selector_more_icon_orientation;
                    label = R.string.more_orientation;
                    break;
            }
            binding.iconView.setImageResource(icon);
            binding.labelText.setText(label);
            // The selected state switches the row's selector drawables.
            binding.rootLayout.setSelected(on);
            // The position is read at tap time rather than bind time, since rows can move; it is
            // NO_POSITION once the row is detached.
            binding.rootLayout.setOnClickListener(view -> onItemClick(item, getBindingAdapterPosition()));
        }
    }

    public void onItemClick(int item, int position) {
        CameraSettings settings = CameraSettings.getInstance();
        switch (item) {
            case 0:
                // Returns without redrawing the row; the setting changes elsewhere.
                run(onGridClick);
                return;
            case 1:
                settings.setStraighten(!settings.isStraighten());
                break;
            case 2:
                run(onTimerClick);
                return;
            case 3:
                settings.setSoundEnabled(!settings.isSoundEnabled());
                // The toast runs before the change callback.
                run(onSoundToast);
                run(onSoundChange);
                break;
            case 4:
                run(onCaptureClick);
                return;
            case 5:
                settings.setMaxBrightness(!settings.isMaxBrightness());
                run(onBrightnessChange);
                break;
            default:
                // Toggles between 0 and 1; any other value, such as 2, becomes 1.
                settings.setScreenFit(settings.getScreenFit() == 1 ? 0 : 1);
                run(onOrientationChange);
                break;
        }
        // A row that is no longer bound is not redrawn.
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
