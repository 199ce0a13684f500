/*
 * Supplies invite share texts: the WeChat title and intro come from string resources, and the
 * invite URL is built from the share base.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.ShareUrls;

public final class DefaultInviteShareTextSource implements InviteShareTextSource {

    @Override
    public final String getInviteWechatTitle(Context context) {
        return context.getString(R.string.share_invite_wechat_title);
    }

    @Override
    public final String getInviteWechatIntro(Context context) {
        return context.getString(R.string.share_invite_wechat_intro);
    }

    @Override
    public final String getInviteUrl(String inviteCode) {
        // The base URL is joined first and then formatted, so the code replaces %1$s. Example:
        // code "AB12" gives base + "mgolfshare/index.html?code=AB12".
        return String.format(ShareUrls.buildShareUrl("mgolfshare/index.html?code=%1$s"), inviteCode);
    }
}
