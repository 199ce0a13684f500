/*
 * Maps a ShareTextInfo onto a page card and a QR payload and passes them to a ShareTrigger. The
 * model's text field becomes the link and the QR content, its url field becomes the card image,
 * and its title is used for both. A DefaultShareTextSource supplies the fixed labels and the share
 * type.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareCodeInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.model.ShareTextInfo;
import cn.dratavik.icard.module.share.text.DefaultShareTextSource;
import cn.dratavik.icard.module.share.text.ShareTextSource;
import cn.dratavik.icard.module.share.ui.ShareTrigger;

public final class WechatShareSender implements ShareSender {

    private ShareTextSource infoProvider;
    private ShareTrigger dispatcher;

    public WechatShareSender(ShareTrigger shareDispatcher) {
        this.dispatcher = shareDispatcher;
        infoProvider = new DefaultShareTextSource();
    }

    @Override
    public final void send(Context ctx, ShareTextInfo model) {
        if (dispatcher != null) {
            ShareImageInfo info = new ShareImageInfo();
            // The mapping is crossed: text is the link target and url is the image shown on the
            // card.
            info.url = model.text;
            info.imageUrl = model.url;
            info.title = model.title;
            // A footer that StringUtils does not report as empty becomes the card description;
            // otherwise the default share text is used.
            if (!StringUtils.isEmpty(model.footer)) {
                info.description = model.footer;
            } else {
                info.description = infoProvider.getWechatShareText(ctx);
            }

            ShareCodeInfo sms = new ShareCodeInfo();
            sms.code = infoProvider.getSmsShareText(ctx, model.title, model.text);

            QrInfo qr = new QrInfo();
            qr.text = model.text;
            qr.qrTitle = infoProvider.getQrShareText(ctx);
            qr.qrFootText = infoProvider.getQrFootText(ctx);
            qr.shareType = infoProvider.getShareType();
            // The QR caption is the model title, matching the card title.
            qr.title = model.title;
            dispatcher.share(info, qr);
        }
    }
}
