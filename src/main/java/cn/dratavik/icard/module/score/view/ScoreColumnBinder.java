/*
 * Binds each player column of a ScoreHorizontalView to the per-player scores of one hole held in
 * holeScoreInfo, which must be set before any update runs. Every column shows either a text score
 * with a border image or a NumberPicker. A tap on the text or border puts that column into picker
 * mode, and resets every other column to text mode. Score edits, including the par value filled in
 * on a first tap, are written into the ScoreInfo objects and recorded in changedScores.
 */
package cn.dratavik.icard.module.score.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

public final class ScoreColumnBinder {
    /**
     * Source of the per-column views; updateColumn and the listeners look up a column's views by
     * the same index as the score list.
     */
    public ScoreHorizontalView view;

    /**
     * Scores are read by column index, so its score list needs at least view.getColumn() entries.
     */
    public HoleScoreInfo holeScoreInfo;

    /**
     * Collects each ScoreInfo edited by a tap or a picker change; contains() is checked before
     * adding, so an entry that is already present is not added again, and nothing here clears the
     * list.
     */
    public ArrayList<ScoreInfo> changedScores = new ArrayList<>();

    public ScoreColumnBinder(ScoreHorizontalView scoreHorizontalView) {
        this.view = scoreHorizontalView;
    }

    /**
     * Puts every column back into text mode, for example after holeScoreInfo has been replaced.
     */
    public final void resetAll() {
        int column = view.getColumn();
        for (int i = 0; i < column; i++) {
            updateColumn(i, false);
        }
    }

    public final void setColumn(int column) {
        view.setColumn(column);
    }

    /**
     * With isClicked true the column shows the picker, if it has a score; with false it shows the
     * text score, or the placeholder string when the score is 0, which stands for no score yet.
     */
    final void updateColumn(int index, boolean isClicked) {
        final ScoreInfo scoreInfo = holeScoreInfo.getScoreInfos().get(index);
        TextView defaultScore = view.getDefaultScoreViews().get(index);
        ImageView scoreBorder = view.getScoreBorderView(index);
        NumberPicker scorePicker;
        if (index < view.getChildCount()) {
            scorePicker = view.scorePickerViews.get(index);
        } else {
            scorePicker = null;
        }
        if (scoreInfo.getScore() != 0) {
            if (isClicked) {
                defaultScore.setVisibility(View.GONE);
                defaultScore.setVisibility(View.GONE);
                scorePicker.setVisibility(View.VISIBLE);
                int score;
                // The picker starts at the stored score, or at par when the entry is null or 0.
                ScoreInfo info = holeScoreInfo.getScoreInfos().get(index);
                if (info != null && info.getScore() != 0) {
                    score = info.getScore();
                } else {
                    score = holeScoreInfo.getPar();
                }
                scorePicker.setValue(score);
                // The listener is attached only in picker mode; text mode sets it to null, so only
                // the visible picker writes scores.
                scorePicker.setOnValueChangedListener(pickerChangeListener);
            } else {
                defaultScore.setText("" + scoreInfo.getScore());
                defaultScore.setVisibility(View.VISIBLE);
                scoreBorder.setVisibility(View.VISIBLE);
                scorePicker.setVisibility(View.GONE);
                scorePicker.setOnValueChangedListener(null);
            }
            defaultScore.setOnClickListener(scoreClickListener);
            scoreBorder.setOnClickListener(scoreClickListener);
        } else {
            // A score of 0 shows the default placeholder text rather than "0", and stays tappable
            // so a score can be entered.
            defaultScore.setText(R.string.default_score);
            defaultScore.setVisibility(View.VISIBLE);
            defaultScore.setOnClickListener(scoreClickListener);
            scoreBorder.setVisibility(View.VISIBLE);
            scoreBorder.setOnClickListener(scoreClickListener);
            scorePicker.setVisibility(View.GONE);
            scorePicker.setOnValueChangedListener(null);
        }
        // The border is hidden for the tapped column in both branches, so the picker stands
        // without a frame.
        if (isClicked) {
            scoreBorder.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener is set on both the text views and the border images, so the column
            // index is found in whichever list holds the clicked view.
            int index;
            if (v instanceof TextView) {
                index = view.getDefaultScoreViews().indexOf((TextView) v);
            } else {
                index = view.getScoreBorderViews().indexOf((ImageView) v);
            }
            ScoreInfo info = holeScoreInfo.getScoreInfos().get(index);
            // A first tap on an empty column seeds it with par: with par 4 and score 0, the score
            // becomes 4, is recorded as changed, and the picker then opens at 4.
            if (info.getScore() == 0) {
                info.setScore(holeScoreInfo.getPar());
                if (!changedScores.contains(info)) {
                    changedScores.add(info);
                }
            }

            // Refreshing all columns closes any picker left open in another column.
            int column = view.getColumn();
            for (int i = 0; i < column; i++) {
                if (i == index) {
                    updateColumn(i, true);
                } else {
                    updateColumn(i, false);
                }
            }
        }
    };

    private NumberPicker.OnValueChangeListener pickerChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker view, int oldVal, int newVal) {
            // The parameter named view shadows the field, so the outer instance is named
            // explicitly to find which column's picker fired.
            int index = ScoreColumnBinder.this.view.getScorePickerViews().indexOf(view);
            ScoreInfo info = holeScoreInfo.getScoreInfos().get(index);
            // A value equal to the stored score is ignored, so it does not mark the score as
            // changed.
            if (info.getScore() != newVal) {
                info.setScore(newVal);
                if (!changedScores.contains(info)) {
                    changedScores.add(info);
                }
            }
        }
    };

    // type 0 fills the nickname views, type 1 loads the avatar images
    public final void bindColumnData(List<String> columnData, int type) {
        // A null list changes nothing, and so does a type other than 0 or 1; otherwise columnData
        // needs one entry per column.
        if (columnData != null) {
            int column = view.getColumn();
            for (int i = 0; i < column; i++) {
                if (type == 0) {
                    String nickname = columnData.get(i);
                    // Columns past the view's child count get no nickname.
                    if (i < view.getChildCount()) {
                        view.nicknameViews.get(i).setText(nickname);
                    }
                } else if (type == 1) {
                    String avatarUrl = columnData.get(i);
                    // Past the child count a null target is passed; otherwise the default portrait
                    // drawable is supplied along with the URL.
                    ImageLoader.displayImage(avatarUrl, i < view.getChildCount() ? view.portraitViews.get(i) : null,
                            R.drawable.user_head_portrait, 0);
                }
            }
        }
    }
}
