/*
 * Provides the web titles and intros, SMS text, QR labels and URL for sharing a score by score
 * number and player id.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

public interface ScoreShareTextSource {
    String getScoreWebTitle(Context context, String name);

    String getScoreSmsText(Context context, String name, String scoreNo, int playerId);

    String getScoreWebIntro(Context context, String name, boolean isPro);

    String getScoreQrTitle(Context context);

    String getScoreUrl(String scoreNo, int playerId);

    String getScoreQrFootText(Context context);
}
