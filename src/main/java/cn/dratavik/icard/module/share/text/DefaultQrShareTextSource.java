package cn.dratavik.icard.module.share.text;

import android.content.Context;

import cn.dratavik.icard.R;

/**
 * Supplies QR share texts from string resources, joins text with an image name, and reports the
 * share type "webUrl".
 */
public final class DefaultQrShareTextSource implements QrShareTextSource {

    @Override
    public final String getQrShareTitle(Context context) {
        return context.getString(R.string.qr_share);
    }

    @Override
    public final String composeQrText(String text, String imageName) {
        // The image name comes first, then one space. Example: imageName "Cup", text "Join now"
        // gives "Cup Join now".
        return imageName + " " + text;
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
