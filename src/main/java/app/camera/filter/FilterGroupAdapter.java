/*
 * Shows filter groups as a horizontal row of labels. The selected group's label is marked selected
 * and its divider is shown. Tapping an unselected group selects it through the base class, and
 * every call to setSelected then runs onChangeListener. setItems copies the given list.
 * findGroupByName does a linear lookup by name.
 */
package app.camera.filter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.bean.FilterGroup;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.layout.LabelDividerBinding;
import app.device.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupAdapter extends SelectAdapter<FilterGroup> {

    public Runnable onChangeListener;

    public class GroupHolder extends SelectAdapter<FilterGroup>.ItemHolder {
        public final LabelDividerBinding binding;

        public GroupHolder(LabelDividerBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, FilterGroup group) {
            if (group == null) {
                return;
            }

            // Uses an identity comparison, so a matching group only counts as selected if it is
            // the same object.
            boolean selected = (group == FilterGroupAdapter.this.selected);
            binding.labelText.setText(group.getDisplayName());
            binding.labelText.setSelected(selected);
            binding.divider.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

            binding.rootLayout.setOnClickListener(v -> {
                // 已选择。
                if (group == FilterGroupAdapter.this.selected) {
                    return;
                }
                FilterGroupAdapter.this.select(group);
            });
        }
    }

    public FilterGroupAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public SelectAdapter<FilterGroup>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_group, parent, false);
        // Each view is looked up in turn, and missingId names the first one missing in the thrown
        // exception.
        int missingId = R.id.tv_group_name;
        AppUIBoldTextView labelText = (AppUIBoldTextView) itemView.findViewById(R.id.tv_group_name);
        if (labelText != null) {
            missingId = R.id.v_line_sel;
            View divider = itemView.findViewById(R.id.v_line_sel);
            if (divider != null) {
                LabelDividerBinding binding = new LabelDividerBinding((RelativeLayout) itemView, labelText, divider);
                return new GroupHolder(binding);
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
                // Every item, the last one included, gets 22 dp of right spacing.
                outRect.right = ScreenUtil.dpToPx(22.0f);
            }
        };
    }

    @Override
    public void attachTo(RecyclerView recyclerView) {
        super.attachTo(recyclerView);
        // The base class sets the adapter, removes the item animator and adds the decoration; this
        // subclass then adds a horizontal layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onBindViewHolder(SelectAdapter<FilterGroup>.ItemHolder holder, int pos) {
        holder.bind(pos, items.get(pos));
    }

    @Override
    public void setItems(List<FilterGroup> items) {
        // The caller's list is copied, so later changes to it do not affect the adapter.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        super.setItems(this.items);
    }

    /**
     * Returns the first group whose name equals filterName. It returns null for an empty name, an
     * empty list or no match.
     */
    public FilterGroup findGroupByName(String filterName) {
        if (!TextUtils.isEmpty(filterName) && getItemCount() > 0) {
            for (int i = 0; i < items.size(); i++) {
                FilterGroup it = items.get(i);
                if (it.name.equals(filterName)) {
                    return it;
                }
            }
        }
        return null;
    }

    @Override
    public void setSelected(FilterGroup group, boolean notify) {
        super.setSelected(group, notify);
        if (onChangeListener != null) {
            onChangeListener.run();
        }
    }
}
