/*
 * Loads the finished result for one course score id and the current player, then opens
 * ScoreHistoryActivity. The ScoresVO that OngoingScoreTask already fetched is passed in and
 * forwarded unchanged next to the new result. Both callbacks dismiss the adapter's shared progress
 * dialog; a failure shows nothing more.
 */
package cn.dratavik.icard.module.user.message;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultReqVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;

final class ScoreHistoryTask extends ApiTask {

    final NoticeAdapter adapter;
    final NetApi api;
    final int courseScoreId;
    /**
     * The ongoing-score data from the earlier request, kept so the history screen gets both
     * responses.
     */
    final ScoresVO scores;

    ScoreHistoryTask(NoticeAdapter adapter, IView view, NetApi api, int courseScoreId, ScoresVO scores) {
        super(view);
        this.adapter = adapter;
        this.api = api;
        this.courseScoreId = courseScoreId;
        this.scores = scores;
    }

    @Override
    protected final ResultRespVO doRequest() {
        // The request pairs the course score id with the logged-in player's id, read when the
        // request is built.
        ViewCourseScoreResultReqVO reqVO = new ViewCourseScoreResultReqVO(courseScoreId, adapter.app.getCurrentUser().getPlayer_id());
        // The request object is serialized to JSON with fastjson and posted, and the reply is
        // parsed as ViewCourseScoreResultRespVO, which onSuccess casts back.
        return HttpHelper.postJson(NetApi.buildUrl("score/viewCourseScoreResult.do"), JSON.toJSONString(reqVO), ViewCourseScoreResultRespVO.class);
    }

    @Override
    public final void onSuccess(ResultRespVO respVO) {
        ViewCourseScoreResultRespVO resultVO = (ViewCourseScoreResultRespVO) respVO;
        // The dialog is dismissed before the new activity starts.
        adapter.progressDialog.dismiss();
        ScoreHistoryActivity.startScoreActivity(adapter.context, scores, resultVO);
    }

    @Override
    public final void onFailure(String msg) {
        // Unlike OngoingScoreTask, no toast is shown, so a failed request only closes the dialog.
        adapter.progressDialog.dismiss();
    }
}
