/*
 * Supplies general share texts for WeChat, SMS and QR from string resources, and reports the share
 * type "webUrl".
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

import cn.dratavik.icard.R;

public final class DefaultShareTextSource implements ShareTextSource {

    @Override
    public final String getWechatShareText(Context context) {
        // Only this method accepts a null context, which gives an empty string; the other methods
        // call the context directly.
        return context == null ? "" : context.getString(R.string.ea_wechat_share);
    }

    @Override
    public final String getSmsShareText(Context context, String url, String serverCertificate) {
        // The SMS resource is formatted with the URL, and serverCertificate is then appended with
        // no separator.
        return context.getString(R.string.ea_sms_share, url) + serverCertificate;
    }

    @Override
    public final String getQrShareText(Context context) {
        return context.getString(R.string.qr_share);
    }

    @Override
    public final String getQrFootText(Context context) {
        return context.getString(R.string.event_and_activities_qr_text_foot);
    }

    @Override
    public final String getShareType() {
        return "webUrl";
    }
}
