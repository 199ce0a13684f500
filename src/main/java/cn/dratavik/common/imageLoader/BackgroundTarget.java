/*
 * Glide target that shows the loaded drawable as a view's background instead of an image source,
 * and lets Glide's animation treat that background as the current drawable.
 */
package cn.dratavik.common.imageLoader;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public final class BackgroundTarget extends ViewTarget implements GlideAnimation.ViewAdapter {

    private View view;
    private GlideDrawable resource;

    public BackgroundTarget(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public final Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation transition) {
        GlideDrawable drawable = (GlideDrawable) resource;
        // Without a transition, or when the transition declines to animate, the background is set
        // directly; either way the drawable is then kept and started so animated content plays.
        if (transition == null || !transition.animate(drawable, this)) {
            BackgroundTarget.this.view.setBackgroundDrawable(drawable);
        }
        BackgroundTarget.this.resource = drawable;
        // loop forever
        drawable.setLoopCount(-1);
        drawable.start();
    }
}
