// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import java.util.List;

/** Gets the messages that arrive from others; returning true keeps them from the listeners added after it. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
