package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid list: spacing between cells, edge padding at the sides; the first
 * headerCount and the last footerCount rows span the whole width and get no gaps.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edgePadding;
    private final int spanCount;
    private final int headerCount;
    private final int footerCount;

    public GridSpacingDecoration(int spacing, int edgePadding, int spanCount, int headerCount, int footerCount) {
        this.spacing = spacing;
        this.edgePadding = edgePadding;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    /** spanCount columns, spacing px apart; includeEdge puts the same gap at the sides. */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spacing, includeEdge ? spacing : 0, spanCount, 0, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position < headerCount || position >= itemCount - footerCount || spanCount < 1) {
            return;
        }
        int index = position - headerCount;
        int column = index % spanCount;
        int inner = spanCount > 1 ? spacing * (spanCount - 1) : 0;
        int perCell = (2 * edgePadding + inner) / spanCount;
        outRect.left = edgePadding + column * (spacing - perCell);
        outRect.right = perCell - outRect.left;
        if (index >= spanCount) {
            outRect.top = spacing;
        }
    }
}
