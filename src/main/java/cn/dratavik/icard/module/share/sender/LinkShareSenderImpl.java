/*
 * Builds an invite card for a given user id from a DefaultInviteShareTextSource and reports it to
 * a ShareListener rather than sharing it directly. Both methods produce the same URL, title and
 * description. shareSession calls onWechatShare and shareTimeline calls onMomentShare. Without a
 * listener both calls do nothing.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.text.DefaultInviteShareTextSource;
import cn.dratavik.icard.module.share.text.InviteShareTextSource;
import cn.dratavik.icard.module.share.ui.ShareListener;

public final class LinkShareSenderImpl implements LinkShareSender {

    private ShareListener statusListener;
    private InviteShareTextSource infoProvider;

    public LinkShareSenderImpl(ShareListener statusListener) {
        this.statusListener = statusListener;
        infoProvider = new DefaultInviteShareTextSource();
    }

    @Override
    public final void shareSession(Context ctx, String userId) {
        if (statusListener != null) {
            ShareImageInfo info = new ShareImageInfo();
            // The invite URL comes from the user id passed in, not from the signed-in user.
            info.url = infoProvider.getInviteUrl(userId);
            info.title = infoProvider.getInviteWechatTitle(ctx);
            info.description = infoProvider.getInviteWechatIntro(ctx);
            statusListener.onWechatShare(info);
        }
    }

    @Override
    public final void shareTimeline(Context ctx, String userId) {
        if (statusListener != null) {
            ShareImageInfo info = new ShareImageInfo();
            info.url = infoProvider.getInviteUrl(userId);
            info.title = infoProvider.getInviteWechatTitle(ctx);
            info.description = infoProvider.getInviteWechatIntro(ctx);
            statusListener.onMomentShare(info);
        }
    }

}
