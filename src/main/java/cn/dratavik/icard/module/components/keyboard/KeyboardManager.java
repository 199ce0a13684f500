/*
 * Shows a custom keyboard instead of the system soft input for EditTexts tagged with a
 * BaseKeyboard. As a focus listener, onFocusChange binds the tagged keyboard to the focused field
 * and adds an inflated container at the bottom of the activity's content view. If the field, or an
 * anchor view, would sit below the keyboard, it scrolls the content up and stores that amount on
 * the field. On focus loss it scrolls back by the stored amount and removes the container. A touch
 * above the keyboard moves focus to a hidden placeholder field whose soft input is disabled.
 */
package cn.dratavik.icard.module.components.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.dratavik.icard.R;

import java.lang.reflect.Method;

/**
 * 描述：键盘管理器
 */
public final class KeyboardManager implements View.OnFocusChangeListener {
    /**
     * Becomes true once a bound keyboard is shown and false on focus loss; restoreFocus and the
     * touch handler act only while it is true.
     */
    public boolean visible = false;
    public BaseKeyboard.KeyListener listener = new BaseKeyboard.NoOpListener();
    private FrameLayout keyboardContainer;
    private KeyboardView keyboardView;
    private Context context;
    /**
     * Match-parent params with bottom gravity, reused each time the container is added.
     */
    private FrameLayout.LayoutParams layoutParams;
    // keyboard from on the activity ROOT VIEW
    private ViewGroup contentParent;
    // keyboard view height
    private int keyboardHeight;
    // when an EditText has focus, show the keyboard, but hide the soft-input
    private View focusHolder;
    /**
     * When non-null, its bottom edge decides the scroll instead of the field's bottom.
     */
    private View anchorView;

