/*
 * Shows a horizontal row of icons, each standing for one Integer value of the inherited selectable
 * list. Subclasses fill the initially empty list and supply getIcon for each position. Each bound
 * holder marks itself selected when its value equals the adapter's selected value, and a tap
 * selects that value.
 */
package app.camera.option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;

import app.camera.filter.SelectAdapter;
import app.layout.IconItemBinding;

import java.util.ArrayList;

/** A row of icon options in a menu; the chosen one shows its selected state. */
public abstract class IconOptions extends SelectAdapter<Integer> {

    public IconOptions() {
        // The list starts empty, so the row shows nothing until a subclass adds values.
        super(new ArrayList<>());
    }

    public abstract Integer getIcon(int pos);

    @Override
    public void attachTo(RecyclerView recyclerView) {
        super.attachTo(recyclerView);
        // The layout manager is set after the base attach, so every icon row lays out left to
        // right without reversal.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_icon, parent, false);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        if (iconView == null) {
            // The resource name goes into the message so that a layout without iv_icon fails with
            // a readable error at inflation.
            String resourceName = view.getResources().getResourceName(R.id.iv_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new IconHolder(new IconItemBinding((RelativeLayout) view, iconView));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int pos) {
        // The icon comes from getIcon by position, while selection compares the value taken from
        // the inherited items list.
        holder.bind(pos, items.get(pos));
    }

    public class IconHolder extends ItemHolder {
        public final IconItemBinding binding;

        public IconHolder(IconItemBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, Integer value) {
            Integer icon = getIcon(pos);
            // A null icon becomes resource 0, which leaves the image view empty.
            binding.iconView.setImageResource(icon != null ? icon : 0);
            binding.rootLayout.setSelected(value.equals(selected));
            binding.rootLayout.setOnClickListener(view -> {
                // Tapping the already selected value does nothing, so select is not called twice
                // for the same choice.
                if (!value.equals(selected)) {
                    select(value);
                }
            });
        }
    }
}
