/*
 * Receives item move and swipe positions from a RecyclerView touch callback.
 */
package cn.dratavik.icard.module.components.helper;

public interface ItemTouchListener {
    //每项移动事件
    boolean onItemMove(int fromPosition, int toPosition);

    //每项滑动事件
    void onItemSwiped(int position);
}
