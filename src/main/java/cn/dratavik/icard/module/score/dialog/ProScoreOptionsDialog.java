/*
 * Drop-down options menu for PRO scoring, with an end-score action and a cancel button. showAt
 * places the window near the top-right, offset from an anchor view, before showing it. onClick
 * forwards the end-score tap to listener and dismisses on every tap.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * PRO记分下的功能弹窗
 */
public final class ProScoreOptionsDialog extends BaseDialog implements
        View.OnClickListener {

    public EndScoreListener listener;

    public ProScoreOptionsDialog(Context context) {
        super(context);
    }

    public final void showAt(View v) {
        // Does nothing while the menu is already showing; a null anchor shows the dialog at its
        // default position.
        if (!isShowing()) {
            if (v != null) {
                Window window = getWindow();
                // With RIGHT gravity, attributes.x counts from the right screen edge, so x = the
                // anchor's right margin + half its width. For example, a 16px margin and a 96px
                // width give 64px. y is fixed at 50dp, which is 100px at density 2.
                window.setGravity(Gravity.TOP | Gravity.RIGHT);
                WindowManager.LayoutParams attributes = window.getAttributes();
                ViewGroup.LayoutParams anchorParams = v.getLayoutParams();
                // Copying into MarginLayoutParams gives zero margins when the anchor's params
                // carry none.
                ViewGroup.MarginLayoutParams layoutParams =
                        anchorParams instanceof ViewGroup.MarginLayoutParams
                                ? new ViewGroup.MarginLayoutParams(
                                        (ViewGroup.MarginLayoutParams) anchorParams)
                                : new ViewGroup.MarginLayoutParams(anchorParams);
                int width = v.getWidth() / 2;
                int horizontalMargin = layoutParams.rightMargin + width;
                attributes.x = horizontalMargin;
                int verticalMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 50,
                        v.getResources().getDisplayMetrics());
                attributes.y = verticalMargin;
                window.setAttributes(attributes);
            }
            show();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        window.setWindowAnimations(R.style.TopLeftZoomAnimation);
    }

    @Override
    public final void onClick(View v) {
        // Without a listener, any tap just closes the menu. With one, only the end-score button
        // triggers it, and cancel just closes the menu.
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.btn_end_score: {
                    listener.onEndScore();
                    break;
                }
            }
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pro_score_options);

        findViewById(R.id.btn_end_score).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public interface EndScoreListener {

        void onEndScore();
    }
}
