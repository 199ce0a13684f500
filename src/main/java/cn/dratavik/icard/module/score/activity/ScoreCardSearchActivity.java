/*
 * Runs a keyword search over the current player's score cards and lists the matches, showing
 * recent query keywords as tappable chips until a search is typed. Typing in the input drives the
 * search. A non-empty text starts page 1 through CourseScoresPresenter. Empty text calls
 * resetSearch, which brings the chips back. The presenter calls back through the SearchResultView
 * methods (showSearchKeys, showScores, setRefreshing). Those methods swap which of the chip area
 * and the result list is visible. Tapping a result fetches its detail and opens
 * ScoreHistoryActivity. Long-pressing a result opens a shared DeleteScoreDialog whose callbacks
 * remove the row on success.
 */
package cn.dratavik.icard.module.score.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.components.AutoLineViewGroup;
import cn.dratavik.icard.module.score.adapter.ScoreListAdapter;
import cn.dratavik.icard.module.score.dialog.DeleteScoreDialog;
import cn.dratavik.icard.module.score.presenter.CourseScoresPresenter;
import cn.dratavik.icard.module.score.presenter.QueryKeysLoader;
import cn.dratavik.icard.module.score.view.SearchResultView;
import cn.dratavik.icard.net.vo.score.FindQueryKeysResp;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.SearchKeyVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ScoreTextUtils;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索计分卡Activity
 */

public class ScoreCardSearchActivity extends LegacyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SearchResultView {
    View searchKeyLayout;
    AutoLineViewGroup searchKeyGroup;
    CourseScoresPresenter presenter;
    EditText searchInput;
    Button cancelButton;
    TextView headerView;
    private DataLoadRefreshListView scoreListView;
    private ScoreListAdapter scoreAdapter;
    /**
     * Last non-empty text seen by the watcher; load-more and pull-to-refresh pass it back to the
     * presenter so paging continues the same query, and it stays set after the input is cleared.
     */
    private String lastKeyword;
    /**
     * The same list instance is handed to the adapter in onCreate, and a successful delete removes
     * the row from it before notifying the adapter.
     */
    private List<ScoresVO> scores=new ArrayList<>();
    private LoadingDialog loadingDialog;
    private DeleteScoreDialog optionDialog;

