/*
 * Singleton entry point for IM work: login, sending a group message after joining, quitting groups
 * and setting the SDK log level. login passes the work to LoginTask, which fetches a signature off
 * the main thread and then logs in through ImLoginCallBack. That callback later reaches quitGroup2
 * through QuitAllGroupsCallBack. sendGroupMessage depends on joinGroupIfNeeded, which checks
 * membership with getSelfInfo and applies to join only when that lookup fails. The singleton keeps
 * the application context for reading preferences.
 */
package cn.dratavik.icard.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.im.init.TimSdkInit;
import cn.dratavik.im.message.MessageNotifier;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public final class ImManager {
    Context context;

    private ImManager(Context c) {
        this.context = c;
    }

    /**
     * Created lazily on the first getInstance call with the application context, and every later
     * call returns the same object.
     */
    private static ImManager instance;

    public static ImManager getInstance() {
        if (null == instance) {
            instance = new ImManager(ICardApplication.getAppContext());
        }
        return instance;
    }

    /**
     * True once the SDK reports a non-empty login user identifier.
     */
    public static boolean isLoggedIn() {
        return !StringUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * The group id becomes its decimal string for both the membership check and the conversation
     * lookup. The message is sent only after the join step succeeds. If joining fails, the message
     * is dropped and only a log line is written.
     */
    public final void sendGroupMessage(int groupId, TIMMessage timMessage) {
        joinGroupIfNeeded(String.valueOf(groupId), new TIMCallBack() {
            public void onError(int i, String s) {
                AppLogger.logLongMessage("wcl", "applyJoinGroup=========onError=== sendMoment== " + i + " s=" + s);
            }

            public void onSuccess() {
                AppLogger.logLongMessage("wcl", "applyJoinGroup=========onSuccess===start sendMoment== ");

                //发送群消息
                TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(groupId));
                timConversation.sendMessage(timMessage, new SendMessageCallBack(ImManager.this));
                // MessageNotifier gets the message right after sendMessage is started, before the
                // send result arrives. SendMessageCallBack notifies again, with null, on success.
                MessageNotifier.getInstance().onNewMessage(timMessage);

            }
        });

    }

    /**
     * A null user reports false at once. When a login user is already present, nothing runs and
     * the listener is never called, so a caller must not wait for a result in that state.
     */
    public final void login(UserVO userVO, ResultListener l) {
        if (userVO == null) {
            if (l != null) {
                l.onResult(false);
            }
            return;
        }
        if (StringUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            try {
                // The empty string is the task parameter, and LoginTask ignores its params.
                new LoginTask(this, userVO, l).executeOnExecutor(ThreadPools.commonPool, "");
            } catch (IllegalThreadStateException e) {
            }
        }
    }

    /**
     * Leaves one group. The outcome is only logged, so callers get no result.
     */
    public final void quitGroup2(String groupId) {
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                AppLogger.logLongMessage("wcl", "quitGroup i=" + i + " s=" + s);
            }

            @Override
            public void onSuccess() {
                AppLogger.logLongMessage("wcl", " quitGroup  onSuccess");
            }
        };

        TIMGroupManager.getInstance().quitGroup(groupId, timCallBack);
    }

    //如果不是已加入群,那么先执行加群，然后再执行发送命名
    public final void joinGroupIfNeeded(String groupId, TIMCallBack iLiveCallBack) {
        // Any getSelfInfo error is treated as not being a member, so a join is attempted for every
        // failure code. The caller's callback then receives the join result directly, and the join
        // request carries an empty message.
        TIMValueCallBack timValueCallBack = new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                AppLogger.logLongMessage("wcl", "getSelfInfo==e" + i + " s " + s);

                TIMGroupManager.getInstance().applyJoinGroup(groupId, "", iLiveCallBack);

            }

            @Override
            public void onSuccess(Object result) {
                AppLogger.logLongMessage("wcl", "onSuccess==");
                iLiveCallBack.onSuccess();
            }
        };
        TIMGroupManager.getInstance().getSelfInfo(groupId, timValueCallBack);

    }

    /**
     * Reads the level stored under "loglvl" in the private "data" preferences, defaulting to the
     * ordinal of TIMLogLevel.ERROR, and passes it to TimSdkInit.init2.
     */
    public final void setLogLevel() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        int level = sharedPreferences.getInt("loglvl", TIMLogLevel.ERROR.ordinal());
        {
            TimSdkInit.init2(context, level);
        }
    }

    /**
     * Receives a single boolean for a login attempt that reaches a result.
     */
    public interface ResultListener {
        void onResult(boolean result);
    }
}
