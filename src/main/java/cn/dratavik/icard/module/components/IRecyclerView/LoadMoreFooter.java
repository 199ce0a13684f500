package cn.dratavik.icard.module.components.IRecyclerView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of an IRecyclerView: a spinner while loading, the error label (tap to retry) after
 * a failure, the end label when nothing more comes, and nothing when idle or hidden (or when the
 * label for the state is not set).
 */
public class LoadMoreFooter extends LinearLayout {

    public enum State {
        /** Ready: scrolling to the footer asks for the next page. */
        IDLE,
        LOADING,
        ERROR,
        /** Nothing more to load; shows the end label. */
        NO_MORE,
        /** No footer and no load-more. */
        HIDDEN
    }

    public interface RetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView labelView;
    private State state = State.HIDDEN;
    String errorLabel;
    String endLabel;
    RetryListener retryListener;

    public LoadMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(labelView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == State.ERROR && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        setState(State.HIDDEN);
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.LOADING ? VISIBLE : GONE);
        String label = state == State.ERROR ? errorLabel : state == State.NO_MORE ? endLabel : null;
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        setVisibility(state == State.LOADING || !TextUtils.isEmpty(label) ? VISIBLE : GONE);
    }
}
