/*
 * Turns a ShareUserInfo into share payloads and hands them to a ShareTrigger. The constructor
 * creates a DefaultMomentShareTextSource, which supplies the texts and the link URL. The user's
 * nickname and icon, plus the model's id and name, fill the page card and the QR data. Nothing
 * happens when no dispatcher was given or the model has no user.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareCodeInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.model.ShareUserInfo;
import cn.dratavik.icard.module.share.text.DefaultMomentShareTextSource;
import cn.dratavik.icard.module.share.text.MomentShareTextSource;
import cn.dratavik.icard.module.share.ui.ShareTrigger;

public final class FriendShareSenderImpl implements FriendShareSender {

    private MomentShareTextSource infoProvider;
    private ShareTrigger dispatcher;

    public FriendShareSenderImpl(ShareTrigger shareDispatcher) {
        this.dispatcher = shareDispatcher;
        infoProvider = new DefaultMomentShareTextSource();
    }

    @Override
    public final void send(Context ctx, ShareUserInfo model) {
        if (dispatcher != null) {
            // Nickname and icon are read from model.user below, so a model without a user is
            // dropped silently.
            if (model.user == null) {
                return;
            }
            ShareImageInfo info = new ShareImageInfo();
            info.url = infoProvider.getMomentUrl(model.id);
            info.title = infoProvider.getMomentWebTitle(ctx, model.user.getNickname());
            info.description = infoProvider.getMomentWebIntro(ctx, model.name);
            info.imageUrl = model.user.getSmall_icon();

            ShareCodeInfo sms = new ShareCodeInfo();
            sms.code = infoProvider.getMomentSmsText(ctx, model.name, model.id);

            QrInfo qr = new QrInfo();
            qr.qrTitle = infoProvider.getMomentQrTitle(ctx);
            qr.momentFooter = infoProvider.getMomentQrFootText(ctx);
            // The QR encodes the same moment URL as the card link, since both are built from
            // model.id.
            qr.text = infoProvider.getMomentUrl(model.id);
            dispatcher.share(info, qr);
        }
    }
}
