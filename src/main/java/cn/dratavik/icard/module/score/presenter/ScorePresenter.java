/*
 * Runs a live scoring session for one course score. Push callbacks from the server and responses
 * to this client's own requests are first filtered by ScoreParams.isThisCourseScore, then written
 * into the shared ScoreParams and shown on the ScoreSessionView. End, restart and single-end
 * requests go straight to the ActionRouter. Score requests are first saved to the local score
 * database on a background thread and are sent only after that write finishes. Hole score updates
 * from pushes and from score responses both go through applyHoleScores, which updates params
 * before refreshing the view.
 */
package cn.dratavik.icard.module.score.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.database.entity.BaseEntity;
import cn.dratavik.icard.database.entity.HoleScore;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.database.provider.contract.ScoreUris;
import cn.dratavik.icard.database.session.ScoreSyncHelper;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScorePresenter
        implements ScoreActionCallback
{
    private Context context;
    private ActionRouter netClient;
    private ScoreSyncHelper database;
    final int timeoutMillis = 5000;
    private Handler handler = new Handler();
    static List<CourseFairwayEntity> cachedScores = null;
    boolean running = false;
    /**
     * netClient is the actionSender of the shared PushConnector, so every request sent from here
     * uses that one sender. database wraps the score tables that sendScore writes before sending.
     */
    public ScorePresenter(Context ctx)
    {
        context = ctx;
        database = new ScoreSyncHelper(ctx);
        netClient = PushConnector.getInstance(ctx).actionSender;
    }

    @Override
    public void onBeginOk(ScoreParams scoreParams, PushScoreBeginOk startScoreOk, ScoreSessionView view)
    {
        // The match is made on old_course_score_id. The id stored in params is then replaced by
        // course_score_id from the same push, along with the score number, name, players, holes,
        // config and PK type. Params are filled before showCourse and showPlayers, which take no
        // arguments.
        if (scoreParams.isThisCourseScore(startScoreOk.getOld_course_score_id())) {
            scoreParams.setCourseScoreId(startScoreOk.getCourse_score_id());
            scoreParams.setScoreNo(startScoreOk.getScore_no());
            scoreParams.setCourseName(startScoreOk.getName());
            scoreParams.setPlayerInfos(PlayerInfo.buildPlayerInfos(startScoreOk.getPlayers()));
            scoreParams.setPlayerVOs(PlayerVO.buildFromPlayerScoreBean(startScoreOk.getPlayers()));
            scoreParams.setHoleScoreInfos(HoleScoreInfo.createHoleScoreInfos(startScoreOk.getHoles(), startScoreOk.getPlayers()));
            scoreParams.setHalfCourseNames(startScoreOk.getHalfCourseNames());
            scoreParams.setConfig(startScoreOk.getConfig());
            scoreParams.setPkMode(startScoreOk.getType());

            // 展示球洞信息 和 用户信息
            view.showCourse();
            view.showPlayers();
        }
    }

    @Override
    public void onEndOk(ScoreParams scoreParams, PushScoreEndOk endScoreOk, ScoreSessionView view)
    {
        if (scoreParams.isThisCourseScore(endScoreOk.getCourse_score_id())) {
            view.showEndResult(scoreParams, endScoreOk.getScore_no(), endScoreOk.getAchievement());
        }
    }

    @Override
    public void onRestartOk(ScoreParams scoreParams, PushScoreRestartOk restartOk, ScoreSessionView view)
    {
        // 如果courseScoreId相等， 那么就是要重新开始记分 显示
        if (scoreParams.isThisCourseScore(restartOk.getCourse_score_id())) {
            view.showLoadingDialog();
        }
    }

    @Override
    public void onSingleEndOk(ScoreParams scoreParams, PushScoreSingleEndOk singleEndOk)
    {
        if (scoreParams.isThisCourseScore(singleEndOk.getCourse_score_id())) {
            // Each matching push appends the player id. The list is not checked for an existing
            // entry, so a repeated push adds the same id again.
            List<Integer> quitPlayers = scoreParams.getQuitPlayers();
            quitPlayers.add(singleEndOk.getPlayer_id());
        }
    }

    @Override
    public void onUpdateOk(ScoreParams scoreParams, PushScoreUpdateOk updateOk, ScoreSessionView view)
    {
        if (scoreParams.isThisCourseScore(updateOk.getCourse_score_id())) {
            // The whole push object goes to updateHoleScore. onScoreOk instead converts its push
            // into a map first and goes through applyHoleScores.
            scoreParams.updateHoleScore(updateOk);
            view.refreshHoleScores();
        }
    }

    @Override
    public void onScoreOk(PushScoreOk scoreOk, ScoreParams scoreParams, ScoreSessionView view)
    {
        if (scoreParams.isThisCourseScore(scoreOk.getCourse_score_id())) {
            // Converts the push into hole score entries keyed by string. handleScoreResp builds
            // the same map shape from a ScoreResp, so both paths share applyHoleScores.
            Map<String, HoleScoreInfo> holeScoreInfoMap = PushScoreOk.buildHoleScoreInfoMap(scoreOk);
            applyHoleScores(holeScoreInfoMap, scoreParams, view);
        }
    }

    @Override
    public void sendEnd(ScoreEndReq scoreReq, ActionRouter.ResultCallback resultCallback)
    {
        netClient.sendRequest(scoreReq, resultCallback);
    }

    @Override
    public void handleEndResp(ScoreEndResp scoreResp, ScoreSuccessCallback successCallback)
    {
        // A null response, or one that is neither success nor failure, calls no callback. A
        // success passes on the course score id, the score number and the achievement. A failure
        // passes the course score id and the server text to onSuccess.
        if (scoreResp != null) {
            if (scoreResp.isSuccess()) {
                successCallback.onSuccessWithAchievement(
                        scoreResp.getCourse_score_id(), scoreResp.getScore_no(), scoreResp.getAchievement());
            } else if (scoreResp.isFailure()) {
                successCallback.onSuccess(scoreResp.getCourse_score_id(), scoreResp.getText());
            }
        }
    }

    @Override
    public void sendScore(final ScoreReq scoreReq, final ActionRouter.ResultCallback resultCallback)
    {
        if (scoreReq != null) {
            List<PlayerScoreBean> playerScores = scoreReq.getPlayerScores();
            // A null request, or one with no player scores, is neither stored nor sent.
            if (playerScores != null && playerScores.size() > 0) {
                int size = playerScores.size();
                final List<HoleScore> scores = new ArrayList<>();
                // One HoleScore per player score. Each copies the request's course, hole and
                // recorder fields and starts as not synced and unread.
                for (int i=0; i<size; i++){
                    HoleScore score = new HoleScore();
                    score.courseScoreId = scoreReq.getCourse_score_id();
                    score.holeId = scoreReq.getHole_id();
                    score.holeType = scoreReq.getHole_type();
                    score.loginPlayerId = scoreReq.getPlayer_id();
                    score.synced = false;
                    score.isRead = false;
                    score.holeName = scoreReq.getHolename();

                    PlayerScoreBean psBean = playerScores.get(i);
                    score.scoreId = psBean.getId();
                    score.playerId = psBean.getPlayer_id();
                    score.score = psBean.getScore();
                    score.oldScore = psBean.getOld_score();
                    scores.add(score);
                }

                // 先写入本地数据库，完成后再发送请求
                new AsyncTask()
                {
                    // Runs off the main thread. Each score is looked up by login player, player,
                    // course score, hole and hole type. A hit reuses the stored row id and goes to
                    // the update batch; a miss goes to the insert batch. For example, three player
                    // scores of which one is already stored give two inserts and one update.
                    @Override
                    protected Object doInBackground(Object[] params)
                    {
                        // When the helper has no context, nothing is written. onPostExecute still
                        // runs, so the request is still sent.
                        if (database.context != null && scores != null && scores.size() > 0) {
                            List<HoleScore> insertList = new ArrayList<>();
                            List<HoleScore> updateList = new ArrayList<>();
                            for (HoleScore score : scores) {
                                BaseEntity existing = database.scoreDb.queryScore(score.loginPlayerId,
                                        score.playerId, score.courseScoreId, score.holeId, score.holeType);
                                if (existing != null) {
                                    score.id = existing.id;
                                    updateList.add(score);
                                    AppLogger.debug(ScoreSyncHelper.TAG, "addOrUpdateScoreFromUi===>>update");
                                    continue;
                                }
                                insertList.add(score);
                                AppLogger.debug(ScoreSyncHelper.TAG, "addOrUpdateScoreFromUi===>>insert");
                            }
                            database.scoreDb.insertScores(insertList);
                            database.scoreDb.updateScores(updateList);
                            // Observers of ScoreUris.holeScoreUri are notified once, after both
                            // batches are written.
                            database.context.getContentResolver().notifyChange(ScoreUris.holeScoreUri, null);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o)
                    {
                        // onPostExecute runs on the main thread after doInBackground returns, so
                        // the request goes out only after the local write has been attempted.
                        netClient.sendRequest(scoreReq, resultCallback);
                    }
                }.execute();
            }
        }
    }

    @Override
    public void handleScoreResp(ScoreResp scoreResp, ScoreParams scoreParams, ScoreSessionView view)
    {
        // 只关心本球局的 数据
        if (scoreResp.isSuccess()) {
            // Only a successful response for the current course score changes params or the view;
            // any other response is ignored.
            if (scoreParams.isThisCourseScore(scoreResp.getCourse_score_id())) {
                Map<String, HoleScoreInfo> holeScoreInfoMap = ScoreResp.buildHoleScoreInfoMap(scoreResp);
                applyHoleScores(holeScoreInfoMap, scoreParams, view);
            }
        }
    }

    @Override
    public void sendRestart(ScoreRestartReq scoreRestartReq, ActionRouter.ResultCallback resultCallback, ScoreSessionView view)
    {
        // The loading indicator shown here is hidden by handleRestartResp, and only when that
        // response matches the current course score.
        view.showLoading();
        netClient.sendRequest(scoreRestartReq, resultCallback);
    }

    @Override
    public void handleRestartResp(ScoreRestartResp scoreRestartResp, ScoreParams scoreParams, ScoreSessionView view)
    {
        if (scoreParams.isThisCourseScore(scoreRestartResp.getCourse_score_id())) {
            view.hideLoading();
            if (scoreRestartResp.isSuccess()) {
                List<PlayerVO> playerVOs = scoreParams.getPlayerVOs();
                CourseVO courseVO = scoreParams.getCourseVO();
                int courseScoreId = scoreParams.getCourseScoreId();

                // The group is cleared on every player before the list is handed to
                // showRestartPlayers, so the players are passed on with no group set.
                for(PlayerVO playerVO : playerVOs){
                    playerVO.setGroupEnum(null);
                }

                view.showRestartPlayers(playerVOs, courseVO, courseScoreId);
                // 应该是  记分界面清空，然后重新返回 开始记分页面
                Activity sa = ScoreActivity.getInstance();
                // finish runs after showRestartPlayers, and only when ScoreActivity.getInstance
                // returns an instance.
                if (sa != null) {
                    sa.finish();
                }
            } else if (scoreRestartResp.isFailure()) {
                AndroidUtils.showToast(context, scoreRestartResp.getText());
            }
        }
    }

    @Override
    public void sendSingleEnd(ScoreSingleEndReq scoreSingleEndReq, ActionRouter.ResultCallback resultCallback)
    {
        netClient.sendRequest(scoreSingleEndReq, resultCallback);
    }

    @Override
    public void handleSingleEndResp(ScoreSingleEndResp scoreSingleEndResp, ScoreFailCallback failCallback)
    {
        // A success response calls onFail with the course score id. A failure calls
        // onFailWithMessage with the id and the server text. A null response, or one with neither
        // flag, calls nothing.
        if (scoreSingleEndResp != null) {
            if (scoreSingleEndResp.isSuccess()) {
                failCallback.onFail(scoreSingleEndResp.getCourse_score_id());
            } else if(scoreSingleEndResp.isFailure()) {
                failCallback.onFailWithMessage(scoreSingleEndResp.getCourse_score_id(), scoreSingleEndResp.getText());
            }
        }
    }

    /**
     * Shared by onScoreOk and handleScoreResp. Params are updated first. A null view only skips
     * the refresh; the params still change.
     */
    private static void applyHoleScores(Map<String, HoleScoreInfo> holeScoreInfoMap, ScoreParams scoreParams, ScoreSessionView view)
    {
        scoreParams.updateHoleScore(holeScoreInfoMap);
        if (view != null)
            view.refreshHoleScores();
    }

}
