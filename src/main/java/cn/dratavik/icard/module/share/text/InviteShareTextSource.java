/*
 * Provides the WeChat title, intro and URL used for inviting someone with a code.
 */
package cn.dratavik.icard.module.share.text;

import android.content.Context;

public interface InviteShareTextSource {
    String getInviteWechatTitle(Context context);

    String getInviteWechatIntro(Context context);

    String getInviteUrl(String inviteCode);
}
