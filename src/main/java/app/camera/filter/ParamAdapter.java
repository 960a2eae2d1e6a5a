/*
 * Shows string parameters as a grid of text cells, one of which is marked selected. Layout
 * settings are public fields that are read when view holders and the item decoration are created.
 * They must therefore be set before the adapter is attached and rows are built, and changing them
 * later does not restyle existing rows. attachTo installs a GridLayoutManager with spanCount
 * columns, and createItemDecoration uses the same spanCount so the column offsets line up. Tapping
 * an unselected cell passes its string to select().
 */
package app.camera.filter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

import app.camera.settings.TypefaceCache;
import app.device.ScreenUtil;
import app.layout.LabelOnlyBinding;
import app.ui.common.GridSpacingDecoration;

public class ParamAdapter extends SelectAdapter<String> {
    /**
     * Column count shared by the grid layout manager and the spacing decoration.
     */
    public int spanCount = 4;
    /**
     * Row height in px; -1 keeps the item layout's height.
     */
    public int itemHeight = -1;
    /**
     * -1 keeps the item layout's width; a positive value is in px and overrides it.
     */
    public int itemSize = -1;
    /**
     * Spacings are in dp and are converted to px in createItemDecoration. The horizontal value is
     * split across columns, and the vertical value is the top gap of every row after the first.
     */
    public int horizontalSpacing = 6;
    public int verticalSpacing = 8;
    /**
     * Label size in sp; -1 keeps the layout's text size.
     */
    public int textSize = -1;
    public boolean useCustomFont = false;
    public ParamAdapter() {
    }

    /**
     * 根据模式创建适合的 ParamAdapter
     * @param mode 模式，为 5 时同时作为列数
     * @return 配置好的 ParamAdapter 实例
     */
    public static ParamAdapter createForMode(int mode) {
        // Mode 5 gives five columns with tighter 2 dp and 6 dp spacing; any other mode gets the
        // defaults of 4 columns, 6 dp and 8 dp.
        if (mode == 5) {
            ParamAdapter adapter = new ParamAdapter(mode);
            adapter.horizontalSpacing = 2;
            adapter.verticalSpacing = 6;
            return adapter;
        } else {
            return new ParamAdapter();
        }
    }

    public ParamAdapter(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        String param = items.get(position);
        holder.bind(position, param);
    }

    @NonNull
    @Override
    public ParamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_param, parent, false);
        AppUIMediumTextView labelText = (AppUIMediumTextView) view.findViewById(R.id.tv_param);
        if (labelText == null) {
            String resourceName = view.getResources().getResourceName(R.id.tv_param);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LabelOnlyBinding binding = new LabelOnlyBinding((RelativeLayout) view, labelText);
        // Layout params are rewritten only when an override is positive, so a field left at -1
        // keeps that dimension as inflated.
        if (itemHeight > 0 || itemSize > 0) {
            ViewGroup.LayoutParams layoutParams = binding.rootLayout.getLayoutParams();
            if (itemHeight > 0) {
                layoutParams.height = itemHeight;
            }
            if (itemSize > 0) {
                layoutParams.width = itemSize;
            }
            binding.rootLayout.setLayoutParams(layoutParams);
        }
        
        // 应用自定义字体
        if (useCustomFont) {
            Typeface customFont = TypefaceCache.getInstance().loadTypeface(
                "font/Mulish-Bold.ttf", parent.getContext());
            // If the typeface is null, the layout's font stays in place instead of the call
            // failing.
            if (customFont != null) {
                binding.labelText.setTypeface(customFont);
            }
        }
        
        // 应用自定义字体大小
        if (textSize > 0) {
            binding.labelText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        
        return new ParamHolder(binding);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingDecoration(ScreenUtil.dpToPx(horizontalSpacing), ScreenUtil.dpToPx(verticalSpacing), spanCount);
    }

    @Override
    public void attachTo(RecyclerView rc) {
        super.attachTo(rc);
        rc.setLayoutManager(new GridLayoutManager(rc.getContext(), spanCount));
    }

    public class ParamHolder extends ItemHolder {
        public final LabelOnlyBinding binding;

        public ParamHolder(LabelOnlyBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(int pos, String param) {
            binding.labelText.setText(param);
            // Selection is shown through the view's selected state and is compared by string value
            // rather than by position.
            binding.rootLayout.setSelected(param.equals(selected));
            binding.rootLayout.setOnClickListener(view -> {
                if (param.equals(selected)) return;
                select(param);
            });
        }
    }
}
