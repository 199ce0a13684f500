/*
 * Provides a text field that takes its input from a PKKeyboardView instead of the system keyboard.
 * On touch it turns off system input, makes itself the keyboard's target and shows the keyboard if
 * hidden, telling the keyboard's visibility listener. Focus swaps its background, and index gives
 * its place in the list the keyboard uses for left and right moves.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.dratavik.icard.R;

public class PKEditText extends EditText implements View.OnTouchListener,Comparable{
	
	PKKeyboardView keyboardView;
	int index;
	
	public PKEditText(Context context) {
		super(context);
		setOnTouchListener(this);
	}
	public PKEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}
	public PKEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(focused){
			this.setBackgroundResource(R.drawable.clubs_edite_focused);
		}else{
			this.setBackgroundResource(R.color.lucency);
		}
	}

	/**
	 * Returning false lets the field still handle the touch (focus, cursor); with no keyboard
	 * attached it returns true, consuming the touch so the field does not react. TYPE_NULL keeps
	 * the system input method from opening.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (keyboardView != null){
			this.setInputType(InputType.TYPE_NULL);
			
			keyboardView.setEditText(this);
			//显示自定义键盘
			if(keyboardView.getVisibility()==View.GONE||keyboardView.getVisibility()==View.INVISIBLE){
				keyboardView.setVisibility(View.VISIBLE);
				if(keyboardView.listener!=null){
					keyboardView.listener.onVisibilityChanged(true);
				}
			}
			
			return false;
		}else
			return true;
	}
	
	/**
	 * Orders fields by index ascending: index 2 against 5 gives -3. Any argument that is not a
	 * PKEditText throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		PKEditText number1 = (PKEditText) another;
        return this.getIndex() - number1.getIndex();
	}

	/**
	 * The index must equal this field's position in the list given to
	 * PKKeyboardView.setPkEditTextList, since the keyboard uses it directly as a list position.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setKeyboardView(PKKeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}
	
	

}
