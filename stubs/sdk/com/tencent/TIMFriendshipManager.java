// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The logged-in user's profile (nickname, face URL), kept by the IM service. Results on the main thread. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        update(nickName, null, callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        update(null, faceUrl, callBack);
    }

    /** null when the user never set a profile. */
    TIMUserProfile profileOf(String user) {
        synchronized (profiles) {
            return profiles.get(user);
        }
    }

    /** Keeps the profile here (for the user's own messages) and on the IM service (for the other members). */
    private void update(String nickName, String faceUrl, final TIMCallBack callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (!user.isEmpty()) {
            synchronized (profiles) {
                TIMUserProfile old = profiles.get(user);
                profiles.put(user, new TIMUserProfile(
                        nickName != null ? nickName : old == null ? "" : old.getNickName(),
                        faceUrl != null ? faceUrl : old == null ? "" : old.getFaceUrl()));
            }
        }
        JSONObject request = new JSONObject();
        if (nickName != null) {
            request.put("nick_name", nickName);
        }
        if (faceUrl != null) {
            request.put("face_url", faceUrl);
        }
        TIMManager.getInstance().request("im/setProfile", request, null, new TIMManager.Reply() {
            @Override
            public void done(JSONObject reply) {
                callBack.onSuccess();
            }

            @Override
            public void failed(int code, String desc) {
                callBack.onError(code, desc);
            }
        });
    }
}
