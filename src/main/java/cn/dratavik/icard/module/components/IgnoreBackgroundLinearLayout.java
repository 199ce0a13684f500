/*
 * Stops the background drawable from setting a minimum height for a linear layout. Only the
 * explicit minimum height counts.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IgnoreBackgroundLinearLayout extends LinearLayout {
	public IgnoreBackgroundLinearLayout(Context context) {
		super(context);
	}

	public IgnoreBackgroundLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public IgnoreBackgroundLinearLayout(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		// View's default takes the larger of minHeight and the background's minimum height.
		// Returning minHeight alone keeps a tall background from stretching the layout.
		return getMinimumHeight();
	}
}
