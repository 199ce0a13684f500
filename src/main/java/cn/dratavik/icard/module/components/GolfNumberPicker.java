/*
 * Styles the text field of a number picker. Every addView overload passes the added child to
 * applyStyle after the normal add, so an EditText added by any path gets the same style.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class GolfNumberPicker extends NumberPicker {
	public GolfNumberPicker(Context context) {
		super(context);
	}

	public GolfNumberPicker(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public GolfNumberPicker(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	private static void applyStyle(View view) {
		// Only EditText children change: text size 25 in scaled-pixel units, and the default
		// typeface in bold (style 1 is Typeface.BOLD).
		if (view instanceof EditText) {
			((EditText) view).setTextSize(25.0f);
			((EditText) view).setTypeface(Typeface.defaultFromStyle(1));
		}
	}

	@Override
	public void addView(View view) {
		super.addView(view);
		applyStyle(view);
	}

	@Override
	public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
		super.addView(view, i, layoutParams);
		applyStyle(view);
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams layoutParams) {
		super.addView(view, layoutParams);
		applyStyle(view);
	}
}
