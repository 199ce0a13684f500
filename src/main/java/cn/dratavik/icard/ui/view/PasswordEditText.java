/*
 * A password field with a show-password checkbox: it inflates a layout holding an EditText and a
 * CheckBox into this RelativeLayout and wires the checkbox to switch the text between masked and
 * plain display. After each switch the cursor is moved to the end of the text.
 */
package cn.dratavik.icard.ui.view;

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

/**
 *
 * Description:带可见密码选项的输入框
 *
 */
public class PasswordEditText extends RelativeLayout{
    
    CheckBox showPasswordCheck;
    
    EditText passwordEdit;    
    

    public PasswordEditText(Context context) {
        super(context);
        initView(context,null);        
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Builds the children for every constructor, so passwordEdit and showPasswordCheck are always
     * set and getText can read it.
     */
    private void initView(Context context, AttributeSet attrs) { 

        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root attaches the children directly under this layout, so
            // the findViewById calls below only succeed because this step runs first.
            inflater.inflate(R.layout.part_password_edittext, this);
            passwordEdit = (EditText) findViewById(R.id.edit_password);
            showPasswordCheck = (CheckBox) findViewById(R.id.check_show_password);
            showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    // Checked shows the characters as typed, and unchecked masks them again.
                    if (isChecked) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());                         
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // The transformation change is applied here before the cursor is moved,
                    // because changing it can disturb the current selection.
                    passwordEdit.postInvalidate();
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence = passwordEdit.getText();
                    // Selection.setSelection needs a Spannable, so other text types keep their
                    // cursor; with six characters the cursor goes to offset 6.
                    if (charSequence instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence;
                        Selection.setSelection(spanText, charSequence.length());
                    }
                }
            });
        }
    }
    
    /**
     * Returns the field's current Editable instead of a String, so callers read whatever has been
     * typed at call time.
     */
    public Editable getText(){
        return passwordEdit.getText();
    }
}
