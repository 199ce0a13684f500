/*
 * A Gallery that turns any fling into a single one-item move by sending a directional-pad key
 * press instead of scrolling by velocity.
 */
package cn.dratavik.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只切换一项的Gallery
 * 
 */
public class AnrGallery extends Gallery {
	public AnrGallery(Context context) {
		super(context);

	}

	public AnrGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnrGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		int kEvent;
		// A drag toward larger x moves to the previous item; equal x counts as leftward and moves
		// to the next.
		if (e2.getX() > e1.getX()) {
			// 向右滑动
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			// 向左滑动
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}
}
