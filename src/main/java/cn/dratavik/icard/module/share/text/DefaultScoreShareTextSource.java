/*
 * Supplies the texts for sharing a score. Titles and intros are string resources formatted with
 * the name, and a separate intro is used for pro scores. URLs are built on the share base with the
 * score number, the player id and a timestamp.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.ShareUrls;

public final class DefaultScoreShareTextSource implements ScoreShareTextSource {

    @Override
    public final String getScoreWebTitle(Context context, String name) {
        return context.getString(R.string.share_score_web_title, name);
    }

    @Override
    public final String getScoreSmsText(Context context, String name, String scoreNo, int playerId) {
        String url = getScoreUrl(scoreNo, playerId);
        // The URL is appended straight after the formatted intro, so any spacing must come from
        // the resource string.
        return context.getString(R.string.share_score_sms_intro, name) + url;
    }

    @Override
    public final String getScoreWebIntro(Context context, String name, boolean isPro) {
        // A true isPro selects share_pro_score_web_intro; otherwise share_score_web_intro is used,
        // with the same name argument either way.
        if (isPro) {
            return context.getString(R.string.share_pro_score_web_intro, name);
        } else {
            return context.getString(R.string.share_score_web_intro, name);
        }

    }

    @Override
    public final String getScoreQrTitle(Context context) {
        return context.getString(R.string.score_qrcode);
    }

    @Override
    public final String getScoreUrl(String scoreNo, int playerId) {
        // Fills score_no, player_id and t in that order; t is the current time in milliseconds, so
        // each call yields a fresh URL.
        return String.format(ShareUrls.buildShareUrl("mtShare/score.html?score_no=%1$s&player_id=%2$s&t=%3$s"), scoreNo, playerId, System.currentTimeMillis());
    }

    @Override
    public final String getScoreQrFootText(Context context) {
        return context.getString(R.string.msg_score_code);
    }
}
