// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with a user or a group. Its messages are kept in memory, oldest first. Sending needs a login
 * and, for a group, membership; the result comes on the main thread.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private volatile long readTimestamp;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        message.startSending(this, user, TIMFriendshipManager.getInstance().profileOf(user));
        final int code;
        final String desc;
        if (user.isEmpty()) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(user, peer)) {
            code = TIMManager.ERR_NOT_GROUP_MEMBER;
            desc = "not a member of group " + peer;
        } else {
            code = 0;
            desc = null;
        }
        if (code == 0) {
            synchronized (messages) {
                messages.add(message);
            }
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    message.sent();
                    if (callBack != null) {
                        callBack.onSuccess(message);
                    }
                } else {
                    message.failed();
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                }
            }
        });
    }

    /**
     * Up to count messages older than last (the newest ones when last is null), newest first, as history pages
     * come.
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = messages.size();
            if (last != null) {
                end = messages.indexOf(last);
                if (end < 0) {
                    end = 0;
                    while (end < messages.size() && messages.get(end).timestamp() < last.timestamp()) {
                        end++;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(page);
                }
            }
        });
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Marks everything up to now as read. */
    public void setReadMessage() {
        readTimestamp = System.currentTimeMillis() / 1000;
    }

    void add(TIMMessage message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    void forget(TIMMessage message) {
        synchronized (messages) {
            messages.remove(message);
        }
    }
}
