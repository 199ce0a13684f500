package cn.dratavik.icard.module.components.ConvenientBanner.listener;

/**
 * A tap on a banner page; position indexes the list given to setPages.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
