// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

/** A user's nickname and face URL, as set with TIMFriendshipManager. */
public class TIMUserProfile {
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String nickName, String faceUrl) {
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
