/*
 * Declares one send operation that takes an Android context and a ShareUserInfo model.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.ShareUserInfo;

public interface FriendShareSender {
    void send(Context ctx, ShareUserInfo model);
}
