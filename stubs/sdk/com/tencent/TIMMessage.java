// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** A message: its elements plus what sending it (or receiving it) fills in. */
public class TIMMessage {
    private static final AtomicLong UNIQUE_IDS = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elements = new ArrayList<>();
    private final String msgId = UUID.randomUUID().toString();
    private volatile long uniqueId;
    private volatile long timestamp = System.currentTimeMillis() / 1000;
    private volatile String sender = "";
    private volatile boolean self = true;
    private volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    private volatile TIMUserProfile senderProfile;
    private volatile int customInt;
    private volatile String customStr = "";
    private volatile TIMConversation conversation;

    /** 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        synchronized (elements) {
            elements.add(elem);
        }
        return 0;
    }

    public int getElementCount() {
        synchronized (elements) {
            return elements.size();
        }
    }

    /** null past the last element. */
    public TIMElem getElement(int index) {
        synchronized (elements) {
            return index >= 0 && index < elements.size() ? elements.get(index) : null;
        }
    }

    public String getMsgId() {
        return msgId;
    }

    /** 0 until the message was sent or received. */
    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Deletes the message from its conversation; it then reads as HasDeleted. */
    public boolean remove() {
        TIMConversation owner = conversation;
        if (owner != null) {
            owner.forget(this);
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    /** null when the sender has no profile. */
    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public int getCustomInt() {
        return customInt;
    }

    public String getCustomStr() {
        return customStr;
    }

    /** null until the message was sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Marks the message as being sent by the logged-in user in the conversation. */
    void startSending(TIMConversation conversation, String sender, TIMUserProfile profile) {
        this.conversation = conversation;
        this.sender = sender;
        this.senderProfile = profile;
        this.self = true;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.status = TIMMessageStatus.Sending;
    }

    void sent() {
        uniqueId = UNIQUE_IDS.incrementAndGet();
        synchronized (elements) {
            for (TIMElem elem : elements) {
                elem.onSent();
            }
        }
        status = TIMMessageStatus.SendSucc;
    }

    void failed() {
        status = TIMMessageStatus.SendFail;
    }

    /** Marks the message as one that arrived from someone else in the conversation. */
    void received(TIMConversation conversation, String sender, TIMUserProfile profile) {
        this.conversation = conversation;
        this.sender = sender == null ? "" : sender;
        this.senderProfile = profile;
        this.self = false;
        if (uniqueId == 0) {
            uniqueId = UNIQUE_IDS.incrementAndGet();
        }
        this.status = TIMMessageStatus.SendSucc;
    }

    @Override
    public String toString() {
        return "TIMMessage{msgId=" + msgId + ", sender=" + sender + ", status=" + status + ", timestamp=" + timestamp + "}";
    }
}
