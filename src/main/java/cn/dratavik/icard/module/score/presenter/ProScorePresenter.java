/*
 * Drives the hole-by-hole scoring screen for one player in one course score. saveScore writes a
 * changed hole score into scoreParams, stores it in the local offline table, sends it through the
 * ActionRouter and moves to the next or previous hole. showHole draws a hole and records it as the
 * current one. Server pushes and replies come back through onResponseReceived, which routes on the
 * action name to update pushed scores, finish the round or add a player. submitEnd asks to end the
 * round and arms the RetryUploader timeout, which END or END_OK cancels.
 */
package cn.dratavik.icard.module.score.presenter;

import android.text.TextUtils;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.greendao.dao.OfflineProScoreReqDao;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReq;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.score.bean.ScoreSaveResultVO;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.view.ScoreDetailView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.radar.AddCaddyResp;
import cn.dratavik.icard.net.netty.action.bean.score.ProScoreReq;
import cn.dratavik.icard.net.netty.action.bean.score.PushProScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.RetryUploader;
import cn.dratavik.icard.util.ThreadPools;

/**
 * 整局打分界面 Presenter.
 */
public final class ProScorePresenter implements ActionRouter.ResultCallback, ActionRouter.Callback {

    /**
     * Router used both to send requests and to register this presenter for pushed actions.
     */
    public ActionRouter client;
    /**
     * Holds the pending end request and its dialogs. submitEnd arms its timeout, and the END and
     * END_OK branches cancel it.
     */
    private RetryUploader requestSender;
    public ScoreDetailView view;
    public PlayerVO player;
    public IcardPreferences preferences;

    /**
     * Local table of offline score requests. saveScore keeps one row per player, course score and
     * hole.
     */
    private OfflineProScoreReqDao dao;
    private ICardApplication application;

    /**
     * Holds the holes, their scores, the current hole and the brassie names. It is the state every
     * method here reads or changes.
     */
    public ProScoreParams scoreParams;

    public ProScorePresenter(ScoreDetailView view, ActionRouter client, ICardApplication application,
            ProScoreParams scoreParams, OfflineProScoreReqDao dao, IcardPreferences preferences) {
        this.view = view;
        this.client = client;
        this.application = application;
        this.scoreParams = scoreParams;
        this.dao = dao;
        this.preferences = preferences;

        // The uploader gets the router and this presenter as its callback, and takes its progress
        // and error dialogs from the view.
        requestSender = new RetryUploader<>(client, this);
        requestSender.progressDialog = view.createConfirmDialog();
        requestSender.errorDialog = view.createScoreDialog();

        // Registers for six actions. onResponseReceived branches on the same strings, so a new action
        // needs both a registration here and a branch there.
        client.register("PROFESSION_SCORE_OK", this);
        client.register("PROFESSION_SCORE", this);
        client.register("END", this);
        client.register("END_OK", this);
        client.register("ADD_PLAYER", this);
        client.register("ADD_PLAYER_OK", this);
    }

