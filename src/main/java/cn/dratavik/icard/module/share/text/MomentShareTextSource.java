/*
 * Provides the titles, intros, SMS text, QR labels and URL used when sharing a moment, keyed by
 * name or moment id.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

public interface MomentShareTextSource {
    String getMomentWebTitle(Context context, String name);

    String getMomentWebIntro(Context context, String name);

    String getMomentSmsText(Context context, String name, int momentId);

    String getMomentQrTitle(Context context);

    String getMomentUrl(int momentId);

    String getMomentQrFootText(Context context);
}
