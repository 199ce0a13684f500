/*
 * Intercepts every touch event so no child ever receives one. Touches are handled by the layout's
 * own touch and click handling only.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickableRelativeLayout extends RelativeLayout {
	public ClickableRelativeLayout(Context context) {
		super(context);
	}

	public ClickableRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ClickableRelativeLayout(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		return true;
	}
}
