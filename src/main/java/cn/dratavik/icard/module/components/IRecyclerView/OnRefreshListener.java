package cn.dratavik.icard.module.components.IRecyclerView;

/**
 * Called when the user pulls the list down past the threshold.
 */
public interface OnRefreshListener {
    void onRefresh();
}
