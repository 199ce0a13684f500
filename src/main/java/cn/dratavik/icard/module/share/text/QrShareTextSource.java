/*
 * Provides the QR share title, footer and share type, and joins text with an image name.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

public interface QrShareTextSource {
    String getQrShareTitle(Context context);

    String getQrFootText(Context context);

    String composeQrText(String text, String imageName);

    String getShareType();
}
