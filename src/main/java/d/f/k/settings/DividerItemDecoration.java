/*
 * Draws divider lines between the items of a RecyclerView laid out by a LinearLayoutManager in
 * either direction. getItemOffsets reserves thickness pixels after every item except the last.
 * onDraw paints a rectangle into that gap for each attached child. Both methods use the same test
 * for the last item, so a line is drawn only where space was reserved. A vertical list gets lines
 * below its items, and any other orientation gets lines to their right.
 */
package d.f.k.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given thickness and colour between the rows of a list, indented by inset at the
 * start (the top for a horizontal list); none after the last row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int thickness;
    private final int inset;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int thickness, int inset, int color) {
        this.orientation = orientation;
        // The thickness is at least 1 px, so a thickness of 0 or below still reserves and draws a
        // 1 px line.
        this.thickness = Math.max(1, thickness);
        this.inset = inset;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position is treated like the last item and gets no gap.
        boolean last = position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
        // Any orientation value other than VERTICAL takes the horizontal branch.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, last ? 0 : thickness);
        } else {
            outRect.set(0, 0, last ? 0 : thickness, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same test as in getItemOffsets, so no line lands where no gap was reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge, the top of its reserved gap. With a
                // bottom of 120 and a thickness of 2, it covers 120..122.
                int top = child.getBottom();
                // inset moves only the start of the line, and the far end stops at the padding.
                // With a width of 1080, paddingLeft 0, paddingRight 0 and inset 72, the line runs
                // from 72 to 1080.
                canvas.drawRect(parent.getPaddingLeft() + inset, top,
                        parent.getWidth() - parent.getPaddingRight(), top + thickness, paint);
            } else {
                int left = child.getRight();
                canvas.drawRect(left, parent.getPaddingTop() + inset, left + thickness,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
