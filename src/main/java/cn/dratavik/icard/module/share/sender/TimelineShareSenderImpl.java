/*
 * Passes a ready-made link (title, URL, description, image) to a ShareTrigger as both a page card
 * and a QR payload. The link fields are copied unchanged. A DefaultQrShareTextSource supplies the
 * labels and the share type. Nothing happens when the dispatcher is null; the model is read
 * without a check, so it must not be null.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareCodeInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.model.ShareLinkInfo;
import cn.dratavik.icard.module.share.text.DefaultQrShareTextSource;
import cn.dratavik.icard.module.share.text.QrShareTextSource;
import cn.dratavik.icard.module.share.ui.ShareTrigger;

public final class TimelineShareSenderImpl implements TimelineShareSender {

    private ShareTrigger dispatcher;
    private QrShareTextSource infoProvider;

    public TimelineShareSenderImpl(ShareTrigger shareDispatcher) {
        this.dispatcher = shareDispatcher;
        infoProvider = new DefaultQrShareTextSource();
    }

    @Override
    public final void send(Context ctx, ShareLinkInfo model) {
        if (dispatcher != null) {
            ShareImageInfo info = new ShareImageInfo();
            info.title = model.title;
            info.url = model.url;
            info.description = model.description;
            info.imageUrl = model.imageUrl;

            ShareCodeInfo sms = new ShareCodeInfo();
            sms.code = infoProvider.composeQrText (model.url, model.title);

            QrInfo qr = new QrInfo();
            qr.title =  model.title;
            qr.qrTitle = infoProvider.getQrShareTitle(ctx);
            qr.qrFootText = infoProvider.getQrFootText(ctx);
            qr.shareType = infoProvider.getShareType();
            // The QR encodes the same URL as the page card, and its caption is the link title.
            qr.text = model.url;
            dispatcher.share(info, qr);
        }
    }
}