    /**
     * 获取第一个未打分洞的索引，如果都打分返回-1
     */
    private int findFirstUnfilledHole() {
        // Scans holes in order and stops at the first one that is not full. With holes 0 and 1
        // full and hole 2 not, it returns 2.
        int result = -1;
        final int len = scoreParams.getHoleScoreInfos().size();
        for (int i = 0; i < len; i++) {
            ProHoleScoreInfo proHoleScoreInfo = scoreParams.getHoleScoreInfos().get(i);
            if (!proHoleScoreInfo.isFull()) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 结束打分
     */
    public final void submitEnd() {
        // Builds the end request from the player and course score ids held in scoreParams.
        ScoreEndReq scoreEndReq = new ScoreEndReq();
        scoreEndReq.setPlayer_id(scoreParams.getPlayerId());
        scoreEndReq.setCourse_score_id(scoreParams.getCourseScoreId());
        client.sendRequest(scoreEndReq, this);
        view.showLoading();
        // The uploader is given this request before its timeout starts. The END and END_OK replies
        // cancel it.
        requestSender.request = scoreEndReq;
        requestSender.startTimeout();
    }

    /**
     * 显示洞打分界面.
     *
     * @param holePos 洞索引
     */
    public final void showHole(int holePos) {
        // Does nothing while the view is detached, so the current hole position does not change
        // either.
        if (view.isAttached()) {
            if (holePos < 0) {
                // A negative position means use the position saved in preferences under
                // "coursePos" plus the course score id, or 0 as the default.
                Integer integer = preferences.get("coursePos" + scoreParams.getCourseScoreId(), 0);
                holePos = integer;
            }
            ProHoleScoreInfo holeScoreInfo = scoreParams.getHoleScoreInfos().get(holePos);
            view.updateHoleScore(holePos, holeScoreInfo);
            // The position is stored after drawing, so pushes and brassie lookups can compare
            // against the hole now shown.
            scoreParams.setCurHolePos(holePos);
        }
    }

    /**
     * Saves the score entered for holePos and moves on, forward or back as isNext says. The next
     * position is chosen first. The hole is sent only if its score differs from the stored one,
     * and the layout is refreshed when a wrap at either end finds no unfilled hole.
     */
    public final void saveScore(int holePos, ProPlayerScore proPlayerScore, boolean isNext) {
        final int len = scoreParams.getHoleScoreInfos().size();
        int nextPos;
        if (isNext) {
            nextPos = holePos + 1;
            // Past the last hole it wraps to the first unfilled hole, or to 0 if no hole is
            // unfilled or the unfilled one is the last. With 18 holes, saving hole 17 goes to hole
            // 5 if hole 5 is empty, and to 0 if all are full.
            if (nextPos > len - 1) {
                nextPos = findFirstUnfilledHole();
                if (nextPos == -1 || nextPos == len - 1) {
                    nextPos = 0;
                }
            }
        } else {
            nextPos = holePos - 1;
            // Before the first hole the same rule runs backwards: it goes to the first unfilled
            // hole, or to the last hole if none is unfilled or the unfilled one is hole 0.
            if (nextPos < 0) {
                nextPos = findFirstUnfilledHole();
                if (nextPos == -1 || nextPos == 0) {
                    nextPos = len - 1;
                }
            }
        }
        // 检查该洞打分是否有改动
        ProHoleScoreInfo holeInfo = scoreParams.getHoleScoreInfos().get(holePos);
        // Starts true, so a hole with no stored player score always counts as changed and is sent.
        boolean allPropertiesEmpty = true;
        if (holeInfo != null && holeInfo.getPlayerScores() != null
                && holeInfo.getPlayerScores().size() != 0) {
            ProPlayerScore scoreInfo = holeInfo.getPlayerScores().get(0);
            // True when any compared field differs from the first stored player score. The brassie
            // type counts only when the new value is above 0, so a 0 from the input never marks
            // the hole changed on its own.
            allPropertiesEmpty = (scoreInfo.getScore() != proPlayerScore.getScore())
                    || (scoreInfo.getPush_score() != proPlayerScore.getPush_score())
                    || (scoreInfo.getSandball() != proPlayerScore.getSandball())
                    || (scoreInfo.getPenalty() != proPlayerScore.getPenalty())
                    || (scoreInfo.getFairway_direction() != proPlayerScore.getFairway_direction())
                    || (scoreInfo.getStart_distance() != proPlayerScore.getStart_distance())
                    || (proPlayerScore.getBrassie_type() > 0 && scoreInfo.getBrassie_type() != proPlayerScore.getBrassie_type())
                    || (scoreInfo.getIs_on() != proPlayerScore.getIs_on())
                    || (scoreInfo.getIs_push() != proPlayerScore.getIs_push());
        }

        if (allPropertiesEmpty) {
            // 提交并保存服务器
            ProHoleScoreInfo curHoleScoreInfo = scoreParams.getHoleScoreInfos().get(holePos);
            if (curHoleScoreInfo.getPlayerScores().isEmpty()) {
                // A new entry for the scoring player, id -1, as holes built for a new round have.
                ProPlayerScore newPlayerScore = new ProPlayerScore();
                newPlayerScore.setId(-1);
                newPlayerScore.setPlayer_id(scoreParams.getPlayerId());
                curHoleScoreInfo.getPlayerScores().add(newPlayerScore);
            }
            ProPlayerScore curPlayerScore = curHoleScoreInfo.getPlayerScores().get(0);
            // The stored score is updated from the entered one, so scoreParams holds the new score
            // before the request is built from it.
            curPlayerScore.update(proPlayerScore);
            ProScoreReq proScoreReq;
            ProHoleScoreInfo request = scoreParams.getHoleScoreInfos().get(holePos);
            // The hole is marked full only when the updated score has a score, which is what
            // findFirstUnfilledHole checks.
            request.setFull(curPlayerScore.isHaveScore());
            proScoreReq = ProScoreReq.buildRequestBean(request.getId(), scoreParams.getCourseScoreId(),
                    scoreParams.getPlayerId(), request.getName(), request.getType(), request.getPlayerScores());

            // 保存本地
            ProPlayerScore reqPlayerScore = proScoreReq.getPlayerScores().get(0);
            // An existing offline row for the same player, course score and hole lends its id, so
            // insertOrReplace overwrites that row instead of adding a second one.
            OfflineProScoreReq existing = dao.findScoreReq(proScoreReq.getPlayer_id(), proScoreReq.getCourse_score_id(),
                    proScoreReq.getHole_id());
            Long existId;
            if (existing != null) {
                existId = existing.id;
            } else {
                existId = null;
            }
            new StringBuilder("===insertProScoreReq,existId?").append(existId);
            AppLogger.log();
            OfflineProScoreReq offlineReq = new OfflineProScoreReq(existId,
                    proScoreReq.getPlayer_id(), proScoreReq.getCourse_score_id(), reqPlayerScore.getId(),
                    reqPlayerScore.getScore(), reqPlayerScore.getOld_score(), reqPlayerScore.getPush_score(),
                    reqPlayerScore.getSandball(), reqPlayerScore.getPenalty(),
                    reqPlayerScore.getFairway_direction(), reqPlayerScore.getStart_distance(),
                    reqPlayerScore.getBrassie_type(), reqPlayerScore.getIs_on(), reqPlayerScore.getIs_push(),
                    proScoreReq.getHolename(), proScoreReq.getHole_id(), proScoreReq.getPlayer_id(),
                    false, proScoreReq.getHole_type());
            // The local row is written before the request goes out, so the score is on the device
            // before the network is tried.
            dao.offlineProScoreReqDao.insertOrReplace(offlineReq);

            // Sends the hole with all its player scores, with this presenter as the result
            // callback.
            client.sendRequest(proScoreReq, this);
            // 显示下一个或上一个洞
            showHole(nextPos);
        } else {
            showHole(nextPos);
        }

        // 更新布局
        if ((holePos == scoreParams.getHoleScoreInfos().size() - 1 && isNext) || (holePos == 0 && !isNext)) {
            // Only a wrap past either end checks the holes, and the layout changes only when every
            // hole is full.
            int unFillHole = findFirstUnfilledHole();
            if (unFillHole == -1) {
                view.updateLayout();
            }
        }
    }

    @Override
    public final void onResult(boolean isSuccess, String content) {
    }

    @Override
    public final void onResponseReceived(String message) {
        // The action name taken from the raw message chooses the branch. Each branch parses the
        // reply object again.
        String action = ActionParser.parseAction(message);
        // 服务器请求推送打分情况
        if ("PROFESSION_SCORE".equals(action)) {
        } else if ("PROFESSION_SCORE_OK".equals(action)) {
            // A push carries one hole id and the scores of that hole's players.
            PushProScoreOk resp = (PushProScoreOk) ActionParser.parseResponse(message);
            if (!resp.isFailure()) {
                final int pushHoleId = resp.getHole_id();
                // Finds the pushed hole by id, matches its stored player scores to the pushed ones
                // by player id, and stops after the first hole with that id.
                for (ProHoleScoreInfo scoreInfo : scoreParams.getHoleScoreInfos()) {
                    if (pushHoleId == scoreInfo.getId()) {
                        for (ProPlayerScore playerScore : scoreInfo.getPlayerScores()) {
                            for (ProPlayerScore pushPlayerScore : resp.getPlayerScores()) {
                                if (pushPlayerScore.getPlayer_id() == playerScore.getPlayer_id()) {
                                    // update player score
                                    playerScore.update(pushPlayerScore);
                                    // 设置奖项名称
                                    if (scoreParams.getBrassieMaps().size() > 0) {
                                        playerScore.setBrassie_name(scoreParams.getBrassieNameById(playerScore.getBrassie_type()));
                                    } else {
                                        // When no brassie names are loaded yet, the cached brassie
                                        // data is mapped in first. Only if that is empty too are
                                        // the names fetched.
                                        GetBrassieDataRespVO brassieDataRespVO = BrassieCache.load();
                                        if (brassieDataRespVO != null && brassieDataRespVO.getBrasies() != null && brassieDataRespVO.getBrasies().size() > 0) {
                                            scoreParams.mapServerBeanToBrassieData(brassieDataRespVO);
                                            playerScore.setBrassie_name(scoreParams.getBrassieNameById(playerScore.getBrassie_type()));
                                        } else {
                                            // The current hole id is captured now, so the late
                                            // reply redraws only if the user is still on that
                                            // hole.
                                            final int holeIdClosure = scoreParams.getCurHoleId();
                                            final ProPlayerScore pushPlayerScoreClosure = playerScore;
                                            new ApiTask(view) {
                                                @Override
                                                protected ResultRespVO doRequest() {
                                                    return NetApi.getInstance().getBrassieData();
                                                }

                                                @Override
                                                public void onSuccess(ResultRespVO result) {
                                                    GetBrassieDataRespVO brassieDataRespVO = (GetBrassieDataRespVO) result;
                                                    // The fetched data is cached and mapped, so later
                                                    // pushes find the names without another request.
                                                    BrassieCache.save(brassieDataRespVO);
                                                    scoreParams.mapServerBeanToBrassieData(brassieDataRespVO);
                                                    pushPlayerScoreClosure.setBrassie_name(scoreParams.getBrassieNameById(pushPlayerScoreClosure.getBrassie_type()));
                                                    if (scoreParams.getCurHoleId() == holeIdClosure) {
                                                        showHole(scoreParams.getCurHolePos());
                                                    }
                                                }
                                            }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
                                        }
                                    }
                                    // view update if current hole
                                    if (scoreParams.getCurHoleId() == resp.getHole_id()) {
                                        showHole(scoreParams.getCurHolePos());
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else if ("END_OK".equals(action)) {
            // END_OK is a push saying the round ended. It cancels the pending end request whatever
            // course score it names.
            PushScoreEndOk endResp = (PushScoreEndOk) ActionParser.parseResponse(message);
            requestSender.cancel();
            // 只处理自己请求的
            if (scoreParams.isThisCourseScore(endResp.getCourse_score_id())) {
                // Only the round this screen scores builds its result and starts the view's timer.
                ScoreSaveResultVO.buildProScoreResult(scoreParams);
                view.startTimer();
            }
        } else if ("END".equals(action)) {
            // END is the reply to submitEnd. Whatever it holds, the timeout is cancelled and the
            // loading view is hidden first.
            ScoreEndResp endResp = (ScoreEndResp) ActionParser.parseResponse(message);
            requestSender.cancel();
            view.hideLoading();
            // A reply that cannot be parsed is shown as a network failure.
            if (endResp == null) {
                view.showToast(view.getContext().getString(R.string.network_connect_fail));
            } else {
                // 只处理自己请求的
                if (scoreParams.isThisCourseScore(endResp.getCourse_score_id())) {
                    if (endResp.isSuccess()) {
                        view.ensureDialog();
                        ScoreSaveResultVO.buildProScoreResult(scoreParams);
                        view.startTimer();
                    } else {
                        // A failure shows the server's text, or the network failure string when
                        // that text is empty.
                        String errorMessage = TextUtils.isEmpty(endResp.getText()) ?
                                view.getContext().getString(R.string.network_connect_fail)
                                : endResp.getText();
                        view.showToast(errorMessage);
                    }
                }
            }
        } else if ("ADD_PLAYER".equals(action)) {
            AddCaddyResp resp = (AddCaddyResp) ActionParser.parseResponse(message);
            // The player field must be assigned before this action arrives. On success it is marked
            // as a record and appended to this course score's players.
            if (resp.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                view.hideLoading();
                if (resp.isSuccess()) {
                    player.setRecord(true);
                    scoreParams.getPlayerVOs().add(player);
                    view.showPlayerInfo(player);
                }
            }
        } else if ("ADD_PLAYER_OK".equals(action)) {
        }
    }
}
