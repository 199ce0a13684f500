/*
 * Base for custom keyboards that are built from the symbols XML layout and act as their own key
 * action listener. onKey passes key codes to the subclass's handleKey only while the bound
 * editText is set and focused; the other gesture callbacks do nothing. KeyboardManager fills in
 * editText and focusView when a bound field gains focus, and requestFocusView later moves focus to
 * that placeholder.
 */
package cn.dratavik.icard.module.components.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import cn.dratavik.icard.R;

public abstract class BaseKeyboard extends Keyboard implements KeyboardView.OnKeyboardActionListener {
    protected KeyListener listener;
    protected View focusView;
    public EditText editText;

    public BaseKeyboard(Context context) {
        super(context, R.xml.symbols);
    }

    /**
     * 子类实现键盘对输入框的响应
     */
    public abstract boolean handleKey(EditText editText, int primaryCode);

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys that arrive after the field has lost focus are dropped, so a keyboard still on
        // screen cannot edit a stale field.
        if (editText != null && editText.hasFocus()) {
            handleKey(editText, primaryCode);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    public final KeyListener getListener() {
        return listener;
    }

    public final void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    /**
     * 将焦点移到占位视图
     */
    public final void requestFocusView() {
        // Does nothing until setFocusView has supplied a placeholder.
        if (this.focusView != null) {
            this.focusView.requestFocus();
        }
    }

    public final void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public interface KeyListener {

    }

    /**
     * 空监听器
     */
    public static final class NoOpListener implements KeyListener {

    }
}