    /**
     * Creates the dialog lazily and skips show() when it is already up, so overlapping requests (a
     * tap and a delete) share one dialog.
     */
    private void showLoading() {
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(this);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    private void hideLoading(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns to the chip view: the cancel button and result list are hidden and the key layout is
     * shown.
     */
    public final void resetSearch(){
        cancelButton.setVisibility(View.GONE);
        scoreListView.setVisibility(View.GONE);
        searchKeyLayout.setVisibility(View.VISIBLE);

        // Clearing the text fires the TextWatcher again, which calls resetSearch a second time;
        // this guard makes that second call skip setText, so the recursion stops after one level.
        if(StringUtils.isNotEmpty(searchInput.getText().toString())){
            searchInput.setText("");
        }
    }

    @Override
    public final void showSearchKeys(List<SearchKeyVO> searchKeys) {
        // A null or empty list leaves the chips already shown untouched instead of clearing them.
        if(searchKeys!=null && searchKeys.size()>0){
            SearchKeyVO keyVO;
            TextView keyView;
            LinearLayout.LayoutParams params;
            // Old chips are removed first because this can run twice, once for the cached keys
            // queued in onCreate and once for the loaded ones, and without it the two sets would
            // be stacked.
            searchKeyGroup.removeAllViews();
            for(int i=0;i<searchKeys.size();i++) {
                keyVO = searchKeys.get(i);
                // Captured as final so each chip's click listener keeps its own keyword.
                final String keyword = keyVO.getName();
                keyView = new TextView(this);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, AndroidUtils.dpToPx(this, 10), 0);
                keyView.setLayoutParams(params);
                keyView.setBackground(getResources().getDrawable(R.drawable.search_key_bg));
                keyView.setText(keyword);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(18);
                keyView.setMaxWidth(AndroidUtils.dpToPx(this, 300));
                keyView.setLines(1);
                keyView.setEllipsize(TextUtils.TruncateAt.END);
                // Setting the input text triggers afterTextChanged, so a chip tap runs the same
                // search as typing the keyword.
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchInput.setText(keyword);
                    }
                });
                searchKeyGroup.addView(keyView);
            }
        }
    }

    @Override
    public final void showScores(List<ScoresVO> scores, int scoreCount, int scoreNo, float bestGross) {
        // Mirror image of resetSearch: the result list and cancel button appear and the chip area
        // is hidden.
        cancelButton.setVisibility(View.VISIBLE);
        scoreListView.setVisibility(View.VISIBLE);
        searchKeyLayout.setVisibility(View.GONE);
        // The header string is filled with the match count, the score number and the best gross
        // formatted by ScoreTextUtils. For example, 12, 3 and 78.0 would fill the three
        // placeholders in that order.
        headerView.setText(getString(R.string.score_search_head, String.valueOf(scoreCount), String.valueOf(scoreNo), ScoreTextUtils.formatScore(bestGross)));
        this.scoreAdapter.setScores(scores);
    }

    @Override
    public final void setRefreshing(boolean hasMore) {
        // Ends the list's loading state first, then records whether another page exists so
        // load-more can stop at the last page.
        scoreListView.onLoadComplete();
        scoreListView.setHasMore(hasMore);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_but:
                onBackPressed();
                break;
            case R.id.bt_search_cancel:
                resetSearch();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_search);

        searchKeyLayout=findViewById(R.id.rl_search_key);
        searchKeyGroup=findViewById(R.id.vg_search_key);
        searchInput=findViewById(R.id.et_search_key);
        cancelButton=findViewById(R.id.bt_search_cancel);
        scoreListView=findViewById(R.id.score_list_view);
        // The adapter gets the current player's id along with the shared scores list.
        scoreAdapter=new ScoreListAdapter(this,scores,app.getCurrentUser().getPlayer_id());

        findViewById(R.id.back_but).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The header is a plain 60dp TextView added to the list; it takes the first list position
        // and later shows the summary text set in showScores.
        headerView=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(this, 60));
        headerView.setLayoutParams(params);
        headerView.setBackgroundColor(Color.parseColor("#EFEFF4"));
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(18);
        scoreListView.setAdapter(scoreAdapter);
        scoreListView.addHeaderView(headerView);
        scoreListView.setOnItemLongClickListener(this);

        this.presenter=new CourseScoresPresenter(this,this);
        // Load-more and pull-to-refresh both ask for the next page of lastKeyword; only a text
        // change restarts at page 1.
        scoreListView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage(lastKeyword);
            }
        });
        scoreListView.setOnItemClickListener(this);
        scoreListView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadNextPage(lastKeyword);
            }
        });

        //设置搜索监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isNotEmpty(s.toString())){
                    lastKeyword=s.toString();
                    presenter.loadPage(s.toString(), 1);
                }else{
                    resetSearch();
                }
            }
        });
        // Starts in chip mode, before any keywords have arrived.
        resetSearch();
        // 先展示缓存的搜索关键字，再在后台加载
        FindQueryKeysResp cachedKeys = BrassieCache.getQueryKeys();
        if(cachedKeys!=null){
            // Cached keys are queued on the presenter's handler as message 3, so they are handled
            // on that handler's thread after onCreate returns. The background QueryKeysLoader
            // submitted next may then deliver newer keys.
            Message message = presenter.handler.obtainMessage();
            message.what = 3;
            message.obj = cachedKeys;
            presenter.handler.sendMessage(message);
        }
        ThreadPools.commonPool.execute(new QueryKeysLoader(presenter));
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if(optionDialog!=null && optionDialog.isShowing()){
            optionDialog.dismiss();
        }
        super.onDestroy();
    }

    //查看计分卡
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header row, and any other row not backed by the adapter, reports a negative id,
            // so only real score rows go on.
            if(id<0 || parent!=scoreListView){
                return;
            }
            showLoading();
            // The row's tag holds the adapter's view holder, which carries the ScoresVO drawn in
            // that row.
            ScoreListAdapter.ItemViewHolder viewHolder=(ScoreListAdapter.ItemViewHolder)view.getTag();
            final ScoresVO scoreVo=viewHolder.score;
            final int scoreId=scoreVo.getId();
            final int playerId=app.getCurrentUser().getPlayer_id();
            // The detail request is asynchronous; its result comes back to this Handler, which is
            // bound to the main looper since it is created on the UI thread.
            netManager.asyncViewCourseScoreResult(scoreId, playerId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only messages with what 1004 are acted on, and the loading dialog is hidden
                    // only inside this branch.
                    if (msg.what == 1004) {
                        ViewCourseScoreResultRespVO scoreResult = (ViewCourseScoreResultRespVO) msg.obj;
                        // A null result is shown as a network failure; a result whose status is
                        // false has its own text shown in a toast.
                        if (scoreResult != null) {
                            if (scoreResult.resultStatus()) {
                                // The current player's id is written onto the row's ScoresVO
                                // before it is passed to ScoreHistoryActivity.
                                scoreVo.setPlayer_id(playerId);
                                ScoreHistoryActivity.startScoreActivity(ScoreCardSearchActivity.this, scoreVo, scoreResult);
                            } else {
                                AndroidUtils.showToast(ScoreCardSearchActivity.this, scoreResult.getText());
                            }
                        } else {
                            AndroidUtils.showToast(ScoreCardSearchActivity.this, R.string.network_connect_fail);
                        }
                        hideLoading();
                    }
                }
            });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true even for the header consumes the long press, so a normal item click is
        // not also delivered.
        if(id<0 || parent!=scoreListView){
            return true;
        }
        ScoreListAdapter.ItemViewHolder viewHolder=(ScoreListAdapter.ItemViewHolder)view.getTag();
        final ScoresVO scoreVo=viewHolder.score;
        if(scoreVo!=null){
            final int scoreId=scoreVo.getId();
            // The listener captures this row's ScoresVO so a successful delete removes exactly
            // that object from the list.
            DeleteScoreDialog.DeleteScoreListener deleteScoreListener=new DeleteScoreDialog.DeleteScoreListener() {
                @Override
                public void onDeleteStarted() {
                    showLoading();
                }

                @Override
                public void onDeleteSucceeded() {
                    scores.remove(scoreVo);
                    scoreAdapter.notifyDataSetChanged();
                    hideLoading();
                }

                @Override
                public void onDeleteFailed(String error) {
                    AndroidUtils.showToast(ScoreCardSearchActivity.this, error);
                    hideLoading();
                }
            };
            // The dialog is created once per activity and reused. Its scoreId and listener are
            // overwritten on each long press, so it always acts on the row pressed last.
            if(optionDialog==null){
                optionDialog=new DeleteScoreDialog(this, app.getCurrentUser().getUser_id());
            }
            optionDialog.scoreId = scoreId;
            optionDialog.listener = deleteScoreListener;
            // A press while the dialog is already showing only retargets it and does not show it a
            // second time.
            if(!optionDialog.isShowing()){
                optionDialog.show();
            }
        }
        // Consumed for every row, including rows whose ScoresVO is null.
        return true;
    }
}
