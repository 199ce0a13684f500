/*
 * Declares sharing a ShareTextInfo model, given a context.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.ShareTextInfo;

public interface ShareSender {
    void send(Context ctx, ShareTextInfo model);
}
