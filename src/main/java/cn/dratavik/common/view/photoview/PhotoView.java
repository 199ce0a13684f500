package cn.dratavik.common.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed (pinch, double tap) and dragged; see
 * {@link PhotoViewController}. A long press goes to the view's OnLongClickListener and a single
 * tap to its OnTapListener and OnClickListener.
 */
public class PhotoView extends ImageView {
    private PhotoViewController controller;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        controller = new PhotoViewController(this);
        controller.update();
    }

    public float getScale() {
        return controller.getScale();
    }

    public void setScale(float scale) {
        controller.setScale(scale);
    }

    public void setOnViewTapListener(PhotoViewController.OnTapListener listener) {
        controller.setOnTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the controller exists.
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (controller != null) {
            controller.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (controller != null) {
            controller.update();
        }
    }
}
