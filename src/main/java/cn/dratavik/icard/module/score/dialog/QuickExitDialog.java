/*
 * Quick-exit confirmation for scoring: a tap on the save-and-quit row is passed to the listener
 * given at construction, and then the dialog closes.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * 记分快速退出弹窗
 */
public final class QuickExitDialog extends BaseDialog implements View.OnClickListener {

    Context context;
    View.OnClickListener confirmListener;

    public QuickExitDialog(Context context, View.OnClickListener listener) {
        super(context);

        this.context = context;
        confirmListener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.rl_save_quit) {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        }
        // Runs for every tap, so the dialog closes even when the listener is null.
        dismiss();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_score_quick_exit);
        this.findViewById(R.id.rl_save_quit).setOnClickListener(this);
    }
}