    public KeyboardManager(Activity activity) {
        this.context = activity;
        this.contentParent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with no parent, so the container is attached only when a bound field gains
        // focus.
        this.keyboardContainer = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.keyboard_view, null);
        this.keyboardView = this.keyboardContainer.findViewById(R.id.keyboard_view);
        //初始化焦点
        this.focusHolder = this.keyboardContainer.findViewById(R.id.et_focus_scavenger);
        // The placeholder takes focus away from fields, so it must not raise the system keyboard.
        disableSoftInput((EditText) this.focusHolder);
        this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.layoutParams.gravity = Gravity.BOTTOM;
        //键盘点击事件
        this.keyboardContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // lost focus of the edittext if not click in keyboard
                    if (keyboardView != null && keyboardView.getKeyboard() instanceof BaseKeyboard) {
                        BaseKeyboard keyboard = (BaseKeyboard) keyboardView.getKeyboard();
                        // The event Y is relative to the container and getY() is the keyboard's
                        // top inside it, so a smaller Y is a touch above the keyboard; that touch
                        // is consumed.
                        if (visible && event.getY() < keyboardView.getY()) {
                            restoreFocus(keyboard.editText);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 获取绑定编辑框的键盘布局
     */
    private static BaseKeyboard getBoundKeyboard(View view) {
        // Fields carry their keyboard as a tag under edittext_bind_keyboard; a missing or foreign
        // tag gives null, and such fields are ignored.
        Object tag = view.getTag(R.id.edittext_bind_keyboard);
        if (tag != null && tag instanceof BaseKeyboard) {
            return (BaseKeyboard) tag;
        }
        return null;
    }

    /**
     * to disable the  softinput for this edittext
     */
    public static void disableSoftInput(EditText editText) {
        // On Honeycomb and later, setShowSoftInputOnFocus(false) is called through reflection
        // instead of changing the input type. Older releases fall back to TYPE_NULL. Any failure
        // is only logged, which leaves the soft input enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * 恢复焦点
     *
     * @param editText 当前焦点
     */
    public final void restoreFocus(EditText editText) {
        View focusHolder = editText;
        // Nothing happens for a field without a bound keyboard or while the keyboard is hidden.
        BaseKeyboard keyboard = getBoundKeyboard(focusHolder);
        if (visible && keyboard != null) {
            keyboard.requestFocusView();
        }
    }

    @Override
    public final void onFocusChange(View view, final boolean hasFocus) {

        if (view instanceof EditText) {
            final EditText editText = (EditText) view;
            if (hasFocus) {
                BaseKeyboard boundKeyboard = getBoundKeyboard(editText);
                if (boundKeyboard != null) {
                    // Binding the field and the placeholder here lets onKey edit this field and
                    // lets restoreFocus find the placeholder.
                    boundKeyboard.editText = editText;
                    boundKeyboard.setFocusView(focusHolder);
                    keyboardView.setKeyboard(boundKeyboard);
                    keyboardView.setEnabled(true);
                    keyboardView.setPreviewEnabled(false);
                    keyboardView.setOnKeyboardActionListener(boundKeyboard);
                    // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so the measured height is the
                    // keyboard's natural height.
                    int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    //Make keyboard height is WRAP_CONTENT
                    keyboardView.measure(measureSpec, measureSpec);
                    keyboardHeight = keyboardView.getMeasuredHeight();

                    //add to ROOT VIEW
                    this.contentParent.addView(keyboardContainer, this.layoutParams);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_up);
                    keyboardContainer.setAnimation(animation);

                    Rect windowVisiableRect = new Rect();
                    this.contentParent.getWindowVisibleDisplayFrame(windowVisiableRect);

                    int move = 0;
                    int[] location = new int[2];
                    editText.getLocationOnScreen(location);
                    int editboxHeight = editText.getHeight() + editText.getPaddingBottom() + editText.getPaddingTop();
                    // Example: a field at screen y=1200 with height 100 has bottom 1300. With a
                    // 600-pixel keyboard and a visible frame bottom of 1800, 1300 + 600 = 1900, so
                    // the content scrolls by 100. A field whose bottom is less than the keyboard
                    // height is never scrolled.
                    int editBoxBottom = location[1] + editboxHeight;
                    // editbox bottom lies no higher than the keyboard height
                    if (editBoxBottom - keyboardHeight >= 0) {
                        //move height when bottom of anchor will be covered by keyboard
                        int bottom = editBoxBottom;
                        if (anchorView != null) {
                            int[] anchorLoc = new int[2];
                            anchorView.getLocationOnScreen(anchorLoc);
                            int anchorHeight = anchorView.getHeight() + anchorView.getPaddingTop() + anchorView.getPaddingBottom();
                            int anchorBottom = anchorLoc[1] + anchorHeight;
                            bottom = anchorBottom;
                        }
                        bottom += keyboardHeight;
                        move = bottom - windowVisiableRect.bottom;
                        if (move <= 0) {
                            // A negative result means the target already clears the keyboard, so
                            // nothing scrolls.
                            move = 0;
                        }
                    }

                    if (move > 0) {
                        //scroll the content up so the keyboard does not cover it
                        contentParent.getChildAt(0).scrollBy(0, move);
                    }
                    // Stored even when zero, so the focus-loss branch knows how far to scroll
                    // back.
                    editText.setTag(R.id.keyboard_view_move_height, move);

                    visible = true;
                }
            } else {
                //do with the unfocus
                Object object = editText.getTag(R.id.keyboard_view_move_height);
                // Fields that never received the tag default to 0 and are not scrolled.
                int move = object != null ? (int) object : 0;
                // if screen has moved , restore it
                if (move > 0) {
                    contentParent.getChildAt(0).scrollBy(0, -1 * move);
                    // Resetting the tag stops a later focus loss from scrolling back a second
                    // time.
                    editText.setTag(R.id.keyboard_view_move_height, 0);
                }
                //need to remove keyboard
                this.contentParent.removeView(keyboardContainer);
                visible = false;
            }
        }
    }
}
