/*
 * Fetches a course's live score sheet and shapes it for the live score screen. loadCourseScore
 * posts the request on the shared pool and, back on the main thread, either shows the result,
 * stores it as lastResponse and passes getPv_count and the course name to showErrorMessage, or
 * hides loading and shows a toast. The two static helpers reshape data: convertToPk copies the
 * live response into the GetPkRespVO shape, and buildScoreItems flattens a GetPkRespVO into one
 * card item per hole, looking up each player's score by player id.
 */
package cn.dratavik.icard.module.live.chat;

import android.content.Context;
import android.os.AsyncTask;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.model.LiveCardDataItem;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.live.ViewCourseScoreLiveReqVO;
import cn.dratavik.icard.net.vo.live.ViewCourseScoreLiveRespVO;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CourseScorePresenter {
    int courseScoreId;
    Context context;
    /**
     * Most recent successful response; set only in loadCourseScore and left unchanged when a
     * request fails.
     */
    ViewCourseScoreLiveRespVO lastResponse;
    LiveScoreListener view;

    public CourseScorePresenter(Context context, LiveScoreListener view, int courseScoreId) {
        super();
        this.view = view;
        this.context = context;
        this.courseScoreId = courseScoreId;
    }

    /**
     * A field-by-field copy with no filtering: every user and every score row in the input appears
     * once in the output, in the same order.
     */
    public static GetPkRespVO convertToPk(ViewCourseScoreLiveRespVO response) {
        GetPkRespVO pkResponse = new GetPkRespVO();
        List<BaseUserInfo> userInfos = new ArrayList<BaseUserInfo>();
        for(ViewCourseScoreLiveRespVO.UserInfo liveUser : response.getUserInfos()) {
            BaseUserInfo userInfo = new BaseUserInfo();
            userInfo.setPlayer_id(liveUser.getPlayer_id());
            userInfo.setNickname(liveUser.getNickname());
            userInfo.setSmall_icon(liveUser.getSmall_icon());
            userInfos.add(userInfo);
        }

        pkResponse.setUserInfos(userInfos);

        List<ScoreDetailResult> scoreResults = new ArrayList<ScoreDetailResult>();
        for(ViewCourseScoreLiveRespVO.ScoreResult liveResult : response.getScoreResults()) {
            ScoreDetailResult scoreResult = new ScoreDetailResult();
            scoreResult.setId(liveResult.getId());
            scoreResult.setPar(liveResult.getPar());
            scoreResult.setHolename(liveResult.getHolename());
            scoreResult.setSn(liveResult.getSn());
            // Each hole gets its own new list of newly built beans, so the result shares no lists
            // with the input.
            List<PlayerScoreBean> playerScores = new ArrayList<PlayerScoreBean>();
            for(ViewCourseScoreLiveRespVO.PlayerScore liveScore : liveResult.getPlayerScores()) {
                PlayerScoreBean playerScore = new PlayerScoreBean();
                playerScore.setId(liveScore.getId());
                playerScore.setScore(liveScore.getScore());
                playerScore.setPlayer_id(liveScore.getPlayer_id());
                playerScores.add(playerScore);
            }

            scoreResult.setPlayerScores(playerScores);
            scoreResults.add(scoreResult);
        }

        pkResponse.setScoreResults(scoreResults);
        return pkResponse;
    }

    /**
     * Produces one item per score result in list order, each with a score map keyed by player id.
     */
    public static List<LiveCardDataItem> buildScoreItems(GetPkRespVO pkResponse) {
        List<LiveCardDataItem> items = new ArrayList<LiveCardDataItem>();
        int index;
        for(index = 0; index < pkResponse.getScoreResults().size(); ++index) {
            LiveCardDataItem item = new LiveCardDataItem();
            item.setScoreMap(new HashMap<>());
            ScoreDetailResult scoreResult = pkResponse.getScoreResults().get(index);
            // A hole counts as PK when it carries a non-null PK score list, and that flag then
            // decides which list is searched below.
            item.setPK(scoreResult.getPlayerScorePks() != null);
            // The hole name is the 1-based position, not the result's holename, e.g. the third
            // result becomes "3".
            item.setHoleName(String.valueOf(index + 1));
            item.setPar(scoreResult.getPar());
            item.setSn(scoreResult.getSn());
            for(BaseUserInfo userInfo : pkResponse.getUserInfos()) {
                // A fresh iterator for each player restarts the linear scan, so the cost grows as
                // players times scores per hole.
                Iterator<PlayerScoreBean> iterator = (item.isPK() ? scoreResult.getPlayerScorePks() : scoreResult.getPlayerScores()).iterator();
                PlayerScoreBean matched;
                // find this player's score for the hole, or null when there is none
                while(true) {
                    if(iterator.hasNext()) {
                        matched = iterator.next();
                        if(matched.getPlayer_id() == userInfo.getPlayer_id()) {
                            break;
                        }
                        continue;
                    }
                    matched = null;
                    break;
                }

                // Every player gets a key even without a score, e.g. players 7 and 9 with only 7
                // scored give {7: score, 9: null}.
                item.getScoreMap().put(userInfo.getPlayer_id(), matched);
            }

            items.add(item);
        }

        return items;
    }

    /**
     * The request carries the scoreId argument as course_score_id.
     */
    public final void loadCourseScore(int scoreId) {
        new AsyncTask() {

            @Override
            protected final Object doInBackground(Object[] unused) {
                NetApi.getInstance();
                ViewCourseScoreLiveReqVO requestVO = new ViewCourseScoreLiveReqVO();
                requestVO.setCourse_score_id(scoreId);
                return HttpHelper.postJson(NetApi.buildUrl("score/viewCourseScoreLive.do"), JSON.toJSONString(requestVO), ViewCourseScoreLiveRespVO.class);
            }

            @Override
            protected final void onPostExecute(Object result) {
                ViewCourseScoreLiveRespVO resultVO = (ViewCourseScoreLiveRespVO) result;
                // There are three outcomes: a successful status shows the score, a failed status
                // shows a toast with the server's text, and a null response shows a toast with the
                // generic action_fail string.
                if(resultVO != null) {
                    if (resultVO.resultStatus()) {
                        CourseScorePresenter.this.view.hideLoading();
                        CourseScorePresenter.this.view.showCourseScore(resultVO);
                        CourseScorePresenter.this.lastResponse = resultVO;
                        if (CourseScorePresenter.this.view != null) {
                            CourseScorePresenter.this.view.showErrorMessage(resultVO.getPv_count(), resultVO.getCourse_name());
                        }
                    } else {
                        if (CourseScorePresenter.this.view != null) {
                            CourseScorePresenter.this.view.hideLoading();
                        }

                        AndroidUtils.showToast(CourseScorePresenter.this.context, resultVO.getText());
                    }
                } else {
                    if (CourseScorePresenter.this.view != null) {
                        CourseScorePresenter.this.view.hideLoading();
                    }

                    AndroidUtils.showToast(CourseScorePresenter.this.context, R.string.action_fail);
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
    }
}
