/*
 * Builds an invite link for the signed-in user and shares it through ShareHelper, either to a chat
 * session or to the moments timeline. Both methods assemble the same title, description and URL
 * and differ only in which helper method they call. The application context must be an
 * ICardApplication, because it is cast to read the current user. The dialog host is only checked
 * for null, and that check gates both methods.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.share.ShareHelper;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.ui.ShareMarker;

public final class InviteShareSenderImpl implements InviteShareSender {

    private ShareMarker dialogHost;
    private ShareHelper shareHelper;

    /**
     * The application context is passed to ShareHelper and used to read the current user, while
     * the original context resolves the string resources.
     */
    private Context appContext;
    private Context context;

    public InviteShareSenderImpl(Context context, ShareMarker dialogHost) {
        this.dialogHost = dialogHost;
        this.context = context;
        this.shareHelper = new ShareHelper();
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void shareSession() {
        if (dialogHost != null) {
            ShareImageInfo info = new ShareImageInfo();
            // The placeholder is filled after buildShareUrl returns, so its result serves as the
            // format string. For example, user id 42 yields a URL ending in
            // download.html?user_id=42.
            info.url = String.format(ShareUrls.buildShareUrl("download.html?user_id=%1$s"),
                    ((ICardApplication) appContext).getCurrentUser().getUser_id());
            info.title = context.getString (R.string.share_invite_wechat_title);
            info.description = context.getString(R.string.share_invite_wechat_intro);
            // imageUrl is never assigned in this class, so the helper gets whatever ShareImageInfo
            // holds by default.
            shareHelper.shareWebpageToSession(appContext,
                    info.title,
                    info.description,
                    info.url,
                    info.imageUrl);
        }
    }

    @Override
    public final void shareTimeline() {
        if (dialogHost != null) {
            ShareImageInfo info = new ShareImageInfo();
            // Builds the same URL, title and description as shareSession; only the helper target
            // differs.
            info.url = String.format(ShareUrls.buildShareUrl("download.html?user_id=%1$s"),
                    ((ICardApplication) appContext).getCurrentUser().getUser_id());
            info.title = context.getString (R.string.share_invite_wechat_title);
            info.description = context.getString(R.string.share_invite_wechat_intro);
            shareHelper.shareWebpageToMomentsByUrl(appContext,
                    info.title,
                    info.description,
                    info.url,
                    info.imageUrl);
        }
    }

}
