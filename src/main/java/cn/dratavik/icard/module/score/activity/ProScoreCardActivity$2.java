package cn.dratavik.icard.module.score.activity;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.dialog.ProScoreOptionsDialog;

final class ProScoreCardActivity$2 implements ProScoreOptionsDialog.EndScoreListener {
    final ProScoreCardActivity this$0;

    ProScoreCardActivity$2(ProScoreCardActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Fills score_end_content with this player's completed count, turned into a string, then shows
     * the end dialog.
     */
    @Override
    public final void onEndScore() {
        String endContent = this.this$0.getString(R.string.score_end_content,
                "" + this.this$0.scoreParams.getCompletedCount(this.this$0.scoreParams.getPlayerId()));
        this.this$0.endDialog.content = endContent;
        this.this$0.endDialog.show();
    }
}
