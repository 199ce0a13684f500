/*
 * Fetches the ongoing score for one course score id and acts on it for the adapter that started
 * it. onSuccess first dismisses the adapter's shared dialog, then shows a failure toast when no
 * score came back. With type 2 it hands the score to a new ScoreHistoryTask. With type 1 it opens
 * live chat when the score is live, or else a share page in SimpleBrowserActivity. onFailure
 * dismisses the dialog and shows the server's message, or a generic one when that is empty.
 */
package cn.dratavik.icard.module.user.message;

import android.text.TextUtils;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.ThreadPools;

final class OngoingScoreTask extends ApiTask {

    final NoticeAdapter adapter;
    final NetApi api;
    final int courseScoreId;
    /**
     * 1 or 2, as passed by NoticeAdapter; it picks the branch in onSuccess.
     */
    final int type;

    OngoingScoreTask(NoticeAdapter adapter, IView view, NetApi api, int courseScoreId, int type) {
        super(view);
        this.adapter = adapter;
        this.api = api;
        this.courseScoreId = courseScoreId;
        this.type = type;
    }

    @Override
    protected final ResultRespVO doRequest() {
        // The request is made through a static NetApi method, so the stored api instance is not
        // used here.
        return NetApi.getOngoingScore(courseScoreId);
    }

    @Override
    public final void onSuccess(ResultRespVO respVO) {
        final GetOngoingScoreRespVO resp = (GetOngoingScoreRespVO) respVO;
        final ScoresVO scores = resp.getOngoingScore();
        // The dialog is dismissed before any branch, including the chained history request.
        adapter.progressDialog.dismiss();
        if (scores == null) {
            AndroidUtils.showToast(adapter.context, adapter.context.getString(R.string.network_connect_fail));
        } else {
            // The return skips the live check, so a type 2 request never opens live chat or the
            // share page.
            if (type == 2) {
                NetApi netApi = NetApi.getInstance();
                new ScoreHistoryTask(adapter, adapter.callback, netApi, courseScoreId, scores).executeOnExecutor(ThreadPools.commonPool, new Void[]{});
                return;
            }
            boolean isLive = scores.getLive_status();
            if (isLive) {
                // 直播
                LiveChatActivity.start(adapter.context, courseScoreId);
            } else {
                // The template is filled with the score number, the player id and the current time
                // in milliseconds, so each open builds a different URL.
                String shareUrl = String.format(ShareUrls.buildShareUrl("mtShare/score.html?score_no=%1$s&player_id=%2$s&t=%3$s"),
                        scores.getScore_no(), adapter.app.getPlayer().getPlayer_id(), System.currentTimeMillis());
                SimpleBrowserActivity.start(adapter.context, 5, courseScoreId, shareUrl);
            }
        }
    }

    @Override
    public final void onFailure(String msg) {
        adapter.progressDialog.dismiss();
        // An empty or null server message is replaced by the generic network-failure text.
        AndroidUtils.showToast(adapter.context, TextUtils.isEmpty(msg) ? adapter.context.getString(R.string.network_connect_fail) : msg);
    }
}
