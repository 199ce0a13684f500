/*
 * Declares sharing a ShareLinkInfo model, given a context.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.ShareLinkInfo;

public interface TimelineShareSender {
    void send(Context ctx, ShareLinkInfo model);
}
