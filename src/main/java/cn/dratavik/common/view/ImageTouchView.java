package cn.dratavik.common.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dratavik.common.view.photoview.PhotoView;

/**
 * Pinch-zoom ImageView of the photo preview: zoom and drag as {@link PhotoView}; a single tap is
 * passed to the OnClickListener.
 */
public class ImageTouchView extends PhotoView {

    public ImageTouchView(Context context) {
        super(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
