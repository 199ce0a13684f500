/*
 * Provides the general WeChat, SMS and QR share texts and the share type string.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

public interface ShareTextSource {
    String getWechatShareText(Context context);

    String getSmsShareText(Context context, String url, String serverCertificate);

    String getQrShareText(Context context);

    String getQrFootText(Context context);

    String getShareType();
}
