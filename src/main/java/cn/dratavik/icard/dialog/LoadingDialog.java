/*
 * Progress dialog showing the dialog_wait layout with an optional message. Tapping outside does
 * not dismiss it. The message is applied in onStart, so a value assigned to the public field
 * between shows takes effect on the next show.
 */
package cn.dratavik.icard.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.dratavik.icard.R;

public final class LoadingDialog extends BaseDialog {
    private TextView loadingView;
    public String message;

    public LoadingDialog(final Context context) {
        // A null message keeps the layout's default text.
        this(context, null);
    }

    public LoadingDialog(final Context context, final int resId) {
        this(context, context.getString(resId));
    }

    private LoadingDialog(final Context context, final String message) {
        super(context);
        this.message = message;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        loadingView = findViewById(R.id.tv_loading);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(message)) {
            loadingView.setText(message);
        }
    }
}
