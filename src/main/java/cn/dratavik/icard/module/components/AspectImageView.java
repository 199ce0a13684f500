/*
 * Makes an image view keep a fixed width-to-height ratio read from XML attributes. It lets the
 * normal image measuring run, then keeps one side and derives the other side from the ratio. The
 * base value picks which side is kept.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.dratavik.icard.R;

public class AspectImageView extends ImageView {
	public int base;
	public int heightRatio;
	public int widthRatio;

	public AspectImageView(Context context) {
		this(context, null);
	}

	public AspectImageView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public AspectImageView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		base = 0;
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AspectImageView, i, 0);
		// Attributes are read by styleable index: base at 2, width ratio at 0, height ratio at 1.
		// Each one defaults to -1 when absent, and -1 turns the ratio logic off in onMeasure.
		base = a.getInteger(2, -1);
		widthRatio = a.getInteger(0, -1);
		heightRatio = a.getInteger(1, -1);
		a.recycle();
	}

	public int getBase() {
		return base;
	}

	public int getHeightRatio() {
		return heightRatio;
	}

	public int getWidthRatio() {
		return widthRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Any missing or non-positive ratio, or a negative base, leaves the size from
		// super.onMeasure unchanged.
		if (base >= 0 && widthRatio > 0 && heightRatio > 0) {
			if (base == 0) {
				int measuredWidth = getMeasuredWidth();
				// With base 0 the width is kept. For example, width 400 with ratios 4:3 gives
				// height 400 * 3 / 4 = 300, with the float truncated.
				setMeasuredDimension(measuredWidth, (int) (((float) measuredWidth) * ((((float) heightRatio) * 1.0f) / (((float) widthRatio) * 1.0f))));
				return;
			}
			// Any base above 0 keeps the height instead. For example, height 300 with ratios 4:3
			// gives width 300 * 4 / 3 = 400.
			int measuredHeight = getMeasuredHeight();
			setMeasuredDimension((int) (((float) measuredHeight) * ((((float) widthRatio) * 1.0f) / (((float) heightRatio) * 1.0f))), measuredHeight);
		}
	}
}
