/*
 * Compound view made of a checkbox and a text label. The label shows one of two strings, chosen by
 * the checked state. Both strings can come from XML attributes or from the setters, and every path
 * that changes the state or the strings reapplies the same rule. The checkbox listener then passes
 * the new state on to an optional OnSwitchCheckedListener.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;

/**
 * 开关控件
 * <p>
 * 此类描述的是：独立开关
 */
public class PKConfigSwitch extends RelativeLayout {

    CheckBox                 checkBox;

    TextView                 textView;

    /**
     * Label for the unchecked state. When it is null or empty, the label keeps its previous text
     * instead of being cleared.
     */
    String                   noCheckedText;

    /**
     * Label for the checked state, with the same null-or-empty rule as noCheckedText.
     */
    String                   checkedText;

    /**
     * Optional listener, called on every checkbox change after the label has been updated.
     */
    OnSwitchCheckedListener checkedChangeListener;

    public PKConfigSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public PKConfigSwitch(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);

    }

    public PKConfigSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Label texts and the optional checkbox background come from the PKSwitch styleable, at
     * indexes 0, 1 and 2, when attrs is non-null. Without attrs the texts stay null and the
     * layout's own background is kept.
     */
    private void init(Context context, AttributeSet attrs) {

        int resourceId = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PKSwitch);
            noCheckedText = typedArray.getString(0);
            checkedText = typedArray.getString(1);
            resourceId = typedArray.getResourceId(2, 0);
            typedArray.recycle();
        }

        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the layout straight into this RelativeLayout, so the label and checkbox
            // looked up next are its children. The lookups must come after this call.
            inflater.inflate(2130903206, this);

            textView = (TextView) findViewById(R.id.pk_switch_view);
            checkBox = (CheckBox) findViewById(R.id.pk_switch_checkbox);
            if (resourceId > 0) {
                checkBox.setBackgroundResource(resourceId);
            }

            // Sets the first label from the checkbox's inflated state. For example, checked with
            // checkedText "On" shows "On", but checked with an empty checkedText leaves whatever
            // text the layout gave the label.
            if (checkBox.isChecked()) {
                if (checkedText != null && checkedText.length() > 0) {
                    textView.setText(checkedText);
                }
            } else {
                if (noCheckedText != null && noCheckedText.length() > 0) {
                    textView.setText(noCheckedText);
                }
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        if (checkedText != null && checkedText.length() > 0) {
                            textView.setText(checkedText);
                        }
                    } else {
                        if (noCheckedText != null && noCheckedText.length() > 0) {
                            textView.setText(noCheckedText);
                        }
                    }

                    // Forwards after the label update, so a listener that reads the label sees the
                    // new text.
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onSwitchChecked(isChecked);
                    }

                }
            });

        }
    }

    /**
     * Goes through the checkbox, so its change listener updates the label and notifies
     * checkedChangeListener just as a tap does. Setting the state the checkbox already has does
     * not fire the listener.
     */
    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    /**
     * Stores the text and reapplies the label rule at once. While the box is unchecked the label
     * keeps showing noCheckedText, so the new text appears only after the next check.
     */
    public void setCheckedText(String text) {
        this.checkedText = text;

        if (checkBox.isChecked()) {
            if (checkedText != null && checkedText.length() > 0) {
                textView.setText(checkedText);
            }
        } else {
            if (noCheckedText != null && noCheckedText.length() > 0) {
                textView.setText(noCheckedText);
            }
        }
    }

    /**
     * Counterpart of setCheckedText for the unchecked text. It takes effect at once only while the
     * box is unchecked.
     */
    public void setNoCheckedText(String text) {
        this.noCheckedText = text;
        if (checkBox.isChecked()) {
            if (checkedText != null && checkedText.length() > 0) {
                textView.setText(checkedText);
            }
        } else {
            if (noCheckedText != null && noCheckedText.length() > 0) {
                textView.setText(noCheckedText);
            }
        }
    }

    public void setOnCheckedChangeListener(OnSwitchCheckedListener listener) {
        this.checkedChangeListener = listener;
    }

}
