/*
 * Shows a horizontal row of text options, each an Integer value labelled by the subclass's
 * getLabel. Bound holders mark the selected value and dim options for which isEnabled returns
 * false to 40% opacity. A tap on an enabled option selects it unless it is already chosen; a tap
 * on a disabled one is reported to unsupportedListener, and is ignored when no listener is set.
 */
package app.camera.option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

import app.camera.filter.SelectAdapter;
import app.layout.LabelOnlyBinding;

import java.util.ArrayList;

/**
 * A row of text options in a menu. A disabled option stays in the row, dimmed; tapping it goes to
 * unsupportedListener instead of selecting it.
 */
public abstract class LabelOptions extends SelectAdapter<Integer> {

    /**
     * Receives the position and value of a tapped disabled option; it may be left null.
     */
    public ItemSelectListener<Integer> unsupportedListener;

    public LabelOptions() {
        super(new ArrayList<>());
    }

    public abstract String getLabel(Integer value);

    /**
     * Every option counts as enabled unless a subclass overrides this per position.
     */
    public boolean isEnabled(int pos) {
        return true;
    }

    @Override
    public void attachTo(RecyclerView recyclerView) {
        super.attachTo(recyclerView);
        // A horizontal layout manager is installed after the base attach so the labels sit in one
        // row.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_param, parent, false);
        AppUIMediumTextView labelText = (AppUIMediumTextView) view.findViewById(R.id.tv_param);
        if (labelText == null) {
            String resourceName = view.getResources().getResourceName(R.id.tv_param);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new LabelHolder(new LabelOnlyBinding((RelativeLayout) view, labelText));
    }

    public class LabelHolder extends ItemHolder {
        public final LabelOnlyBinding binding;

        public LabelHolder(LabelOnlyBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, Integer value) {
            // The enabled state is read once per bind and kept by the click listener, so a change
            // in isEnabled takes effect only after the item is bound again.
            boolean enabled = isEnabled(pos);
            binding.labelText.setText(getLabel(value));
            binding.rootLayout.setSelected(value.equals(selected));
            // For example, a disabled option is drawn at 0.4 opacity and an enabled one at 1.
            binding.rootLayout.setAlpha(enabled ? 1f : 0.4f);
            binding.rootLayout.setOnClickListener(view -> {
                if (!enabled) {
                    if (unsupportedListener != null) {
                        // The listener gets the tap without the value being selected, so the
                        // current selection stays as it was.
                        unsupportedListener.onItemSelected(pos, value);
                    }
                } else if (!value.equals(selected)) {
                    select(value);
                }
            });
        }
    }
}
