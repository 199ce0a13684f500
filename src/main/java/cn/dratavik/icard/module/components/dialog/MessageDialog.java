/*
 * Shows a message from the dialog_message layout with one button and an optional check box. The
 * message comes from a string resource resolved at construction or from a plain string, and
 * setMessage can replace it before or after onCreate. The single button cancels the dialog and
 * then calls confirmListener, which callers assign directly to the public field.
 */
package cn.dratavik.icard.module.components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

public final class MessageDialog extends BaseDialog {
    /**
     * When set, the check box is shown according to {@link #checkVisible}.
     */
    public interface CheckListener {
    }
    /**
     * Called with no arguments after the button has already cancelled the dialog.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    TextView messageView;
    CheckBox checkBox;
    Button cancelButton;

    String message;

    boolean cancelable = true;

    Context context;

    boolean checkVisible = true;
    CheckListener checkListener;
    public ConfirmListener confirmListener;

    public MessageDialog(Context context, int resId) {
        super(context);
        this.context = context;
        this.message = context.getString(resId);
    }

    public MessageDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.message = msg;
    }

    /**
     * Before onCreate messageView is still null, so the text is only stored and is applied once
     * the views are found.
     */
    public final void setMessage(String massage) {
        this.message = massage;
        if (null != messageView) {
            messageView.setText(message);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancelable is read only here, so changing it after onCreate has no effect on this
        // dialog.
        setCancelable(cancelable);
        setContentView(R.layout.dialog_message);

        messageView = findViewById(R.id.tv_msg_content);
        checkBox = findViewById(R.id.cb_isCheck);
        cancelButton = findViewById(R.id.btn_cancel);

        if (null != message) {
            messageView.setText(message);
        }

        // Without a checkListener the check box keeps the visibility set in the layout; with one,
        // checkVisible decides, and the change listener does nothing with the new state.
        if (null != checkListener) {
            if (checkVisible) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                cancel();
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
            }
        });
    }
}
