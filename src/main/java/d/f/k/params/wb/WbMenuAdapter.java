/*
 * Recycler adapter for a grid of pro-panel modes, built on SelectAdapter, which holds the item
 * list and the selected item. Each cell is inflated from item_param_mode and shows the item's icon
 * and title resources. A tap passes the cell's item to select. The cell showing the selected item
 * gets the view's selected state. search sets the selection from a stored key and passes false to
 * setSelected.
 */
package d.f.k.params.wb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.camera.filter.SelectAdapter;
import app.camera.orientation.panel.ParamItem;
import app.layout.IconBoldLabelBinding;

import java.util.ArrayList;

/**
 * Grid of pro-panel modes (focus or white balance): each cell shows the mode's icon (minValue) and
 * name (step); label is the mode's key.
 */
public class WbMenuAdapter extends SelectAdapter<ParamItem> {
    /**
     * Used to inflate every cell, so the cells take this context's theme.
     */
    public final Context context;

    public WbMenuAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    /** Marks the mode with this key as chosen, without telling the listener. */
    public void search(String label) {
        // If items is null or no item carries the label, found stays null and null is what
        // setSelected receives.
        ParamItem found = null;
        if (items != null) {
            for (ParamItem item : items) {
                // TextUtils.equals treats two nulls as equal, so a null label matches the first
                // item whose label is null.
                if (TextUtils.equals(item.label, label)) {
                    found = item;
                    break;
                }
            }
        }
        setSelected(found, false);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_param_mode, parent, false);
        // missingId records which lookup is in progress, so the exception names the view that was
        // absent: the icon is checked first, then the title.
        int missingId = R.id.iv_mode_icon;
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_mode_icon);
        if (iconView != null) {
            missingId = R.id.tv_mode_name;
            AppUIBoldTextView titleText = (AppUIBoldTextView) view.findViewById(R.id.tv_mode_name);
            if (titleText != null) {
                return new ModeHolder(new IconBoldLabelBinding((RelativeLayout) view, iconView, titleText));
            }
        }
        // Reached only when the inflated layout lacks one of the two views.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    public class ModeHolder extends ItemHolder {
        public final IconBoldLabelBinding binding;

        public ModeHolder(IconBoldLabelBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, ParamItem item) {
            binding.iconView.setImageResource(item.icon);
            binding.titleText.setText(item.title);
            // Compares by identity, so only the exact object held as selected is highlighted, not
            // an equal copy.
            binding.rootLayout.setSelected(item == selected);
            // The listener is set again on every bind, so a recycled cell selects the item it now
            // shows rather than the one it showed before.
            binding.rootLayout.setOnClickListener(view -> select(item));
        }
    }
}
