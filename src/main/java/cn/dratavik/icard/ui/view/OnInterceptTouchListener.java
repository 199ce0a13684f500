package cn.dratavik.icard.ui.view;

/**
 * Asked by {@link HoleViewPager} before each touch event: true swallows the event.
 */
public interface OnInterceptTouchListener {
    boolean intercept();
}
