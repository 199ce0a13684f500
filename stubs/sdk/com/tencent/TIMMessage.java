// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A message: its elements plus what sending it (or receiving it) fills in. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = UUID.randomUUID().toString();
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

    /** The service's sequence number of the message in its group; 0 until the message was sent or received. */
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

    /** Deletes this copy of the message; it then reads as HasDeleted. */
    public boolean remove() {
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

    /** The service stored the message under seq at time (seconds). */
    void sent(long seq, long time) {
        uniqueId = seq;
        timestamp = time;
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

    /** The elements as the service keeps them. */
    JSONArray elementsForService() {
        JSONArray elems = new JSONArray();
        synchronized (elements) {
            for (TIMElem elem : elements) {
                elems.add(elem.toService());
            }
        }
        return elems;
    }

    /** Uploads the local files of the elements (on the request thread). */
    void uploadFiles(TIMManager manager) throws ImCloud.Failure {
        synchronized (elements) {
            for (TIMElem elem : elements) {
                elem.upload(manager);
            }
        }
    }

    /** A message as the service hands it out (history or a new message), seen by the user me. */
    static TIMMessage fromService(JSONObject json, String me) {
        TIMMessage message = new TIMMessage();
        message.msgId = json.getString("msg_id");
        message.uniqueId = json.getLongValue("seq");
        message.timestamp = json.getLongValue("time");
        message.sender = json.getString("sender") == null ? "" : json.getString("sender");
        message.self = message.sender.equals(me);
        message.senderProfile = new TIMUserProfile(json.getString("nick_name"), json.getString("face_url"));
        message.customInt = json.getIntValue("custom_int");
        message.customStr = json.getString("custom_str") == null ? "" : json.getString("custom_str");
        message.conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,
                json.getString("group_id"));
        message.status = TIMMessageStatus.SendSucc;
        JSONArray elems = json.getJSONArray("elems");
        for (int i = 0; elems != null && i < elems.size(); i++) {
            TIMElem elem = TIMElem.fromService(elems.getJSONObject(i));
            if (elem != null) {
                message.elements.add(elem);
            }
        }
        return message;
    }

    @Override
    public String toString() {
        return "TIMMessage{msgId=" + msgId + ", sender=" + sender + ", status=" + status + ", timestamp=" + timestamp + "}";
    }
}
