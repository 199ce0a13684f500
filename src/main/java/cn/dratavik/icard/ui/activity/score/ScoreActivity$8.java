/*
 * Confirm button of the share prompt built in onClick for share_btn: it starts sharing the score
 * card screenshot, then closes the dialog it was created with.
 */
package cn.dratavik.icard.ui.activity.score;

import android.view.View;

import cn.dratavik.icard.widget.dialog.ConfirmDialog;

final class ScoreActivity$8 implements View.OnClickListener {
    final ScoreActivity activity;
    final ConfirmDialog dialog;

    ScoreActivity$8(ScoreActivity scoreActivity, ConfirmDialog confirmDialog) {
        this.activity = scoreActivity;
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        this.activity.shareScoreCard();
        this.dialog.dismiss();
    }
}
