/*
 * Supplies the texts for sharing a moment. Titles, intros, QR labels and footers come from string
 * resources, formatted with the name where one is given. URLs are built on the share base URL.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.ShareUrls;

public final class DefaultMomentShareTextSource implements MomentShareTextSource {

    @Override
    public final String getMomentWebTitle(Context context, String name) {
        return context.getString(R.string.share_moment_web_title, name);
    }

    @Override
    public final String getMomentSmsText(Context context, String name, int momentId) {
        String url = getMomentUrl(momentId);
        // The SMS text is the formatted intro immediately followed by the moment URL, with no
        // separator added.
        return context.getString(R.string.share_moment_sms_intro, name) + url;
    }

    @Override
    public final String getMomentWebIntro(Context context, String name) {
        return context.getString(R.string.share_moment_web_intro, name);
    }

    @Override
    public final String getMomentQrTitle(Context context) {
        return context.getString(R.string.moment_qr_code);
    }

    @Override
    public final String getMomentUrl(int momentId) {
        // Fills in the moment id and the current time in milliseconds as t, so two calls give
        // different URLs even for the same moment.
        return String.format(ShareUrls.buildShareUrl("mtShare/mtInfo.html?moment_id=%1$s&t=%2$s"), momentId, System.currentTimeMillis());
    }

    @Override
    public final String getMomentQrFootText(Context context) {
        return context.getString(R.string.scan_share_moment);
    }
}
