// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with a group (the app has no others). Sending uploads the message's files and hands the message
 * to the IM service, which stores it in the group's history and delivers it to the other members; it needs a
 * login and membership. History pages come from the service. Results come on the main thread.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private volatile long readTimestamp;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        message.startSending(this, user, TIMFriendshipManager.getInstance().profileOf(user));
        if (type != TIMConversationType.Group) {
            fail(message, callBack, TIMManager.ERR_INVALID_PARAMETERS, "only group conversations are served");
            return;
        }
        manager.onRequestThread(new Runnable() {
            @Override
            public void run() {
                try {
                    message.uploadFiles(manager);
                } catch (final ImCloud.Failure failure) {
                    fail(message, callBack, failure.code, failure.getMessage());
                    return;
                }
                JSONObject request = new JSONObject();
                request.put("group_id", peer);
                request.put("msg_id", message.getMsgId());
                request.put("elems", message.elementsForService());
                manager.request("im/sendMessage", request, null, new TIMManager.Reply() {
                    @Override
                    public void done(JSONObject reply) {
                        message.sent(reply.getLongValue("seq"), reply.getLongValue("time"));
                        if (callBack != null) {
                            callBack.onSuccess(message);
                        }
                    }

                    @Override
                    public void failed(int code, String desc) {
                        message.failed();
                        if (callBack != null) {
                            callBack.onError(code, desc);
                        }
                    }
                });
            }
        });
    }

    private static void fail(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack, final int code,
            final String desc) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                message.failed();
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    /**
     * Up to count messages older than last (the newest ones when last is null or was never stored), newest first,
     * as history pages come.
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
        JSONObject request = new JSONObject();
        request.put("group_id", peer);
        request.put("count", count);
        request.put("before_seq", last == null ? 0 : last.getMsgUniqueId());
        final String me = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().request("im/getMessages", request, null, new TIMManager.Reply() {
            @Override
            public void done(JSONObject reply) {
                List<TIMMessage> page = new ArrayList<>();
                JSONArray msgs = reply.getJSONArray("msgs");
                for (int i = 0; msgs != null && i < msgs.size(); i++) {
                    page.add(TIMMessage.fromService(msgs.getJSONObject(i), me));
                }
                if (callBack != null) {
                    callBack.onSuccess(page);
                }
            }

            @Override
            public void failed(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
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
}
