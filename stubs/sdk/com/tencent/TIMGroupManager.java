// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers.
package com.tencent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Group membership of the logged-in user, kept by the IM service; joining needs no approval (the service makes
 * the group when it is new). Results on the main thread.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager.getInstance().request("im/applyJoinGroup", group(groupId), null, answer(callBack));
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMManager.getInstance().request("im/quitGroup", group(groupId), null, answer(callBack));
    }

    /** The logged-in user's membership of the group; an error when not a member. */
    public void getSelfInfo(final String groupId, final TIMValueCallBack<TIMGroupBaseInfo> callBack) {
        TIMManager.getInstance().request("im/getSelfInfo", group(groupId), null, new TIMManager.Reply() {
            @Override
            public void done(JSONObject reply) {
                callBack.onSuccess(new TIMGroupBaseInfo(groupId));
            }

            @Override
            public void failed(int code, String desc) {
                callBack.onError(code, desc);
            }
        });
    }

    /** The groups the logged-in user is a member of. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        TIMManager.getInstance().request("im/getGroupList", null, null, new TIMManager.Reply() {
            @Override
            public void done(JSONObject reply) {
                List<TIMGroupBaseInfo> list = new ArrayList<>();
                JSONArray groups = reply.getJSONArray("groups");
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    list.add(new TIMGroupBaseInfo(groups.getString(i)));
                }
                callBack.onSuccess(list);
            }

            @Override
            public void failed(int code, String desc) {
                callBack.onError(code, desc);
            }
        });
    }

    private static JSONObject group(String groupId) {
        return new JSONObject().fluentPut("group_id", groupId);
    }

    private static TIMManager.Reply answer(final TIMCallBack callBack) {
        return new TIMManager.Reply() {
            @Override
            public void done(JSONObject reply) {
                callBack.onSuccess();
            }

            @Override
            public void failed(int code, String desc) {
                callBack.onError(code, desc);
            }
        };
    }
}
