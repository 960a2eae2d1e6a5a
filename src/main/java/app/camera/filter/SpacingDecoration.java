package app.camera.filter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ScreenUtil;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public SpacingDecoration(FunctionAdapter adapter) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        // All offsets are zeroed first; only views for which parent.getChildAdapterPosition(view) is nonzero get a 5 dp
        // top gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = ScreenUtil.dpToPx(5);
        }
    }
}
