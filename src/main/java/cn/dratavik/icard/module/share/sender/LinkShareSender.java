/*
 * Declares invite shares to a chat session or to the timeline for a given user id.
 */
package cn.dratavik.icard.module.share.sender;

import android.content.Context;

public interface LinkShareSender {
    void shareSession(Context ctx, String user_id);
    void shareTimeline(Context ctx, String user_id);
}
