/*
 * Lays children out left to right in rows and wraps to a new row when the next child would cross
 * the right edge. Fixed 20-pixel gaps sit between children and above each row. onMeasure sizes
 * every child first, so onLayout can place them by their measured sizes.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineViewGroup extends ViewGroup {
	public AutoLineViewGroup(Context context) {
		super(context);
	}

	public AutoLineViewGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public AutoLineViewGroup(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		// onLayout receives parent coordinates; children are placed in local ones.
		right -= left;
		bottom -= top;
		left = 0;
		top = 0;
		int x = left;
		int row = 0;
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			int measuredWidth = childAt.getMeasuredWidth();
			int measuredHeight = childAt.getMeasuredHeight();
			// x is the right edge of the current child, including a 20-pixel gap to its left. For
			// example, with width 100 and children 30 wide, x becomes 50, then 100, then 150; 150
			// is past 100, so the third child wraps.
			x += measuredWidth + 20;
			// The vertical offset uses the current child's own height for every row above it. Rows
			// line up evenly only when children share one height.
			int y = (measuredHeight + 20) * row + 20 + measuredHeight + top;
			// wrap to the next line when the child would pass the right edge
			if (x > right) {
				// A wrapped child starts its new row at the same 20-pixel offset as the first
				// child of row 0.
				x = measuredWidth + 20 + left;
				row++;
				y = (measuredHeight + 20) * row + 20 + measuredHeight + top;
			}
			childAt.layout(x - measuredWidth, y - measuredHeight, x, y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its preferred size with
			// no limit from this group.
			getChildAt(i).measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
