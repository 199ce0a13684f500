/*
 * Loads the paged list of all course scores on a worker thread and passes each page to the
 * handler, which merges it into the list shown by the FooterView. For page 1, a cached response
 * keyed by the search keyword is posted first, so the view fills at once and the fresh result then
 * replaces it. Messages with what 1 carry a response and its page number in arg1, and what 2 means
 * the request failed. pageIndex and totalPages are shared by the caller, the worker and the
 * handler.
 */
package cn.dratavik.icard.module.score.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.view.FooterView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.score.FindAllCourseScoresReqVO;
import cn.dratavik.icard.net.vo.score.FindAllCourseScoresRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public final class AllCourseScoresPresenter {

    Context context;
    public FooterView view;
    NetApi client;
    /**
     * The page last asked for. It starts at 1, and refresh resets it to 1.
     */
    public int pageIndex = 1;
    /**
     * Set from each successful response before its message is posted. The handler compares
     * pageIndex with it to choose the footer state.
     */
    public int totalPages = 1;

    /**
     * Rebuilt on every accepted page as the begin scores followed by the end scores, then passed
     * to setScores.
     */
    List<ScoresVO> allScores = new ArrayList<>();
    List<ScoresVO> beginScores = new ArrayList<>();
    List<ScoresVO> endScores = new ArrayList<>();

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // A result for a page past the current one was asked for before a refresh, so it
                // is dropped. Earlier pages still arriving are kept.
                if (msg.arg1 > pageIndex) {
                    return;
                }
                if (msg.obj != null) {
                    FindAllCourseScoresRespVO resultBean = (FindAllCourseScoresRespVO) msg.obj;
                    if (resultBean != null) {
                        // Page 1 starts a new list, so both halves are cleared. The cached copy
                        // and the fresh copy of page 1 can both arrive, and clearing keeps the
                        // second from doubling the rows.
                        if (pageIndex == 1) {
                            beginScores.clear();
                            endScores.clear();
                        }
                        if (resultBean.getBeginCourseScores() != null && resultBean.getBeginCourseScores().size() > 0) {
                            beginScores.addAll(resultBean.getBeginCourseScores());
                        }
                        if (resultBean.getEndCourseScores() != null && resultBean.getEndCourseScores().size() > 0) {
                            endScores.addAll(resultBean.getEndCourseScores());
                        }
                        // Begin scores always come before end scores, even across pages. If page 1
                        // gives begin A and end B, and page 2 gives begin C, the list becomes A,
                        // C, B.
                        allScores.clear();
                        allScores.addAll(beginScores);
                        allScores.addAll(endScores);
                        view.setScores(allScores);
                    }
                }
                // The state stays IDLE while pages remain, and becomes FULL after the last
                // page.
                view.setFooterState(pageIndex < totalPages ? FooterView.FooterState.IDLE
                        : FooterView.FooterState.FULL);
            } else if (msg.what == 2) {
                // A failure leaves the list as it is and sets the footer back to idle, so the page
                // can be asked for again.
                view.setFooterState(FooterView.FooterState.IDLE);
                AndroidUtils.showToast(context, R.string.network_connect_fail);
            }
        }
    };
    public String searchKey;

    public AllCourseScoresPresenter(Context context, String searchKey, FooterView view) {
        this.context = context;
        this.view = view;
        this.client = NetApi.getInstance();
        this.searchKey = searchKey;
    }

    /**
     * Starts over from page 1, using the keyword given to the constructor.
     */
    public final void refresh() {
        pageIndex = 1;
        loadPage(searchKey, pageIndex);
    }

    /**
     * Moves pageIndex to the requested page before anything is posted, so the handler's page check
     * and its clearing use the new page.
     */
    public final void loadPage(final String keyword, final int page) {
        if (pageIndex != page) {
            pageIndex = page;
        }
        if (pageIndex == 1) {
            FindAllCourseScoresRespVO cache = BrassieCache.load(keyword);
            if (cache != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = cache;
                msg.arg1 = pageIndex;
                handler.sendMessage(msg);
            }
        }

        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                // The request uses the page asked for, and it carries only the page.
                // The keyword is used here only as the cache key.
                FindAllCourseScoresReqVO requestValue = new FindAllCourseScoresReqVO(page);
                FindAllCourseScoresRespVO resultBean = HttpHelper.postJson(NetApi.buildUrl("score/findAllCourseScores.do"),
                        JSON.toJSONString(requestValue),
                        FindAllCourseScoresRespVO.class);
                if (resultBean != null && resultBean.resultStatus()) {
                    // totalPages is written before the message is posted, so the handler already
                    // sees the new count when it picks the footer state.
                    totalPages = resultBean.getTotalPage();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = resultBean;
                    msg.arg1 = page;
                    handler.sendMessage(msg);
                    // Only page 1 is cached, which matches the cache lookup at the top of this
                    // method.
                    if (page == 1) {
                        BrassieCache.save(resultBean, keyword);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

}
