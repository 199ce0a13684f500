/*
 * Custom KeyboardView that edits PKEditText fields directly. init loads the key layout and
 * registers the class's own action listener, and every key press is routed to the field set
 * through setEditText. onKey reads the key code: -3 hides the view, -100 appends ".5", 21 and 22
 * move to the previous or next field in the list from setPkEditTextList, wrapping at the ends, and
 * -5 deletes. Any other code is inserted as a character, within a short length limit. onDraw
 * paints every key itself and uses pressedKeyCode, which onPress and onRelease keep current, to
 * choose each key's background.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 键盘控件
 * <p>
 * 此类描述的是：键盘控件
 */
public class PKKeyboardView extends KeyboardView {

    /**
     * Built once in init from an XML resource and installed with setKeyboard; onDraw reads its
     * keys back through getKeyboard.
     */
    Keyboard                           keyboard;

    /**
     * Field that receives key input. While it is null, onKey ignores every key. It is replaced by
     * PKEditText touches and by the arrow keys.
     */
    PKEditText                         editText;
    public KeyboardListener            keyboardListener;
    /**
     * Code of the key currently held down. onRelease sets it back to -1000, and onDraw compares
     * each key's first code against it.
     */
    int                                pressedKeyCode = -1000;
    /**
     * Fields in navigation order. The arrow keys index this list with the current field's
     * getIndex, so each field's index must equal its position here.
     */
    List<PKEditText>                   pkEditTexts;

    private OnKeyboardActionListener   keyActionListener = new OnKeyboardActionListener() {
                                                             @Override
                                                             public void swipeUp() {
                                                             }

                                                             @Override
                                                             public void swipeRight() {
                                                             }

                                                             @Override
                                                             public void swipeLeft() {
                                                             }

                                                             @Override
                                                             public void swipeDown() {
                                                             }

                                                             @Override
                                                             public void onText(CharSequence text) {
                                                             }

                                                             @Override
                                                             public void onRelease(int primaryCode) {
                                                                 // Returns to the idle value, so onDraw no longer
                                                                 // matches this key as pressed.
                                                                 pressedKeyCode = -1000;
                                                             }

                                                             @Override
                                                             public void onPress(int primaryCode) {
                                                                 // Records the key so onDraw can pick its pressed
                                                                 // background.
                                                                 pressedKeyCode = primaryCode;
                                                             }

                                                             @Override
                                                             public void onKey(int primaryCode, int[] keyCodes) {
                                                                 if (editText != null) {
                                                                     Editable editable = editText.getText();
                                                                     // start is the text length, so insertion and
                                                                     // deletion always act at the end of the text, not at
                                                                     // the cursor.
                                                                     int start = editText.length();

                                                                     if (primaryCode == -3) {// 隐藏按钮
                                                                         PKKeyboardView.this.hide();
                                                                     } else if (primaryCode == -100) {// 添加.5
                                                                         String textStr = editable.toString();

                                                                         // Appends ".5" only to text of one or two characters
                                                                         // that has no point. For example, "7" becomes "7.5"
                                                                         // and "12" becomes "12.5", while "", "123" and "7.5"
                                                                         // are left as they are.
                                                                         if (textStr.length() > 0
                                                                                 && textStr.length() <= 2) {
                                                                             if (textStr.indexOf(".") < 0) {
                                                                                 editable.append(".5");
                                                                             }
                                                                         }
                                                                     } else if (primaryCode == 21) {// 左移光标

                                                                         // Without a field list the arrow keys do nothing.
                                                                         if (pkEditTexts != null) {
                                                                             PKEditText pkEditText = null;
                                                                             // Index 0 wraps to the last field. With three
                                                                             // fields, index 0 goes to 2 and index 2 goes to 1.
                                                                             if (editText.getIndex() > 0) {
                                                                                 pkEditText = pkEditTexts
                                                                                         .get(editText.getIndex() - 1);
                                                                             } else {
                                                                                 pkEditText = pkEditTexts
                                                                                         .get(pkEditTexts.size() - 1);
                                                                             }
                                                                             // Moves focus and retargets the keyboard, so the
                                                                             // following keys edit the new field.
                                                                             if (pkEditText != null) {
                                                                                 pkEditText.requestFocus();
                                                                                 setEditText(pkEditText);
                                                                             }

                                                                         }

                                                                     } else if (primaryCode == 22) {// 右移光标
                                                                         if (pkEditTexts != null) {
                                                                             new StringBuilder("===================size=")
                                                                                     .append(editText.getIndex())
                                                                                     .append(pkEditTexts.size());
                                                                             PKEditText pkEditText = null;
                                                                             // The last field wraps to the first. With three
                                                                             // fields, index 2 goes to 0 and index 0 goes to 1.
                                                                             if (editText.getIndex() + 1 < pkEditTexts.size()) {
                                                                                 pkEditText = pkEditTexts
                                                                                         .get(editText.getIndex() + 1);
                                                                             } else {
                                                                                 pkEditText = pkEditTexts.get(0);
                                                                             }

                                                                             if (pkEditText != null) {
                                                                                 pkEditText.requestFocus();
                                                                                 setEditText(pkEditText);
                                                                             }

                                                                         }

                                                                     } else if (primaryCode == -5) {// 删除按钮
                                                                         // When the text contains a point, two characters are
                                                                         // removed, so a trailing ".5" goes in one press. For
                                                                         // example, "7.5" becomes "7", then "7" becomes "".
                                                                         if (editable != null && editable.length() > 0) {
                                                                             if (start > 0) {
                                                                                 if (editable.toString().indexOf(".") >= 0) {
                                                                                     editable.delete(start - 2, start);
                                                                                 } else {
                                                                                     editable.delete(start - 1, start);
                                                                                 }
                                                                             }
                                                                         }
                                                                     } else {

                                                                         // 处理当前输出到第零位置
                                                                         if (editable.toString().equals("0")) {
                                                                             // A lone "0" is cleared first and start is reset to
                                                                             // 0, so typing 5 over "0" gives "5" rather than
                                                                             // "05".
                                                                             editable.delete(0, 1);
                                                                             start = 0;
                                                                         } else {
                                                                             // 默认拼接到start位置
                                                                         }

                                                                         String str = editable.toString();
                                                                         // Inserts only while the text has no point and at
                                                                         // most one character, so the whole part stops at two
                                                                         // digits: "" goes to "4", then to "42", and more
                                                                         // digits are ignored. The key code becomes the
                                                                         // character, so code 48 inserts '0'.
                                                                         if (str.indexOf(".") < 0 && str.length() <= 1) {
                                                                             editable.insert(start,
                                                                                     Character.toString((char) primaryCode));
                                                                         }
                                                                     }
                                                                 }

                                                             }
                                                         };

