/*
 * Declares one hook that receives a RecyclerView view holder to clear.
 */
package cn.dratavik.icard.module.components.helper;

import android.support.v7.widget.RecyclerView;

public interface ClearViewCallback {
    void clearView(RecyclerView.ViewHolder viewHolder);
}
