/*
 * Loops a view sliding up and back down by a fixed height, with one listener shared by both
 * animations to chain them. When the exit animation ends the enter one starts, and when the enter
 * one ends the exit one starts again. This continues while running is true and view is non-null.
 * Nothing in the class sets view or running or starts the first animation, so the caller does
 * that. Clearing running stops the loop at the next end event.
 */
package cn.dratavik.icard.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideTip {
    public View view;
    public boolean running = false;
    public int cycleCount = 0;
    public Animation exitAnimation;
    public Animation enterAnimation;
    /**
     * One listener serves both animations and tells them apart by identity.
     */
    private AnimationLoopListener listener;

    private final class AnimationLoopListener implements Animation.AnimationListener {
        private AnimationLoopListener() {
        }

        /**
         * The byte argument is unused and only selects this constructor.
         */
        AnimationLoopListener(byte b) {
            this();
        }

        @Override // android.view.animation.Animation.AnimationListener
        public final void onAnimationEnd(Animation animation) {
            // End events are ignored once running is false or the view is cleared, which is how
            // the loop stops. Animations other than these two are ignored as well.
            if (SlideTip.this.view != null && SlideTip.this.running) {
                if (animation == SlideTip.this.exitAnimation) {
                    SlideTip.this.view.startAnimation(SlideTip.this.enterAnimation);
                } else if (animation != SlideTip.this.enterAnimation) {
                } else {
                    // From 0, the first three enter-ends restart the exit with no offset. The
                    // fourth sets a 1500 ms offset and resets the count to 0, and the increment
                    // then makes it 1. After that, every third exit waits 1500 ms.
                    if (SlideTip.this.cycleCount < 3) {
                        SlideTip.this.exitAnimation.setStartOffset(0L);
                    } else {
                        SlideTip.this.exitAnimation.setStartOffset(1500L);
                        SlideTip.this.cycleCount = 0;
                    }
                    SlideTip.this.view.startAnimation(SlideTip.this.exitAnimation);
                    SlideTip.this.cycleCount++;
                }
            }
        }

        @Override // android.view.animation.Animation.AnimationListener
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public final void onAnimationStart(Animation animation) {
        }
    }

    public SlideTip(int height) {
        new AccelerateDecelerateInterpolator();
        // Exit moves from rest up by height pixels on the Y axis, and enter moves back from there
        // to rest. Both last 250 ms, with exit easing in and out and enter accelerating.
        this.exitAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        this.enterAnimation = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
        this.exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.enterAnimation.setInterpolator(new AccelerateInterpolator());
        this.exitAnimation.setDuration(250L);
        this.enterAnimation.setDuration(250L);
        this.listener = new AnimationLoopListener((byte) 0);
        this.exitAnimation.setAnimationListener(this.listener);
        this.enterAnimation.setAnimationListener(this.listener);
    }
}