    boolean                            touching         = false;

    public PKKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Loads the key layout from a resource. Each key's codes[0] is what onKey receives and
        // what onDraw tests.
        this.keyboard = new Keyboard(context, 2131034112);
        this.setKeyboard(keyboard);
        this.setOnKeyboardActionListener(keyActionListener);

    }

    /**
     * Only a visible keyboard is hidden. It becomes GONE, which PKEditText's touch handler turns
     * back to VISIBLE.
     */
    public final void hide() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Draws each key entirely here without calling super.onDraw, so the backgrounds, labels and
     * icons all come from this method.
     */
    @Override
    public void onDraw(Canvas canvas) {

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // Keys with codes 48, -5, -100, 21, -3 and 22 use the two backgrounds with their roles
            // swapped compared with all other keys: what one group shows at rest, the other shows
            // while pressed.
            if (key.codes[0] == 48 || key.codes[0] == -5 || key.codes[0] == -100 || key.codes[0] == 21
                    || key.codes[0] == -3 || key.codes[0] == 22) {

                NinePatchDrawable drawable = null;
                if (key.codes[0] == pressedKeyCode) {
                    drawable = (NinePatchDrawable) getResources().getDrawable(2130837833);
                } else {
                    drawable = (NinePatchDrawable) getResources().getDrawable(2130837832);
                }
                // Each background starts 10 pixels below the key's top edge, leaving a gap between
                // rows. The cast requires both drawables to be nine-patches.
                drawable.setBounds(key.x, key.y + 10, key.x + key.width, key.y + key.height);
                drawable.draw(canvas);
            } else {

                NinePatchDrawable drawable = null;
                if (key.codes[0] == pressedKeyCode) {
                    drawable = (NinePatchDrawable) getResources().getDrawable(2130837832);
                    drawable.setBounds(key.x, key.y + 10, key.x + key.width, key.y + key.height);
                } else {
                    drawable = (NinePatchDrawable) getResources().getDrawable(2130837833);
                    drawable.setBounds(key.x, key.y + 10, key.x + key.width, key.y + key.height);
                }
                drawable.draw(canvas);

            }

            // A key with a label shows text; a key without one must have an icon, since key.icon
            // is then dereferenced.
            if (key.label != null) {

                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);
                int txtSize = (int) getResources().getDimension(2131296346);
                paint.setTextSize(txtSize);
                paint.setColor(Color.GRAY);

                Rect bounds = new Rect();
                // Only the first character is measured, so the label is centred by that
                // character's width and height.
                paint.getTextBounds(key.label.toString(), 0, 1, bounds);

                // 调整文字居中
                int textWidth = bounds.width();
                int keyWidth = key.width;
                int keyHeight = key.height;

                int x;
                int y;
                // With CENTER alignment x is the anchor at the key's middle. For a 100-wide key
                // and 20-wide text, x = 40 + 10 = 50. For an 80-high key and 30-high text, y = 25
                // + 30 = 55, the baseline.
                x = (keyWidth - textWidth) / 2 + textWidth / 2;
                y = (keyHeight - bounds.height()) / 2;
                y = y + bounds.height();
                canvas.drawText(key.label.toString(), x + key.x, key.y + y, paint);

            } else {
                // The icon is centred at its minimum size. A 100-wide key with a 40-wide icon gets
                // 30 of space on each side.
                int x = (key.width - key.icon.getMinimumWidth()) / 2;
                int y = (key.height - key.icon.getMinimumHeight()) / 2;
                key.icon.setBounds(key.x + x, key.y + y, key.x + key.width - x, key.y + key.height - y);
                key.icon.draw(canvas);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Records whether a pointer is down before the normal key handling runs; other actions
        // leave the flag unchanged.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
        return super.onTouchEvent(me);
    }

    /**
     * Sets the target field. It is called by PKEditText on touch and by the arrow keys.
     */
    public void setEditText(PKEditText pkEditText) {
        this.editText = pkEditText;
    }

    /**
     * The caller's list is stored as given, so any later change to it is seen by the arrow keys.
     */
    public void setPkEditTextList(List<PKEditText> pkEditTextList) {
        this.pkEditTexts = pkEditTextList;
    }

    public void setkeyboardListener(KeyboardListener kListener) {
        this.keyboardListener = kListener;
    }

}
