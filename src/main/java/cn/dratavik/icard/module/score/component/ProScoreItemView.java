/*
 * A horizontal score stepper built in code inside one RelativeLayout: a title on the left, the
 * score in the centre, and subtract and add image buttons on the right. The constructor reads the
 * title, first-step value, starting score, bold flag and min/max range from XML attributes, then
 * wires the two click handlers. The score exists only as the text of the centre TextView, so every
 * handler, setter and getter parses it back. Each change re-checks which button may be enabled.
 * Clicks notify the registered ScoreChangeListener, while setScore changes the value and button
 * states without notifying.
 */
package cn.dratavik.icard.module.score.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.util.view.ViewIds;

public class ProScoreItemView extends RelativeLayout {

    private TextView titleView;
    private TextView scoreView;
    private ImageView addButton;
    private ImageView subtractButton;

    /**
     * Inclusive bounds: subtract is disabled at or below minScore, and add is disabled at or above
     * maxScore.
     */
    private int minScore;
    private int maxScore;
    private int spanScore = 0; // 初始加分

    /**
     * Static, so every construction overwrites it with 40dp in pixels for its own context, and all
     * instances share the last value computed.
     */
    public static int dipSize40;

    private int defaultScore = 0;
    private String title;
    private boolean boldText = false;
    private boolean defaultEnabled = true;

    private ScoreChangeListener scoreChangeListener;

    public ProScoreItemView(Context context) {
        this(context, null);
    }

    public ProScoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dipSize40 = AndroidUtils.dpToPx(context, 40.0F);

        // Values are fetched by position in the ScoreItem styleable, so indices 0 to 5 must follow
        // that styleable's declared attribute order; recycle() must come after the last read.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ScoreItem, defStyleAttr, 0);
        title = arr.getString(0);
        // With no attribute the first step from zero is 1, which behaves the same as a plain
        // increment.
        spanScore = arr.getInt(1, 1);
        defaultScore = arr.getInt(2, 0);
        boldText = arr.getBoolean(3, false);
        minScore = arr.getInteger(4, 0);
        // Without a max attribute the upper bound is Integer.MAX_VALUE, so in practice only
        // minScore limits the stepper.
        maxScore = arr.getInteger(5, Integer.MAX_VALUE);
        arr.recycle();

