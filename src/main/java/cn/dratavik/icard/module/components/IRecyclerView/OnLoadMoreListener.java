package cn.dratavik.icard.module.components.IRecyclerView;

/**
 * Called when the load-more footer scrolls into view while it is idle.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
