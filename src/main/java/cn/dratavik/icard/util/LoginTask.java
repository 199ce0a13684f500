/*
 * Runs the IM login in two phases on an AsyncTask. doInBackground runs on the executor thread and,
 * only when the UserVO has no user signature, fetches one from the server by player id and stores
 * it back into the UserVO. onPostExecute runs on the main thread and logs into the SDK with the
 * player id as identifier plus that signature, passing the outcome to ImLoginCallBack. Without a
 * signature it reports false to the listener. The three fields are shared with ImLoginCallBack.
 */
package cn.dratavik.icard.util;

import android.os.AsyncTask;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.IM.GetUserSigReqVO;
import cn.dratavik.icard.net.vo.IM.GetUserSigRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

final class LoginTask extends AsyncTask {
    // IM service app id (placeholder)
    private static final int SDK_APP_ID = 0;

    /**
     * Read by ImLoginCallBack to retry the login or report its result.
     */
    final ImManager imManager;
    final UserVO userVO;
    final ImManager.ResultListener listener;

    LoginTask(ImManager m, UserVO u, ImManager.ResultListener i) {
        this.imManager=m;
        this.userVO = u;
        this.listener = i;
    }

    protected final Object doInBackground(Object[] params) {
        // A signature already present skips the network call, so a retried login reuses it. A null
        // response leaves the signature empty, and onPostExecute turns that into a false result.
        if (StringUtils.isEmpty(userVO.getImUserSig())) {
            NetApi netApi = NetApi.getInstance();
            int player_id = userVO.getPlayer_id();
            GetUserSigReqVO getUserSigReqVO = new GetUserSigReqVO();
            getUserSigReqVO.setPlayer_id(player_id);
            // Blocking POST with the request serialized by fastjson. It can run here because
            // doInBackground is off the main thread.
            GetUserSigRespVO getUserSigRespVO = HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.userSigPath), JSON.toJSONString(getUserSigReqVO), GetUserSigRespVO.class);
            if (getUserSigRespVO != null) {
                userVO.setImUserSig(getUserSigRespVO.getUser_sig());
            }
        }
        // The return value is unused, because onPostExecute reads the user object instead.
        return "";
    }

    protected final void onPostExecute(Object result) {
        if (!StringUtils.isEmpty(userVO.getImUserSig())) {
            // The numeric player id in decimal is the IM identifier, e.g. player 1024 logs in as
            // "1024".
            String identifier = String.valueOf(userVO.getPlayer_id());
            String userSig = userVO.getImUserSig();
            ImLoginCallBack callBack = new ImLoginCallBack(this);
            if (identifier == null || userSig == null) {
                return;
            }

            TIMUser user = new TIMUser();
            user.setAccountType("YOUR_ACCOUNT_TYPE");
            user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
            user.setIdentifier(identifier);

            // identifier:用户名，userSig：用户身份验证秘钥，callBack:操作回调
            TIMManager ins = TIMManager.getInstance();
            if (ins != null) {
                ins.login(SDK_APP_ID, user, userSig, callBack);
            }

        } else {
            if (null != listener) {
                listener.onResult(false);
            }
        }
    }
}
