/*
 * Confirmation dialog with either one button or a left/right pair, configured through public
 * fields the caller sets before showing it. onCreate inflates the layout and sets default labels;
 * onStart, which runs on every show, applies the title, content and any custom labels and chooses
 * the button layout from singleMode. onClick routes each tap to the matching listener, and each
 * listener defaults to a plain dismiss.
 */
package cn.dratavik.icard.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.icard.R;

public final class MessageDialog extends BaseDialog implements OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button singleButton;
    private Button leftButton;
    private Button rightButton;
    public String title;
    public String content;
    public String leftButtonText;
    public String rightButtonText;
    public String singleButtonText;
    public boolean singleMode = false;
    private View.OnClickListener singleClickListener;
    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;

    public MessageDialog(final Context context, final String title, final String content) {
        this(context, title, content, false);
    }

    public MessageDialog(final Context context, final String title, final String content, final boolean singleMode) {
        super(context);
        // dismissListener is a field initializer, which runs before this constructor body, so all
        // three listeners start non-null.
        singleClickListener = dismissListener;
        leftClickListener = dismissListener;
        rightClickListener = dismissListener;
        this.title = title;
        this.content = content;
        this.singleMode = singleMode;
    }

    private void bindButton(final Button button, final String text) {
        // Empty text keeps the default label set in onCreate; the click handler is bound again on
        // each show.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_single:
                // The single and left buttons dismiss before calling their listener, so a
                // replacement listener still closes the dialog.
                dismiss();
                if (singleClickListener != null) {
                    singleClickListener.onClick(v);
                    return;
                }
                return;
            case R.id.btn_left:
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                    return;
                }
                return;
            case R.id.btn_right:
                // The right button does not dismiss by itself, so a custom right listener must
                // call dismiss if the dialog should close.
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                    return;
                }
                return;
            default:
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike LoadingDialog, this dialog closes when the user taps outside it.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_standard);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        singleButton = findViewById(R.id.btn_single);
        singleButton.setText(R.string.i_know);
        singleButton.setTypeface(Typeface.DEFAULT_BOLD);
        leftButton = findViewById(R.id.btn_left);
        leftButton.setText(R.string.cancel);
        rightButton = findViewById(R.id.btn_right);
        rightButton.setText(R.string.confirm);
        rightButton.setTypeface(Typeface.DEFAULT_BOLD);
        if (singleMode) {
            findViewById(R.id.linear_double).setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // An empty title removes the title view from the layout rather than leaving a blank
            // line.
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // singleMode is read again on each show, so changing it between shows switches the button
        // layout.
        if (singleMode) {
            findViewById(R.id.linear_double).setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            bindButton(singleButton, singleButtonText);
        } else {
            findViewById(R.id.linear_double).setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            bindButton(leftButton, leftButtonText);
            bindButton(rightButton, rightButtonText);
        }
    }

    /**
     * Shared default for all three click listeners.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dismiss();
        }
    };
}
