// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

/** One part of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Called when the message holding the element was sent: the element gets what the server would give it. */
    void onSent() {
    }
}
