/*
 * Confirm button of the result dialog: it closes the dialog and opens the score card screen with
 * request code 1002. scoreCardShown blocks a second launch until a 1000 result resets it.
 */
package cn.dratavik.icard.ui.activity.score;

import android.view.View;

final class ScoreActivity$5 implements View.OnClickListener {
    final ScoreActivity activity;

    ScoreActivity$5(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.confirmDialog.dismiss();
        if (!this.activity.scoreCardShown) {
            this.activity.startActivityForResult(this.activity.createScoreCardIntent(), 1002);
            this.activity.scoreCardShown = true;
        }
    }
}
