/*
 * Shows the paged history of changes to one course score, whose id comes from the intent extra
 * course_score_id. onCreate requests page 1 through apiClient, and the load-more and
 * pull-to-refresh listeners request the next page or page 1 again. Every reply comes back to the
 * shared handler as message 1005. The handler appends each successful page to reviseScores, which
 * the adapter displays, and compares pageIndex with totalPage to tell the list whether more pages
 * remain. pageIndex is always the page last requested, so load-more, refresh and the handler all
 * move that one field.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.score.FindScoreHistoryRespVO;
import cn.dratavik.icard.net.vo.score.ReviseScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩修改记录列表，按页加载，支持下拉刷新和加载更多
 */
public class ScoreUpdateListActivity extends BaseActivity implements View.OnClickListener {

    DataLoadRefreshListView refreshListView;

    ReviseScoreAdapter adapter;

    int courseScoreId;

    /**
     * Page last requested, starting at 1; load-more moves it forward, refresh resets it and the
     * handler steps it back when a later page fails.
     */
    int pageIndex = 1;

    /**
     * Page count from the last successful reply; it starts at 1, so no further page counts as
     * remaining until a reply says otherwise.
     */
    int totalPage = 1;

    // 为1时全屏横屏显示
    int orientation = 0;

    List<ReviseScore> reviseScores = new ArrayList<ReviseScore>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_back){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getIntent().getIntExtra("orientation", 0);
        // The window flag and orientation are set before setContentView, so the layout is first
        // built fullscreen and in landscape.
        if(orientation == 1){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_activity_score_update_list);
        // With no extra the id is -1 and is sent to the server as is.
        courseScoreId = getIntent().getIntExtra("course_score_id", -1);
        refreshListView = (DataLoadRefreshListView)findViewById(R.id.listview);
        adapter = new ReviseScoreAdapter(this);
        refreshListView.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        apiClient.findScoreHistory(courseScoreId, pageIndex, handler);

        // 加载更多
        refreshListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                apiClient.findScoreHistory(courseScoreId, pageIndex, handler);
            }
        });

        // 刷新数据
        refreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // The list is cleared before the request goes out, so the page 1 results replace
                // earlier pages instead of being appended to them. The adapter is told at once.
                reviseScores.clear();
                adapter.notifyDataSetChanged();
                apiClient.findScoreHistory(courseScoreId, pageIndex, handler);
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage may touch the
     * list view and adapter directly.
     */
    final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if(msg.what == 1005){
                FindScoreHistoryRespVO respVO = (FindScoreHistoryRespVO)msg.obj;
                // A failed page is stepped back so the next load-more requests it again.
                if((respVO == null || !respVO.resultStatus()) && pageIndex > 1){
                    pageIndex--;
                }
                if(respVO != null){
                    if(respVO.resultStatus()){
                        totalPage = respVO.getTotalPage();
                        reviseScores.addAll(respVO.getReviseScores());
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.show(ScoreUpdateListActivity.this, respVO.getText());
                    }
                    refreshListView.onLoadComplete();
                    // Runs only when a reply object arrives. For example, with totalPage 3,
                    // loading page 2 leaves more to load, while page 3 turns load-more off.
                    refreshListView.setHasMore(pageIndex < totalPage);

                }
            }
        }
    };

}