        titleView = new TextView(context);
        scoreView = new TextView(context);
        addButton = new ImageView(context);
        subtractButton = new ImageView(context);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Below API 23 only the Context-taking setTextAppearance exists, hence the version branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(R.style.item_text);
        } else {
            titleView.setTextAppearance(context, R.style.item_text);
        }

        titleView.getPaint().setFakeBoldText(boldText);
        titleView.setLayoutParams(titleParams);
        titleView.setText(title);

        RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scoreView.getPaint().setFakeBoldText(true);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        scoreView.setTextColor(getResources().getColor(R.color.pro_score_main_color));
        scoreView.setLayoutParams(scoreParams);
        // The score is stored only as this text; getScore, both setters and both click handlers
        // parse it with Integer.parseInt, so it must always hold a plain integer string.
        scoreView.setText("" + defaultScore);

        RelativeLayout.LayoutParams addButtonParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 35.0F), AndroidUtils.dpToPx(context, 35.0F));
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addButton.setImageResource(R.drawable.add_selector);
        addButton.setLayoutParams(addButtonParams);
        // The add button needs an id before the subtract button can be placed LEFT_OF it; ViewIds
        // supplies one at runtime.
        addButton.setId(ViewIds.generateId());

        RelativeLayout.LayoutParams subtractParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 35.0F), AndroidUtils.dpToPx(context, 35.0F));
        subtractParams.addRule(RelativeLayout.CENTER_VERTICAL);
        subtractParams.rightMargin = AndroidUtils.dpToPx(context, 10.0F);
        subtractParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
        subtractButton.setImageResource(R.drawable.subtract_selector);
        subtractButton.setLayoutParams(subtractParams);


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while add is disabled, so this handler does nothing once the score
                // has reached maxScore.
                boolean canClick = addButton.isEnabled();
                if (!canClick) {
                    return;
                }

                int currentScore = Integer.parseInt(scoreView.getText().toString());
                // The first step from zero jumps to spanScore instead of 1: with spanScore 3, a
                // score of 0 becomes 3, and the next click turns 3 into 4. A spanScore of 0 or
                // less falls back to the plain increment.
                if (currentScore == 0 && spanScore > 0) {
                    scoreView.setText("" + spanScore);
                } else {
                    scoreView.setText("" + (currentScore + 1));
                }
                // Re-read from the text so the checks below see the value just shown, whichever
                // branch set it.
                currentScore = Integer.parseInt(scoreView.getText().toString());
                if (currentScore > minScore) {
                    setSubtractEnable(true);
                }
                if (currentScore >= maxScore) {
                    setAddEnable(false);
                }

                if (scoreChangeListener != null) {
                    scoreChangeListener.onScoreChanged(ProScoreItemView.this);
                }
            }
        });

        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentScore = Integer.parseInt(scoreView.getText().toString());
                // At or below minScore a click changes nothing: the text stays, no button changes,
                // and the listener is not called.
                if (currentScore > minScore) {
                    int ramainScore = currentScore - 1;
                    scoreView.setText(String.valueOf(ramainScore));
                    // For example, going from 5 to 4 with minScore 4 disables subtract; add is
                    // re-enabled whenever the new value is under maxScore.
                    if (ramainScore <= minScore) {
                        setSubtractEnable(false);
                    }
                    if (ramainScore < maxScore) {
                        setAddEnable(true);
                    }

                    if (scoreChangeListener != null) {
                        scoreChangeListener.onScoreChanged(ProScoreItemView.this);
                    }
                }
            }
        });


        // Initial button states follow the same inclusive bounds that setScore applies, using the
        // attribute default.
        if (defaultScore <= minScore) {
            subtractButton.setEnabled(false);
        }
        // Add starts disabled when the default is already at or above the maximum.
        if (defaultScore >= maxScore) {
            addButton.setEnabled(false);
        }

        addView(titleView);
        addView(scoreView);
        addView(addButton);
        addView(subtractButton);
    }

    /**
     * Parses the displayed text; the minScore fallback applies only when scoreView is null, and
     * the constructor always assigns it.
     */
    public int getScore() {
        if (scoreView != null) {
            return Integer.parseInt(scoreView.getText().toString());
        } else {
            return minScore;
        }
    }

    /**
     * Disabling is unconditional, but enabling is ignored while the shown score is at or above
     * maxScore, so a caller cannot reopen add at the top of the range.
     */
    public void setAddEnable(boolean enabled) {
        if (addButton != null && scoreView != null) {
            int score = Integer.parseInt(scoreView.getText().toString());
            if (enabled){
                if (score < maxScore) {
                    addButton.setEnabled(enabled);
                }
            }else {
                addButton.setEnabled(enabled);
            }
        }
    }

    /**
     * 初始加分
     */
    public void setInitSpanScore(int score) {
        // Takes effect on the next add click that starts from zero; the score currently shown is
        // not changed.
        spanScore = score;
    }

    public void setOnScoreChangeListener(ScoreChangeListener listener) {
        scoreChangeListener = listener;
    }

    /**
     * Sets the value and recomputes both buttons directly. Unlike the click handlers, it does not
     * call the ScoreChangeListener and does not clamp score to the range.
     */
    public void setScore(int score) {
        if (scoreView != null) {
            scoreView.setText(String.valueOf(score));
            if (score <= minScore) {
                subtractButton.setEnabled(false);
            } else {
                subtractButton.setEnabled(true);
            }

            if (score >= maxScore) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
    }

    /**
     * Mirrors setAddEnable: disabling always applies, but enabling applies only while the score is
     * above minScore.
     */
    public void setSubtractEnable(boolean enabled) {
        if (subtractButton != null && scoreView != null) {
            int score = Integer.parseInt(scoreView.getText().toString());
            if (enabled){
                if (score > minScore) {
                    subtractButton.setEnabled(enabled);
                }
            }else {
                subtractButton.setEnabled(enabled);
            }
        }
    }

    public interface ScoreChangeListener {
        /**
         * Receives the item view itself, so one listener can serve several items and cast the view
         * back to read getScore().
         */
        public void onScoreChanged(View val);
    }
}
