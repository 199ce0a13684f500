/*
 * Receives the result of the IM SDK login started by LoginTask and reports it through the task's
 * ResultListener. On error code 6208 it calls ImManager.login again with the same user and
 * listener, and any other error reports false. On success it sends the user's nickname and small
 * icon to the friendship profile, obtains the MessageNotifier singleton and reports true. It then
 * fetches the group list so that QuitAllGroupsCallBack can leave each joined group.
 */
package cn.dratavik.icard.util;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.im.message.MessageNotifier;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;

final class ImLoginCallBack implements TIMCallBack {
    /**
     * Provides the manager, user and listener that both callbacks read, so the retry reuses
     * exactly the same inputs.
     */
    final LoginTask loginTask;

    ImLoginCallBack(LoginTask t) {
        this.loginTask = t;
    }

    @Override
    public final void onError(int i, final String s) {
        AppLogger.logLongMessage("wcl", "imLogin i=" + i + " s=" + s);
        if (6208 == i) {
            AppLogger.logLongMessage("wcl", "imLogin relogin=====");
            // The retry goes back through ImManager.login, which starts a new LoginTask only while
            // the SDK reports no login user.
            loginTask.imManager.login(loginTask.userVO, loginTask.listener);
        } else {
            if (loginTask.listener != null) {
                loginTask.listener.onResult(false);
            }
        }
    }

    public final void onSuccess() {
        AppLogger.logLongMessage("wcl", " imLogin  onSuccess");
        //设置到im中
        ImManager manager = loginTask.imManager;
        String nickname = loginTask.userVO.getNickname();
        TIMFriendshipManager.getInstance().setNickName(nickname, new SetNickNameCallBack(manager));
        String smallIcon = loginTask.userVO.getSmall_icon();
        TIMFriendshipManager.getInstance().setFaceUrl(smallIcon, new SetFaceUrlCallBack(manager));
        // Called only for the side effect of obtaining the singleton, because the return value is
        // discarded.
        MessageNotifier.getInstance();
        if (null != loginTask.listener) {
            loginTask.listener.onResult(true);
        }

        // Leaving groups starts only after the listener has been told true, so callers see success
        // before any group is quit.
        AppLogger.logLongMessage("wcl", "quitAllGroup====");
        ImManager imManager = loginTask.imManager;
        QuitAllGroupsCallBack timValueCallBack = new QuitAllGroupsCallBack(imManager);
        TIMGroupManager.getInstance().getGroupList(timValueCallBack);
    }
}
