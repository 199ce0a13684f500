/*
 * Measures a grid view with a very large AT_MOST height, so it sizes itself to show all of its
 * rows.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExtendGridView extends GridView {
	public ExtendGridView(Context context) {
		super(context);
	}

	public ExtendGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ExtendGridView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the bits MeasureSpec reserves for size, so the
		// mode bits are not corrupted.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
