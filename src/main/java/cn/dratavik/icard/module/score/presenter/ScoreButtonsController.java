/*
 * Links four ProScoreItemView counters: the total and the push, bunker and penalty counts. The
 * controller registers itself as the change listener of all four, and any change calls
 * refreshState(true). refreshState reports a hint to scoreListener and turns the plus and minus
 * buttons on or off, so the three part counts cannot grow past the total.
 */
package cn.dratavik.icard.module.score.presenter;

import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.component.ProScoreItemView;

public final class ScoreButtonsController implements ProScoreItemView.ScoreChangeListener {
    /**
     * 总分数字阀值
     */
    public int threshold;

    private ProScoreItemView totalView;
    private ProScoreItemView pushView;
    private ProScoreItemView bunkerView;
    private ProScoreItemView penaltyView;

    /**
     * Must be set before any score changes, because refreshState(true) calls it without a null
     * check.
     */
    public ScoreChangeListener scoreListener;

    /**
     * 全部Score按钮的构造函数。
     */
    public ScoreButtonsController(ProScoreItemView totalView, ProScoreItemView pushView,
                                  ProScoreItemView bunkerView, ProScoreItemView penaltyView) {
        this.totalView = totalView;
        this.pushView = pushView;
        this.bunkerView = bunkerView;
        this.penaltyView = penaltyView;

        this.totalView.setOnScoreChangeListener(this);
        this.pushView.setOnScoreChangeListener(this);
        this.bunkerView.setOnScoreChangeListener(this);
        this.penaltyView.setOnScoreChangeListener(this);
    }

    /**
     * 设置推杆、沙坑、处罚的加号是否可用。
     */
    private void setAddButtonsEnabled(boolean enable) {
        pushView.setAddEnable(enable);
        bunkerView.setAddEnable(enable);
        penaltyView.setAddEnable(enable);
    }

    /**
     * 设置总分的减号是否可用。
     */
    private void setTotalSubtractEnabled(boolean enable) {
        totalView.setSubtractEnable(enable);
    }

    @Override
    public void onScoreChanged(View view) {
        // Only these four ids trigger a refresh, and they are the four views registered in the
        // constructor.
        switch (view.getId()) {
            case R.id.total_score:
            case R.id.push_score:
            case R.id.bunker_score:
            case R.id.penalty_score:
                refreshState(true);
                break;
        }
    }

    /**
     * 刷新全部Score按钮的状态。
     */
    public void refreshState(boolean scoreChanged) {
        int total = totalView.getScore();
        int push = pushView.getScore();
        int bunker = bunkerView.getScore();
        int penalty = penaltyView.getScore();

        if (scoreChanged) {
            // With threshold 4: a total of 5 gives HINT_LOW; a total of 4 with push 1 gives
            // HINT_LOW because 1 < 2; a total of 4 with push 2 gives HINT_HIGH.
            if (total > threshold || push < threshold - 2) {
                scoreListener.onScoreChanged(ScoreHint.HINT_LOW);
            } else {
                scoreListener.onScoreChanged(ScoreHint.HINT_HIGH);
            }
        }

        // When the three parts already reach the total, for example total 4 with push 2, bunker 1
        // and penalty 1, their plus buttons and the total's minus button are all disabled.
        if (total <= push + bunker + penalty) {
            setAddButtonsEnabled(false);
            setTotalSubtractEnabled(false);
        } else {
            setAddButtonsEnabled(true);
            setTotalSubtractEnabled(true);
        }

        // When exactly one stroke is unassigned, for example total 5 with parts adding up to 4,
        // push gets 0; in every other case it gets 2.
        if (total - 1 == push + bunker + penalty) {
            pushView.setInitSpanScore(0);
        } else {
            pushView.setInitSpanScore(2);
        }
    }

    /**
     * 分数提示的回调接口
     */
    public interface ScoreChangeListener {
        void onScoreChanged(int hint);
    }

    public static final class ScoreHint {
        public static final int HINT_HIGH = 1;
        public static final int HINT_LOW = 2;
        public static final int HINT_THIRD = 3;
        public static final int HINT_FOURTH = 4;

        private ScoreHint() {}

        private static final int[] hints = {
                HINT_HIGH,
                HINT_LOW,
                HINT_THIRD,
                HINT_FOURTH
        };
    }
}
