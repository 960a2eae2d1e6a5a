/*
 * Gives grid cells a top gap on every row after the first, and splits the horizontal spacing so
 * that two adjacent columns together get exactly spacing px.
 */
package app.ui.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	public final int spanCount;
	public final int spacing;
	public final int topSpacing;

	// topSpacing: 除首行外每行的顶部间距(px)
	public GridSpacingDecoration(int spacing, int topSpacing, int spanCount) {
		this.spacing = spacing;
		// Clamped to at least 1 so the modulo and division below never divide by zero.
		this.spanCount = Math.max(1, spanCount);
		this.topSpacing = topSpacing;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		outRect.set(0, 0, 0, 0);

		int index = parent.getChildAdapterPosition(view);
		// 非首行添加顶部间距
		if (index >= spanCount) {
			outRect.top = topSpacing;
		}

		int column = index % spanCount;
		// Example with spacing 12 and 4 columns: left/right are 0/9, 3/6, 6/3 and 9/0, so every
		// gap between neighbours sums to 12.
		outRect.left = (int) ((float) spacing * column / spanCount);
		outRect.right = (int) ((float) spacing * (spanCount - column - 1) / spanCount);
	}
}
