package cn.dratavik.icard.module.components.IRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses the image requests of the given screen while the list flings and resumes them once it
 * is dragged or comes to rest, so rows that fly past load no images.
 */
public class RecyclerEventListener extends RecyclerView.OnScrollListener {

    private final Context context;

    public RecyclerEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }
}
