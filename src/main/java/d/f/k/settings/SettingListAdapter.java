/*
 * Recycler adapter for a settings list, built on SelectAdapter, which holds the rows and the
 * selected one. Each row is inflated from item_setting_list and shows its item's title and value.
 * A row is marked selected when it holds the selected item. A tap passes the item to select unless
 * it is already the selected one.
 */
package d.f.k.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.camera.filter.SelectAdapter;
import app.layout.TitleTextBinding;

import java.util.ArrayList;

/** A settings list with one chosen row; tapping a row chooses it. */
public class SettingListAdapter extends SelectAdapter<SettingItem> {
    /**
     * Used to inflate every row, so the rows take this context's theme.
     */
    public final Context context;

    public SettingListAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_list, parent, false);
        // missingId records which lookup is in progress, so the exception names the absent view:
        // the value view is checked first, then the title.
        int missingId = R.id.tv_value;
        AppUITextView valueText = (AppUITextView) view.findViewById(R.id.tv_value);
        if (valueText != null) {
            missingId = R.id.tv_title;
            AppUIBoldTextView titleText = (AppUIBoldTextView) view.findViewById(R.id.tv_title);
            if (titleText != null) {
                return new RowHolder(new TitleTextBinding((RelativeLayout) view, valueText, titleText));
            }
        }
        // Reached only when the inflated layout lacks one of the two text views.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    public class RowHolder extends ItemHolder {
        public final TitleTextBinding binding;

        public RowHolder(TitleTextBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, SettingItem item) {
            binding.titleText.setText(item.title);
            binding.valueText.setText(item.value);
            // Compares by identity, so only the exact object held as selected is highlighted.
            binding.rootLayout.setSelected(item == selected);
            // The listener is set again on every bind, so a recycled row acts on the item it now
            // shows.
            binding.rootLayout.setOnClickListener(view -> {
                // A tap on the row that is already chosen does nothing, so select never runs twice
                // for the same item.
                if (item != selected) {
                    select(item);
                }
            });
        }
    }
}
