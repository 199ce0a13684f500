package cn.dratavik.icard.module.components.d;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards moves and swipes to the ItemTouchListener given at construction, and fades rows while
 * they are swiped.
 */
public final class SwipeDismissCallback extends android.support.v7.widget.a.a_2.a_3 {
    private final ItemTouchListener listener;

    public SwipeDismissCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final int a(RecyclerView recyclerView) {
        // grid: drag in all four directions, no swipe; list: drag up/down, swipe start/end
        return recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? b(15, 0)
                : b(3, 48);
    }

    @Override
    public final boolean b() {
        // Returns true unconditionally, as does c() below.
        return true;
    }

    @Override
    public final boolean c() {
        return true;
    }

    @Override
    public final boolean a(RecyclerView.u source, RecyclerView.u target) {
        // 不支持不同类型的View间的交换
        if (source.f != target.f) {
            return false;
        }
        // The listener's result is not used; true is returned whenever the f values match.
        listener.onItemMove(source.d(), target.d());
        return true;
    }

    @Override
    public final void a(RecyclerView.u viewHolder) {
        listener.onItemSwiped(viewHolder.d());
    }

    @Override
    public final void a(RecyclerView.u viewHolder, int actionState) {
        super.a(viewHolder, actionState);
    }

    @Override
    public final void a(RecyclerView recyclerView,
                        RecyclerView.u viewHolder) {
        super.a(recyclerView, viewHolder);
        // Restores full opacity after a swipe fade, so a reused view is not drawn faded.
        viewHolder.a.setAlpha(1.0f);
    }

    @Override
    public final void a(Canvas canvas, RecyclerView recyclerView,
                        RecyclerView.u viewHolder,
                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1: swipe
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            float alpha = 1.0f - Math.abs(dX) / viewHolder.a.getWidth();
            // Example: width 400 and dX -100 give alpha 0.75; at dX equal to the width, alpha
            // reaches 0.
            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dX);
        } else {
            // All other action states use the base class drawing.
            super.a(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
