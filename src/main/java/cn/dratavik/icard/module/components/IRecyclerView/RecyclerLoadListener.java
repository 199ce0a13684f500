package cn.dratavik.icard.module.components.IRecyclerView;

/**
 * Marks an adapter whose data comes in pages. Handing it to IRecyclerView.setOnScrollListener
 * switches on the automatic load-more: the OnLoadMoreListener fires when the footer scrolls into
 * view.
 */
public interface RecyclerLoadListener {
}
