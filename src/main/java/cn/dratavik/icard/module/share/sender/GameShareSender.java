/*
 * Declares one send operation that shares a player's game score, given a context.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.SharePlayerScoreInfo;

public interface GameShareSender {
    void send (Context ctx, SharePlayerScoreInfo scoreInfo);
}
