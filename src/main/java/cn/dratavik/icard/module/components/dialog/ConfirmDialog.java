/*
 * Shows a message with cancel and confirm buttons from the dialog_affirm layout and sends each tap
 * to an optional Callback. The constructor stores the message and the confirm callback. onCreate
 * applies the stored texts and the cancelable flag to the inflated views, and onClick tells the
 * two buttons apart by view id. Either button cancels the dialog before its callback runs.
 */
package cn.dratavik.icard.module.components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * 普通弹窗
 * 
 */
public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Invoked with no arguments, after the tapped button has already cancelled the dialog.
     */
    public static interface Callback {
        public void onAction();
    }

    String message;
    String cancelText;
    String confirmText;
    Callback cancelListener;
    Callback confirmListener;
    boolean cancelable = true;

    Context context;

    public ConfirmDialog(Context context, String message, Callback confirmListener) {
        super(context);
        this.context = context;
        this.cancelListener = null;
        this.confirmListener = confirmListener;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // Both branches call cancel() first, so a callback always runs with the dialog already
        // cancelled; a null callback just closes it.
        if (v.getId() == R.id.btn_cancel) {
            cancel();
            if (null != cancelListener) {
                cancelListener.onAction();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            cancel();
            if (null != confirmListener) {
                confirmListener.onAction();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_affirm);

        setCancelable(cancelable);

        TextView tv_msg_content = findViewById(R.id.tv_msg_content);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_confirm = findViewById(R.id.btn_confirm);

        // A null or empty message sets the text view to GONE, so it takes no space in the layout.
        if (null != message && !message.equals("")) {
            tv_msg_content.setText(message);
        } else {
            tv_msg_content.setVisibility(View.GONE);
        }

        // Null or empty button texts leave the text defined in the layout.
        if (null != cancelText && !cancelText.equals("")) {
            btn_cancel.setText(cancelText);
        }

        if (null != confirmText && !confirmText.equals("")) {
            btn_confirm.setText(confirmText);
        }

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }
}
