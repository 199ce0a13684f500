// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Group membership of each user, kept in this process; joining needs no approval. Results on the main thread. */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, Set<String>> groupsOfUser = new HashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (!user.isEmpty()) {
            synchronized (groupsOfUser) {
                Set<String> groups = groupsOfUser.get(user);
                if (groups == null) {
                    groups = new HashSet<>();
                    groupsOfUser.put(user, groups);
                }
                groups.add(groupId);
            }
        }
        answer(user, null, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        boolean wasMember = false;
        synchronized (groupsOfUser) {
            Set<String> groups = groupsOfUser.get(user);
            if (groups != null) {
                wasMember = groups.remove(groupId);
            }
        }
        answer(user, wasMember ? null : groupId, callBack);
    }

    /** The logged-in user's membership of the group; an error when not a member. */
    public void getSelfInfo(final String groupId, final TIMValueCallBack<TIMGroupBaseInfo> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        final String notMemberOf = isMember(user, groupId) ? null : groupId;
        answer(user, notMemberOf, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(new TIMGroupBaseInfo(groupId));
            }
        });
    }

    /** The groups the logged-in user is a member of. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        final List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (groupsOfUser) {
            Set<String> groups = groupsOfUser.get(user);
            if (groups != null) {
                for (String groupId : groups) {
                    list.add(new TIMGroupBaseInfo(groupId));
                }
            }
        }
        answer(user, null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(list);
            }
        });
    }

    boolean isMember(String user, String groupId) {
        synchronized (groupsOfUser) {
            Set<String> groups = groupsOfUser.get(user);
            return groups != null && groups.contains(groupId);
        }
    }

    /** Success on the main thread, or the error for no login or for not being a member of notMemberOf. */
    private static void answer(final String user, final String notMemberOf, final TIMCallBack callBack) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                } else if (notMemberOf != null) {
                    callBack.onError(TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + notMemberOf);
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
