/*
 * Adds spacing between the cells of a three-column RecyclerView grid, splitting each gap between
 * the two neighbouring cells so that every column keeps the same width.
 */
package cn.dratavik.icard.module.components;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给网格列表的item增加间距
 *
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 3;
    private int spacing;
    private boolean includeEdge;

    /**
     * 
     * @param spacing 间隔距离
     */
    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Column index from the adapter position: position 7 with three columns gives column 1.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10, 20, 30, so the
            // outer edges and the inner gaps all come to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spacing 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0, so each
            // inner gap sums to 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing, so the first row sits flush with the top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
