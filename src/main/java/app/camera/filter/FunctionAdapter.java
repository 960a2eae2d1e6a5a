/*
 * Shows integer function ids as a RecyclerView list of rows, each with an icon and a text label,
 * and highlights the selected row. The constructor fixes the row order. onCreateViewHolder
 * inflates each row layout and checks that it has both views. FunctionHolder.bind fills a row from
 * iconByFunction and FunctionState.functionLabels and wires the tap handling. Rows are spaced by
 * SpacingDecoration, which adds a 5 dp top gap to every row whose adapter position is not 0.
 */
package app.camera.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

import app.camera.Camera2Manager;
import app.camera.settings.CameraSettings;
import app.common.util.CameraUtils;
import app.layout.IconLabelBinding;
import app.media.util.state.FunctionState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FunctionAdapter extends SelectAdapter<Integer> {

    /**
     * Icon drawable for each function id; an id with no entry gets 0 in bind. The order in which
     * entries are added here does not set the row order; the constructor's list does.
     */
    public final static Map<Integer, Integer> iconByFunction = new LinkedHashMap<>();

    static {
        iconByFunction.put(0, R.drawable.icon_photo);
        iconByFunction.put(1, R.drawable.icon_video);
        iconByFunction.put(2, R.drawable.icon_slip);
        iconByFunction.put(4, R.drawable.icon_timelapse);
        iconByFunction.put(3, R.drawable.icon_shutter);
    }

    /**
     * Evaluated once, when the class is first loaded, so App.appContext must already be set by
     * then; later changes are not seen.
     */
    public static final boolean shutterEnabled = Camera2Manager.useCamera2Api(App.appContext);

    /**
     * The base class gets an empty list, and items is then replaced with the fixed order 1, 0, 2,
     * 4, with 3 added at the end only when shutterEnabled is true.
     */
    public FunctionAdapter() {
        super(new ArrayList<>());
        ArrayList<Integer> list = new ArrayList<>();

        // 按顺序添加
        list.add(1);
        list.add(0);
        list.add(2);
        list.add(4);
        if (shutterEnabled) {
            list.add(3);
        }
        items = list;

        Presets.init();
    }

    public Runnable onItemTapped;

    @NonNull
    @Override
    public FunctionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function, parent, false);
        // missingId tracks which lookup is still pending, so the exception names the first absent
        // view: iv_function if the icon is missing, otherwise tv_function.
        int missingId = R.id.iv_function;
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_function);
        if (iconView != null) {
            missingId = R.id.tv_function;
            AppUIMediumTextView labelText = (AppUIMediumTextView) view.findViewById(R.id.tv_function);
            if (labelText != null) {
                IconLabelBinding binding = new IconLabelBinding((RelativeLayout) view, iconView, labelText);
                return new FunctionHolder(binding);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Integer function = items.get(position);
        holder.bind(position, function);
    }

    public class FunctionHolder extends ItemHolder {
        public final IconLabelBinding binding;

        public FunctionHolder(IconLabelBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, Integer function) {
            if (function != null) {

                Integer iconRes = iconByFunction.get(function);
                Integer labelRes = FunctionState.functionLabels.get(function);

                binding.iconView.setImageResource(iconRes != null ? iconRes : 0);

                // When the photo mode is nonzero, id 0 shows the func_photo string, a hyphen and
                // photoModeLabel of that mode instead of its fixed label.
                if (function == 0 && CameraSettings.getInstance().getPhotoMode() != 0) {
                    String photoStandard = CameraUtils.getAppString(R.string.func_photo);
                    String photoLabel = photoStandard + "-" + CameraSettings.photoModeLabel(CameraSettings.getInstance().getPhotoMode());
                    binding.labelText.setText(photoLabel);
                } else {
                    binding.labelText.setText(labelRes != null ? labelRes : 0);
                }
                // The highlight compares the row position with getSelectedIndex(); #80FFFFFF is
                // white at about half opacity.
                binding.rootLayout.setBackgroundColor(pos == getSelectedIndex() ? Color.parseColor("#80FFFFFF") : Color.TRANSPARENT);
                // onItemTapped runs on every tap, even on the row that is already selected; in
                // that case only the select() call is skipped.
                binding.rootLayout.setOnClickListener(view -> {
                    if (onItemTapped != null) {
                        onItemTapped.run();
                    }
                    if (function.equals(selected)) return;
                    select(function);
                });
            }
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration(this);
    }
}
