/*
 * ViewPager whose touch handling can be switched off from outside. A registered
 * OnInterceptTouchListener is asked about every dispatched event, and when it returns true the
 * pager consumes the event without passing it to itself or its pages.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HoleViewPager extends ViewPager {

    private OnInterceptTouchListener interceptListener;

    public HoleViewPager(Context context) {
        super(context);
    }

    public HoleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null listener, or one returning false, means normal dispatch.
        if (interceptListener != null && interceptListener.intercept()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setOnInterceptTouch(OnInterceptTouchListener listener) {
        this.interceptListener = listener;
    }
}
