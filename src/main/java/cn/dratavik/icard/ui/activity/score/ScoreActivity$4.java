/*
 * Touch interceptor for the hole pager: a swipe is swallowed whenever showEndPromptIfNeeded shows
 * the score card dialog, so the page cannot change then.
 */
package cn.dratavik.icard.ui.activity.score;

import cn.dratavik.icard.ui.view.InterceptTouchListener;

final class ScoreActivity$4 implements InterceptTouchListener {
    final ScoreActivity activity;

    ScoreActivity$4(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final boolean shouldIntercept() {
        return this.activity.showEndPromptIfNeeded();
    }
}
