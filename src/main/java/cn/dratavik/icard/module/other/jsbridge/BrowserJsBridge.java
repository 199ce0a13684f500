/*
 * Exposes three methods that JavaScript in SimpleBrowserActivity's WebView can call: claiming
 * points by a numeric ID, opening a live chat room, and opening a play-tour invite for one player.
 * Only claimScore keeps state. It lazily builds a loading dialog and a message dialog. It shows
 * the loading dialog while an AsyncTask posts the claim on a shared pool, then reports the outcome
 * in the message dialog, whose confirm button reloads the page. JavascriptInterface calls arrive
 * off the main thread, so dialog creation and showing are posted through runOnUiThread.
 */
package cn.dratavik.icard.module.other.jsbridge;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.components.dialog.MessageDialog;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.live.dialog.PlayTourDialogFragment;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.ClaimScoreReqVO;
import cn.dratavik.icard.net.vo.score.ClaimScoreRespVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * An JsBridge for WebView-JS
 */
public final class BrowserJsBridge {

    SimpleBrowserActivity activity;
    FragmentManager fragmentManager;
    /**
     * Built on the first claim and reused for later claims; it shows the result text.
     */
    MessageDialog contentDialog;
    LoadingDialog loadingDialog;

    public BrowserJsBridge(SimpleBrowserActivity activity, FragmentManager fragmentManager){
        this.activity=activity;
        this.fragmentManager=fragmentManager;
    }

    /**
     * 领取积分
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void claimScore(final String uuid){
        // Rejects an empty or non-digit ID before any dialog or request, so parseInt in the
        // background step sees digits only. A rejected ID gets the same connection-failure text as
        // a failed request.
        if (TextUtils.isEmpty(uuid)||!TextUtils.isDigitsOnly(uuid)){
            AndroidUtils.showToast(activity, R.string.network_connect_fail);
            return;
        }
        if (loadingDialog==null){
            // The null checks run on the bridge thread, but creation only runs later on the main
            // thread, because runOnUiThread queues it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog=new LoadingDialog(activity);
                }
            });
        }
        if (contentDialog==null){
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    contentDialog=new MessageDialog(activity,"");
                    // Confirming the result reloads the WebView when it still exists.
                    contentDialog.confirmListener=new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (activity.webView!=null){
                                activity.webView.reload();
                            }
                        }
                    };
                }
            });
        }
        // Queued after the creation runnables above, so loadingDialog already exists on the main
        // thread when show() runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        new AsyncTask(){

            @Override
            protected final void onPostExecute(Object r) {
                String sms=activity.getString(R.string.network_connect_fail);
                if(r!=null&&((ClaimScoreRespVO) r).resultStatus()){
                    sms=activity.getString(R.string.claim_score_success);
                }else if (r!=null&&!TextUtils.isEmpty(((ClaimScoreRespVO) r).getText())){
                    sms=((ClaimScoreRespVO) r).getText();
                }
                final String message=sms;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentDialog.setMessage(message);
                        contentDialog.show();
                    }
                });
                loadingDialog.dismiss();
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                NetApi.getInstance();
                int id= Integer.parseInt(uuid);
                return HttpHelper.postJson(NetApi.buildUrl("score/claimScore.do"),
                        JSON.toJSONString(new ClaimScoreReqVO(id)),ClaimScoreRespVO.class);
            }}.executeOnExecutor(ThreadPools.commonPool);
    }

    /**
     * 加入直播
     *
     * @param roomId 房间ID
     * @see LiveChatActivity#start
     */
    @JavascriptInterface
    public final void liveChat(int roomId) {
        LiveChatActivity.start(activity, roomId);
    }

    /**
     * @param player_name 被邀请者名称
     * @param player_id 被邀请者ID
     * @param roomId 房间ID
     * @see PlayTourDialogFragment
     */
    @JavascriptInterface
    public final void playTour(String player_name, String player_id, String roomId) {
        // Wraps the single invited player in a one-element list for PlayTourDialogFragment.
        // player_id and roomId arrive as strings and must be decimal integers, because
        // Integer.parseInt throws on anything else.
        PlayerVO target = new PlayerVO();
        target.setNickname(player_name);
        target.setPlayer_id(Integer.parseInt(player_id));
        List<PlayerVO> one = new ArrayList<>();
        one.add(target);
        new PlayTourDialogFragment(one, Integer.parseInt(roomId)).show(fragmentManager, "web_play_tour");
    }
}
