/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchListener: long-press drags and swipes are
 * passed on as adapter positions to onItemMove and onItemSwiped. Grid layouts allow drag in four
 * directions and no swipe; other layouts allow vertical drag and horizontal swipe. While a swipe
 * is in progress the item fades in proportion to its horizontal offset, and clearView restores
 * full alpha when the gesture ends.
 */
package cn.dratavik.icard.module.components.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeDismissCallback extends ItemTouchHelper.Callback {
    private final ItemTouchListener listener;

    public SwipeDismissCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The flags are ItemTouchHelper bits: 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), 3 is UP|DOWN, and 48
     * is START|END (16+32).
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // grid: drag in all four directions, no swipe; list: drag up/down, swipe start/end
        return recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? makeMovementFlags(15, 0)
                : makeMovementFlags(3, 48);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // Returns true unconditionally, as does isItemViewSwipeEnabled below.
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // 不支持不同类型的View间的交换
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false keeps the dragged item where it is, so items of mixed view types are
            // never reordered.
            return false;
        }
        // The listener's result is not used; true is returned whenever the view types match.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onChildDraw lowers alpha during swipes, so a recycled holder would otherwise keep its
        // faded look.
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder,
                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1: swipe
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            // Example: a 400-pixel-wide item swiped to dX = -100 gets alpha 1 - 100/400 = 0.75,
            // and at dX = ±400 it reaches 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states keep the default drawing and translation.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
