/*
 * Searches course scores by keyword, page by page, on a worker thread and shows them through a
 * SearchResultView. The handler takes three kinds of message: what 1 carries a page of scores,
 * what 2 a failed request, and what 3 the query keys posted by QueryKeysLoader. currentPage and
 * totalPages decide whether loadNextPage asks for more, and what setRefreshing is told.
 */
package cn.dratavik.icard.module.score.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.view.SearchResultView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.score.FindCourseScoresReqVO;
import cn.dratavik.icard.net.vo.score.FindCourseScoresRespVO;
import cn.dratavik.icard.net.vo.score.FindQueryKeysResp;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public final class CourseScoresPresenter {

    Context context;
    NetApi client;

    List<ScoresVO> scores = new ArrayList<ScoresVO>();

    int currentPage = 1;
    int totalPages = 1;
    SearchResultView view;
    /**
     * Public so that QueryKeysLoader can post its what 3 result here.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null) {
                    FindCourseScoresRespVO resultBean = (FindCourseScoresRespVO) msg.obj;
                    if (resultBean != null) {
                        // Page 1 takes the response's own list as the shown list, and later pages
                        // append into that same list object.
                        if (currentPage == 1) {
                            scores = resultBean.getCourseScores();
                        } else {
                            scores.addAll(resultBean.getCourseScores());
                        }
                        view.showScores(scores, resultBean.getCourse_score_num(), resultBean.getFull_count(), resultBean.getAverage_boll());
                    }
                }
                // Told whether pages remain: true on page 2 of 3, false on page 3 of 3. A failure
                // passes the same value.
                view.setRefreshing(currentPage < totalPages);
            } else if (msg.what == 2) {
                view.setRefreshing(currentPage < totalPages);
                AndroidUtils.showToast(context, R.string.network_connect_fail);
            } else if (msg.what == 3) {
                FindQueryKeysResp resp = (FindQueryKeysResp) msg.obj;
                if (resp != null) {
                    view.showSearchKeys(resp.getQueryKeys());
                }
            }
        }
    };

    public CourseScoresPresenter(Context context, SearchResultView view) {
        this.context = context;
        this.view = view;
        this.client = NetApi.getInstance();
    }


    /**
     * Moves to the next page only while currentPage is below totalPages. At the last page it only
     * updates the view's state, so calls past the end send no request.
     */
    public final void loadNextPage(String keyword) {
        if (currentPage < totalPages) {
            currentPage++;
            loadPage(keyword, currentPage);
        } else {
            view.setRefreshing(currentPage < totalPages);
        }
    }


    /**
     * Unlike loadNextPage, this can jump to any page. The message carries no page number, so the
     * handler uses currentPage as it stands when the message arrives.
     */
    public final void loadPage(final String keyword, final int page) {

        if (currentPage != page) {
            currentPage = page;
        }

        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                FindCourseScoresReqVO requestValue = new FindCourseScoresReqVO(page, keyword);
                FindCourseScoresRespVO resultBean = HttpHelper.postJson(NetApi.buildUrl("score/findCourseScores.do"),
                        JSON.toJSONString(requestValue),
                        FindCourseScoresRespVO.class);
                if (resultBean != null && resultBean.resultStatus()) {
                    totalPages = resultBean.getTotalPage();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = resultBean;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

}
