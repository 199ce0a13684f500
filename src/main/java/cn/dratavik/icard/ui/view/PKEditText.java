/*
 * EditText that takes its input from a PKKeyboardView instead of the system soft keyboard.
 * Touching the field hands it to the keyboard and shows the keyboard. The index gives each field a
 * position, so fields can be sorted by index and the keyboard's arrow keys can step between them.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义EditText控件
 * <p>
 * 此类描述的是：自定义PKEditText
 */
public class PKEditText extends EditText implements View.OnTouchListener, Comparable {

    /**
     * When this is null, touches are consumed and the field cannot be edited through this view.
     */
    PKKeyboardView keyboardView;
    // 编号索引
    int            index;

    /**
     * Orders fields by index, for example for Collections.sort. Comparing with anything other than
     * a PKEditText throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        PKEditText to = (PKEditText) another;
        return this.getIndex() - to.getIndex();
    }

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

    public int getIndex() {
        return index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets the EditText still handle the touch, so it places its cursor and
        // takes focus. Without a keyboard, returning true consumes the touch and the field ignores
        // it.
        if (keyboardView != null) {
            // 屏蔽系统软键盘，改用自定义键盘
            setInputType(0);

            keyboardView.setEditText(this);

            if (keyboardView.getVisibility() == View.GONE || keyboardView.getVisibility() == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        } else {
            return true;
        }
        return false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKeyboardView(PKKeyboardView kv) {
        this.keyboardView = kv;
    }

}
