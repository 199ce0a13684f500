/*
 * Loading dialog shown while scoring restarts, with a go-home button that calls showMessage on the
 * ProgressView held in listener.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.module.score.view.ProgressView;

/**
 * 重新记分的加载弹窗
 */
public final class RestartLoadingDialog extends BaseDialog implements
        View.OnClickListener {

    public ProgressView listener;

    public RestartLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public final void onClick(View v) {
        // This tap never dismisses the dialog, and it does nothing while listener is null.
        if (v.getId() == R.id.btn_go_home && listener != null) {
            listener.showMessage();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restart_loading);

        findViewById(R.id.btn_go_home).setOnClickListener(this);
    }
}
