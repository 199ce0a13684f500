/*
 * Shows a two-button prompt from the dialog_bound_telenumber layout and reports the tapped button
 * to a ChoiceListener as 1 for bt_continue_binding or 2 for bt_continue_back, then dismisses
 * itself; with no listener set, either button only dismisses.
 */
package cn.dratavik.icard.module.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

public final class BindPromptDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Assigned by the caller after construction; left null, taps report nothing.
     */
    public ChoiceListener listener;

    public BindPromptDialog(Context context) {
        super(context);
    }

    public interface ChoiceListener {
        public void onChoose(int dialogBtn);
    }

    @Override
    public final void onClick(final View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        // Only the two buttons registered in onCreate reach here, so exactly one choice is
        // reported before the dismiss below.
        switch (v.getId()) {
            case R.id.bt_continue_binding:
                listener.onChoose(1);
                break;

            case R.id.bt_continue_back:
                listener.onChoose(2);
                break;
        }

        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bound_telenumber);
        findViewById(R.id.bt_continue_binding).setOnClickListener(this);
        findViewById(R.id.bt_continue_back).setOnClickListener(this);
    }
}
