/*
 * Click handler that opens the hole selection screen unless showEndPromptIfNeeded takes over the
 * click. It passes the round's holes and hole types as the PARAMS extra. It starts the screen for
 * request code 1001, which onActivityResult matches to move the pager to the chosen hole.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.view.View;

import cn.dratavik.icard.ui.score.param.SelectHoleArgs;

final class ScoreActivity$2 implements View.OnClickListener {
    final ScoreActivity activity;

    ScoreActivity$2(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.showEndPromptIfNeeded()) {
            Intent intent = new Intent(this.activity, SelectHoleActivity.class);
            SelectHoleArgs args = new SelectHoleArgs();
            args.holes = this.activity.scoreData.holes;
            args.holeTypes = this.activity.scoreData.holeTypes;
            intent.putExtra("PARAMS", args);
            android.support.v4.app.e options = android.support.v4.app.e.a(v, v.getWidth(), v.getHeight());
            android.support.v4.app.a_2.a(this.activity, intent, 1001, options.a());
        }
    }
}
