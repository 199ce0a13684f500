/*
 * Declares the score session operations as four send and handle pairs for end, score, restart and
 * single end, plus handlers for pushed actions such as begin, score, update, restart, single end
 * and end. Each send method takes a request and an ActionRouter.ResultCallback. Most reply and
 * push handlers also take the ScoreParams and ScoreSessionView they update, while end and
 * single-end replies report through the nested callback interfaces instead.
 */
package cn.dratavik.icard.module.score.presenter;

import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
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
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;

public interface ScoreActionCallback {


    void sendEnd(ScoreEndReq scoreEndReq, ActionRouter.ResultCallback callback);

    /**
     * The end reply reports through ScoreSuccessCallback, which has a variant that carries an
     * Achievement.
     */
    void handleEndResp(ScoreEndResp resp, ScoreSuccessCallback callback);


    void sendScore(ScoreReq scoreReq, ActionRouter.ResultCallback callback);

    void handleScoreResp(ScoreResp resp, ScoreParams scoreParams, ScoreSessionView view);

    /**
     * Unlike the other send methods, this one also takes the session view.
     */
    void sendRestart(ScoreRestartReq scoreRestartReq, ActionRouter.ResultCallback callback, ScoreSessionView view);

    /**
     * Single-end replies report failure through ScoreFailCallback, with or without a message.
     */
    void handleSingleEndResp(ScoreSingleEndResp resp, ScoreFailCallback callback);

    void sendSingleEnd(ScoreSingleEndReq scoreSingleEndReq, ActionRouter.ResultCallback callback);

    void handleRestartResp(ScoreRestartResp resp, ScoreParams scoreParams, ScoreSessionView view);

    void onBeginOk(ScoreParams scoreParams, PushScoreBeginOk action, ScoreSessionView view);

    void onScoreOk(PushScoreOk action, ScoreParams scoreParams, ScoreSessionView view);

    void onUpdateOk(ScoreParams scoreParams, PushScoreUpdateOk action, ScoreSessionView view);

    void onRestartOk(ScoreParams scoreParams, PushScoreRestartOk action, ScoreSessionView view);

    /**
     * The only push handler here that takes no session view.
     */
    void onSingleEndOk(ScoreParams scoreParams, PushScoreSingleEndOk action);

    void onEndOk(ScoreParams scoreParams, PushScoreEndOk action, ScoreSessionView view);


    /**
     * Failure report with a numeric code, with or without message text.
     */
    interface ScoreFailCallback {
        void onFail(int code);
        void onFailWithMessage(int code, String message);
    }

    /**
     * Success report with a code and message, with an added Achievement in one variant.
     */
    interface ScoreSuccessCallback {
        void onSuccess(int code, String message);
        void onSuccessWithAchievement(int code, String message, Achievement achievement);
    }


}
