/*
 * Puts a small red dot over an existing view by wrapping that view in a FrameLayout that takes its
 * place in the parent. attachTo is the only way to create one: it swaps the badge in, pins the dot
 * to the top right and starts with the dot hidden. After that, callers toggle the dot with showDot
 * and hideDot.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.IRecyclerView.IRecyclerView;

public final class RedDotBadge extends FrameLayout {
    
    private int gravity;
    public ImageView dotView;
    
    private RedDotBadge(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        
        dotView = new ImageView(getContext());
        // The dot is 7dp square; gravity is still 0 while the constructor runs, so the top-right
        // fallback applies here.
        LayoutParams layoutParams = new LayoutParams(IRecyclerView.SizeUtils.dpToPx(getContext(), 7.0F),
                IRecyclerView.SizeUtils.dpToPx(getContext(), 7.0F), gravity > 0 ? gravity
                : (Gravity.TOP | Gravity.RIGHT));
        
        dotView.setLayoutParams(layoutParams);
        
        dotView.setImageResource(R.drawable.red_dot);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Raising the dot's elevation makes it draw above siblings with no elevation, since
            // child drawing order follows Z on Lollipop and later.
            dotView.setElevation(1);
        }
    }
    
    public static RedDotBadge attachTo(Context context, View view) {
        RedDotBadge reddot = new RedDotBadge(context);
        reddot.setTargetView(view);
        reddot.setRedDotGravity(Gravity.TOP | Gravity.RIGHT);
        reddot.hideDot();
        
        return reddot;
    }
    
    /**
     * The target must already sit in a ViewGroup parent; a target that is already wrapped by a
     * badge is left as it is, so a second badge is never inserted around it.
     */
    private void setTargetView(View target) {
        if (target != null) {
            if (!(target.getParent() instanceof RedDotBadge)) {
                
                ViewGroup parentView = (ViewGroup) target.getParent();
                
                int index = parentView.indexOfChild(target);
                
                parentView.removeView(target);
                
                ViewGroup.LayoutParams targetLayoutParams = target.getLayoutParams();
                
                // The badge takes over the target's old layout params, so it fills the same slot
                // and size in the parent, while the target is reset to fill the badge.
                setLayoutParams(targetLayoutParams);
                
                target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                parentView.addView(this, index, targetLayoutParams);
                
                // The dot is added after the target, so it draws on top of it.
                addView(target);
                addView(dotView);
            } else if (target.getParent() == null) {
                getClass().getSimpleName();
            }
        }
    }
    
    public final void hideDot() {
        if (dotView != null) {
            dotView.setVisibility(View.GONE);
        }
    }
    
    public final void showDot() {
        if (dotView != null) {
            dotView.setVisibility(View.VISIBLE);
        }
    }
    
    public final void setRedDotGravity(int gravity) {
        if (dotView != null) {
            ((LayoutParams) dotView.getLayoutParams()).gravity = gravity;
        } else {
            this.gravity = gravity;
        }
    }
}
