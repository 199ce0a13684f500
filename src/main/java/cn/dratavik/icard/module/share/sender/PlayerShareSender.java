/*
 * Declares sharing a player's score with QR data, with a flag for the pro variant.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

import cn.dratavik.icard.module.share.model.ShareQrInfo;

public interface PlayerShareSender {
    void send (Context ctx, ShareQrInfo qrInfo, boolean isPro);
}
