// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

/** Profiles (nickname, face URL) of the users, kept in this process. Results on the main thread. */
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
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
