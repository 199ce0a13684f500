/*
 * Turns a ShareQrInfo into a page card and a QR payload for a score and passes both to a
 * ShareTrigger. A DefaultScoreShareTextSource supplies the texts and the score URL. The isPro flag
 * changes both the intro text and the thumbnail. Nothing is sent without a dispatcher, an info
 * object and its user.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareCodeInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.model.ShareQrInfo;
import cn.dratavik.icard.module.share.text.DefaultScoreShareTextSource;
import cn.dratavik.icard.module.share.text.ScoreShareTextSource;
import cn.dratavik.icard.module.share.ui.ShareTrigger;

public final class PlayerShareSenderImpl implements PlayerShareSender {

    private ShareTrigger dispatcher;
    private ScoreShareTextSource infoProvider;

    public PlayerShareSenderImpl(ShareTrigger shareDispatcher) {
        this.dispatcher = shareDispatcher;
        infoProvider = new DefaultScoreShareTextSource();
    }

    @Override
    public final void send(Context ctx, ShareQrInfo qrInfo, boolean isPro) {
        if (dispatcher != null) {

            if (qrInfo == null || qrInfo.user == null) {
                return;
            }
            String nickName = qrInfo.user.getNickname();
            int pid = qrInfo.user.getPlayer_id();
            String name = qrInfo.name;
            // The info's description is used as the score code, which together with the player id
            // forms the score URL.
            String code = qrInfo.description;

            ShareImageInfo info = new ShareImageInfo();
            info.title = infoProvider.getScoreWebTitle(ctx, nickName);
            info.description = infoProvider.getScoreWebIntro(ctx, name, isPro);
            info.url = infoProvider.getScoreUrl(code, pid);
            info.imageUrl = qrInfo.user.getSmall_icon();
            // Non-pro shares use the bundled launcher icon. For pro, the decoded pro icon is
            // replaced just below by the info's qrBitmap, so the pro thumbnail is whatever
            // qrBitmap holds.
            info.thumbnail = BitmapFactory.decodeResource(ctx.getResources(), isPro ? R.mipmap.ic_pro_share : R.drawable.share_ic_launcher);
            if (isPro) {
                info.thumbnail = qrInfo.qrBitmap;
            }

            ShareCodeInfo sms = new ShareCodeInfo();
            sms.code = infoProvider.getScoreSmsText(ctx, name, code, pid);

            QrInfo qr = new QrInfo();
            qr.qrTitle = infoProvider.getScoreQrTitle(ctx);
            // Score QR payloads leave the moment footer and title null. They use scoreFooter and
            // the fixed type "wechat_score" instead.
            qr.momentFooter = null;
            qr.text = infoProvider.getScoreUrl(code, pid);
            // The QR payload keeps the source info's id.
            qr.id = qrInfo.id;
            qr.title = null;
            qr.shareType = "wechat_score";
            qr.scoreFooter = infoProvider.getScoreQrFootText(ctx);
            dispatcher.share(info, qr);
        }
    }
}
