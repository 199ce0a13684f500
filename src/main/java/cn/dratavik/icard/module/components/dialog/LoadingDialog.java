/*
 * Dialog whose only content is a ProgressBar built in code; once the window is attached, its
 * background is replaced with the app's transparent colour so only the spinner shows.
 */
package cn.dratavik.icard.module.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import cn.dratavik.icard.R;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        ColorDrawable drawable = new ColorDrawable(getContext().getResources().getColor(R.color.transparent));
        window.setBackgroundDrawable(drawable);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the dialog's context, so the spinner takes that context's theme.
        ProgressBar progressBar = new ProgressBar(getContext());
        setContentView(progressBar);
    }
}
