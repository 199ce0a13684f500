/*
 * Supplies thumbnail cells for the nested moment grid in LiveGroupAdapter, which assigns a new
 * moments list and notifies when a row is rebound. Each cell is an AspectImageView built in code
 * without a layout, and at most six moments are shown.
 */
package cn.dratavik.icard.module.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.AspectImageView;
import cn.dratavik.icard.net.vo.moment.Moment;

import java.util.List;

public final class MomentImageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Package-private so LiveGroupAdapter can replace the list on a recycled grid.
     */
    List<Moment> moments;

    public MomentImageAdapter(Context context, List<Moment> moments) {
        this.context = context;
        this.moments = moments;
    }

    final class MomentViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MomentViewHolder(View view) {
            super(view);
            this.imageView = ((ImageView) view);
        }
    }


    @Override
    public int getItemCount() {
        // The count is capped at six: with 8 moments only the first 6 become cells.
        return moments == null ? 0 : (Math.min(moments.size(), 6));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AspectImageView imageView = new AspectImageView(this.context);
        // Width and height ratios are both 1 with base 0; CENTER_CROP then fills the cell and
        // crops the overflow.
        imageView.base = 0;
        imageView.widthRatio = 1;
        imageView.heightRatio = 1;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail itself takes no taps or focus.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        return new MomentViewHolder(imageView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MomentViewHolder viewHolder = (MomentViewHolder) holder;

        Moment moment = moments.get(position);

        // The same default drawable is passed for both fallback arguments, as in the single-image
        // case of LiveGroupAdapter.
        ImageLoader.displayImage(moment.getThumbnail(), viewHolder.imageView, R.drawable.moment_default_image, R.drawable.moment_default_image);
    }
}
