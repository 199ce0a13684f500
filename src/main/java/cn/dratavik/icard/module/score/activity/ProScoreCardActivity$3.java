package cn.dratavik.icard.module.score.activity;

import android.view.View;

final class ProScoreCardActivity$3 implements View.OnClickListener {
    final ProScoreCardActivity this$0;

    ProScoreCardActivity$3(ProScoreCardActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Confirming the end dialog returns result 1 and closes the screen.
     */
    @Override
    public final void onClick(View v) {
        this.this$0.setResult(1);
        this.this$0.finish();
        this.this$0.endDialog.dismiss();
    }
}
