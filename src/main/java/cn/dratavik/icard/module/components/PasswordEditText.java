/*
 * Wraps a password EditText and a show-password CheckBox in one RelativeLayout. Toggling the box
 * switches the field between masked and plain text and moves the cursor to the end; getText
 * exposes the field's live Editable.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.dratavik.icard.R;

public class PasswordEditText extends RelativeLayout {
    EditText passwordEdit;
    CheckBox showPasswordBox;
    public PasswordEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Child views are inflated for every constructor, so passwordEdit is always set
        // and getText can read it.
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.password_edite_text_layout, this);
            passwordEdit = findViewById(R.id.et_password);
            showPasswordBox = findViewById(R.id.cb_password_show_but);
            showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checked shows the characters as typed, and unchecked masks them again.
                    if (isChecked) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // 光标的位置问题，设置光标在最后。
                    passwordEdit.postInvalidate();
                    // The selection is set to the text length, so for abc the cursor lands at 3,
                    // after the last character. The instanceof check skips the move when the
                    // Editable is not Spannable.
                    Editable etable = passwordEdit.getText();
                    if (etable instanceof Spannable) {
                        Selection.setSelection((Spannable) etable, etable.length());
                    }
                }


            });
        }
    }

    /**
     * Returns the inner field's Editable itself, so edits made through it change the displayed
     * text.
     */
    public Editable getText() {
        return passwordEdit.getText();
    }
}
