/*
 * Shows a finished scoring record (title, time span, player count, rule texts and a score list)
 * and lets the viewer edit, submit or share its scores. onCreate reads a ScoreParams extra, fills
 * the header views from it, builds a ScoreCalculator over its course scores and binds a
 * ScoreHistoryAdapter to the RecyclerView. Score edits travel over the NettyClient. "UPDATE_SCORE"
 * and "UPDATE_SCORE_OK" messages are parsed and handed to the ActionSender presenter, a reported
 * failure rolls the local scores back, and refreshAdapter redraws the list. The listener object
 * given to the adapter recomputes the player count line through calculateTitle each time its
 * callback runs.
 */
package cn.dratavik.icard.ui.activity.score;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.p;
import android.support.v4.widget.q;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ba;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dratavik.common.util.DateUtil;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseScore;
import cn.dratavik.icard.bean.PlayerScore;
import cn.dratavik.icard.helper.score.ScoreCalculator;
import cn.dratavik.icard.helper.score.ScoreRules;
import cn.dratavik.icard.helper.score.ScoreTypeChecker;
import cn.dratavik.icard.helper.share.ScoreShareHelper;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.netty.action.ActionParser;
import cn.dratavik.icard.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateResp;
import cn.dratavik.icard.netty.client.ActionErrorListener;
import cn.dratavik.icard.netty.client.ActionResponseListener;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.provider.NettyClientProvider;
import cn.dratavik.icard.score.view.ScoreBoardView;
import cn.dratavik.icard.ui.activity.base.BaseActivity;
import cn.dratavik.icard.ui.adapter.score.ScoreHistoryAdapter;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.dialog.ScoreEditDialog;
import cn.dratavik.icard.ui.dialog.ScoreInputDialog;
import cn.dratavik.icard.ui.dialog.ScoreSubmitDialog;
import cn.dratavik.icard.ui.model.listener.OnScoreClickListener;
import cn.dratavik.icard.ui.model.listener.OnScoreRefreshListener;
import cn.dratavik.icard.ui.model.score.ScoreParams;
import cn.dratavik.icard.ui.model.score.ScoreShareInfo;
import cn.dratavik.icard.ui.presenter.ActionSender;
import cn.dratavik.icard.ui.presenter.impl.DefaultActionSender;

import com.alibaba.fastjson.JSON;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 成绩历史详情页
 */
public class ScoreHistoryDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ActionResponseListener, ActionErrorListener,
        OnScoreClickListener, OnScoreRefreshListener {

    private static final String TAG = ScoreHistoryDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_history_detail);

        // 一些初始化
        nettyClient = NettyClientProvider.getInstance(this).client;
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.score_time);
        scoreView = (TextView) findViewById(R.id.score_player_count);
        roundView = (TextView) findViewById(R.id.score_round);
        recyclerView = (RecyclerView) findViewById(R.id.score_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager();
        layoutManager.a(0);
        recyclerView.setLayoutManager(layoutManager);

        drawerPanel = findViewById(R.id.score_drawer_panel);
        scoreBoard = new ScoreBoardView(drawerPanel);
        drawerLayout = (DrawerLayout) findViewById(R.id.score_drawer_layout);
        // A null result aborts onCreate with an IllegalArgumentException, so the layout must
        // contain a view that this DrawerLayout returns for Gravity.LEFT. That same view is then
        // passed to drawerLayout.e.
        View drawerView = drawerLayout.a(Gravity.LEFT);
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.b(Gravity.LEFT));
        }
        drawerLayout.e(drawerView);
        drawerLayout.setDrawerListener(new p() {
            @Override
            public void a(View drawerView, float slideOffset) {
                // 拉动抽屉时
                float moveFactor = (drawerView.getWidth() * slideOffset);
                q lp = (q) drawerPanel.getLayoutParams();
                // The panel's left margin follows the slide offset. With a 400-pixel-wide drawer
                // view at slideOffset 0.25, moveFactor is 100.0 and the margin becomes 100 after
                // the int cast.
                lp.leftMargin = (int) moveFactor;
                drawerPanel.setLayoutParams(lp);
            }
        });
        checkBox1 = (CheckBox) findViewById(R.id.check_box1);
        checkBox2 = (CheckBox) findViewById(R.id.check_box2);
        loadingDialog = new LoadingDialog(this, R.string.loading);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.show_score_detail_button).setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);

        // 解析数据
        params = (ScoreParams) getIntent().getSerializableExtra("Params");
        // Without the extra, onCreate stops here. No Netty listeners are added and adapter,
        // presenter and calculator stay null, which is why onDestroy checks params before
        // unregistering.
        if (params == null) {
            return;
        }

        // Both action names are removed again in onDestroy under the same params check. Their
        // messages arrive in onMessage.
        nettyClient.addListener("UPDATE_SCORE", this);
        nettyClient.addListener("UPDATE_SCORE_OK", this);

        // 设置用户
        showUsers(params.users);

        presenter = new DefaultActionSender(this);
        checkBox1.setOnCheckedChangeListener(this);
        // Sorting by CourseScore.BY_ORDER happens before the ScoreCalculator is built below, so
        // the calculator and calculateTitle's first course score both see the sorted order. For
        // other score types checkBox2 stays hidden and gets no listener.
        if (ScoreTypeChecker.supportsSort(params.scoreType)) {
            Collections.sort(params.courseScores, CourseScore.BY_ORDER);
            checkBox2.setVisibility(View.VISIBLE);
            checkBox2.setOnCheckedChangeListener(this);
        }

        calculator = new ScoreCalculator(params.courseScores);

        // -1 means there is no round label resource for this score type, and roundView keeps its
        // layout text.
        int resId = ScoreTypeChecker.getRoundTextRes(params.scoreType);
        if (resId != -1) {
            roundView.setText(resId);
        }
        titleView.setText(params.title);

        // The time line is built as date, start clock time, "~", end clock time, e.g. "<date>
        // 08:30~12:15"; only the end's clock part is shown.
        String date = DateUtil.format(new Timestamp(params.startTime), "yyyy-MM-dd");
        String time = DateUtil.format(new Timestamp(params.startTime), "HH:mm");
        date = date + " " + time + "~" + DateUtil.format(new Timestamp(params.endTime), "HH:mm");
        timeView.setText(date);

        // actualCount == -1 selects the theoretical string with playerCount alone. Any other value
        // fills the actual string with playerCount and actualCount, the same format that
        // calculateTitle later rewrites.
        String scoreText = params.actualCount == -1
                ? String.format(getString(R.string.record_theory_count), params.playerCount)
                : String.format(getString(R.string.record_actual_count), params.playerCount,
                params.actualCount);
        scoreView.setText(scoreText);

        if (ScoreTypeChecker.hasScoreRule(params.scoreType)) {
            View scoreRuleContainer = findViewById(R.id.score_rule_container);
            scoreRuleContainer.setVisibility(View.VISIBLE);
            TextView scoreRule = (TextView) findViewById(R.id.score_rule_text);
            String rule = ScoreRules.getScoreRuleText(params.rules);
            scoreRule.setText(rule);
        }

        if (ScoreTypeChecker.hasLockRule(params.scoreType)) {
            View lockRuleContainer = findViewById(R.id.lock_rule_container);
            lockRuleContainer.setVisibility(View.VISIBLE);
            TextView lockRuleText = (TextView) findViewById(R.id.lock_rule_text);
            // The player count passed in is params.users.size(). A -1 result leaves the lock text
            // view with its layout text while its container is still shown.
            int textResId = ScoreRules.getLockRuleTextRes(params.scoreType, params.users.size(), params.rules);
            if (textResId != -1) {
                lockRuleText.setText(textResId);
            }
        }

        if (ScoreTypeChecker.hasPrizeRule(params.scoreType)) {
            View prizeRuleContainer = findViewById(R.id.prize_rule_container);
            prizeRuleContainer.setVisibility(View.VISIBLE);
            TextView prizeRuleText = (TextView) findViewById(R.id.prize_rule_text);
            String prizeText = ScoreRules.getPrizeRuleText(params.scoreType, params.rules);
            prizeRuleText.setText(prizeText);
        }

        adapter = new ScoreHistoryAdapter(new ScoreHistoryCallback(this));
        adapter.clickListener = this;

        // super.a() runs first, then the player count line is recomputed from the calculator. The
        // same instance is later handed to adapter.b in onDestroy.
        drawerListener = new ba() {
            @Override
            public void a() {
                super.a();
                calculateTitle();
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.a(drawerListener);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed whether or not params was present.
        hideLoading();
        // A non-null params means onCreate ran to the end, so the listeners were added and adapter
        // exists. This guard keeps adapter.b from running on a null adapter.
        if (params != null) {
            nettyClient.removeListener("UPDATE_SCORE", this);
            nettyClient.removeListener("UPDATE_SCORE_OK", this);
            adapter.b(drawerListener);
        }
        super.onDestroy();
    }

    private RecyclerView recyclerView;

    // Drawer Layout
    private DrawerLayout drawerLayout;

    private ScoreBoardView scoreBoard;

    CheckBox checkBox1;
    CheckBox checkBox2;

    private TextView titleView;
    private TextView timeView;
    TextView scoreView;
    private TextView roundView;

    // Adapter
    private ScoreHistoryAdapter adapter;

    // Adapter 监听器
    private ba drawerListener;

    View drawerPanel;

    /**
     * Set once from the intent extra. Its courseScores list is sorted, rolled back and read in
     * place by this screen.
     */
    ScoreParams params;

    /**
     * Built over params.courseScores after any sort. calculateTitle asks it for one player's
     * actual count.
     */
    ScoreCalculator calculator;

    private NettyClient nettyClient;

    /**
     * Receives parsed UPDATE_SCORE and UPDATE_SCORE_OK messages together with params.
     */
    private ActionSender presenter;

    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // The checks keep show and dismiss from acting on a dialog already in that state, and skip
        // the call while loadingDialog is still null.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Acts only in actual-count mode (actualCount not -1). It finds the viewer's column by
     * matching params.playerId against the first course score's players, e.g. ids [7, 12, 30] with
     * playerId 12 give index 1, then asks the calculator for that column's count. If no id
     * matches, index stays -1 and is passed on as is. courseScores must not be empty.
     */
    void calculateTitle() {
        if (params.actualCount != -1) {
            // 按当前玩家所在列重新计算实际计数
            CourseScore courseScore = params.courseScores.get(0);
            int size = courseScore.playerScores.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                PlayerScore playerScore = courseScore.playerScores.get(i);
                if (params.playerId == playerScore.playerId) {
                    index = i;
                    break;
                }
            }
            int count = calculator.getActualCount(index);
            String scoreText = String.format(getString(R.string.record_actual_count), params.playerCount, count);
            scoreView.setText(scoreText);
        }
    }

    @Override
    public void onMessage(String action) {
        // Only the action name is read first. The full string is parsed into its bean in the
        // branch that needs it, and the result goes to the presenter along with params and this
        // activity.
        String act = ActionParser.getAction(action);
        if ("UPDATE_SCORE".equals(act)) {
            ScoreUpdateResp createResp = (ScoreUpdateResp) ActionParser.parse(action);
            presenter.updateScore(createResp, params, this);
        } else if ("UPDATE_SCORE_OK".equals(act)) {
            PushScoreUpdateOk pushUpdateResp = (PushScoreUpdateOk) ActionParser.parse(action);
            presenter.pushUpdateOk(params, pushUpdateResp, this);

        }
    }

    @Override
    public void onResult(boolean isErrored, String action) {
        if (!isErrored && "UPDATE_SCORE".equals(ActionParser.getAction(action))) {
            // 录入分数失败
            ScoreUpdateReq req = JSON.parseObject(action, ScoreUpdateReq.class);
            // The action string is read back as the ScoreUpdateReq so CourseScore.rollback can
            // restore the affected entries in params.courseScores. The list is redrawn only after
            // the rollback, so it shows the restored values.
            CourseScore.rollback(params.courseScores, req);
            ToastUtil.show(this, R.string.failed_to_submit_score);
            refreshAdapter();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // 通知adapter更新数据
        if (compoundButton == checkBox1) {
            adapter.a.a();
        } else if (compoundButton == checkBox2) {
            adapter.a.a();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit_button) {
            // Both dialogs take the user id from UserSession along with params.courseId and
            // params.title. The detail dialog also gets the score type and a ScoreInputListener
            // bound to this activity.
            ScoreSubmitDialog dialog = new ScoreSubmitDialog(this,
                    UserSession.getUserId(), params.courseId, params.title);
            dialog.show();
        } else if (id == R.id.show_score_detail_button) {
            ScoreInputDialog dialog = new ScoreInputDialog(this, UserSession.getUserId(),
                    params.courseId, params.title, params.scoreType, new ScoreInputListener(this));
            dialog.show();
        } else if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.share_button) {
            // 分享
            ScoreShareInfo shareInfo = new ScoreShareInfo();
            // The share info copies the record's identity and users. Because it reads halfCourses
            // entries 0 and 1, params must carry at least two half courses for sharing.
            shareInfo.gameId = params.gameId;
            shareInfo.scoreType = params.scoreType;
            shareInfo.title = params.title;
            shareInfo.users = SimpleUserInfo.buildInfos(params.users);
            shareInfo.firstHalfName = params.halfCourses.get(0).getName();
            shareInfo.secondHalfName = params.halfCourses.get(1).getName();
            shareInfo.fromHistory = true;
            ScoreShareHelper.share(this, shareInfo);

        }
    }

    @Override
    public void onItemClick(int row, int position) {
        // row picks the course score, while position picks both the player score and the user.
        // Each course score's playerScores must therefore be in the same order as params.users.
        ScoreEditDialog dialog = new ScoreEditDialog(this, this, this);

        // 查找CourseScore
        CourseScore courseScore = params.courseScores.get(row);
        PlayerScore playerScore = courseScore.playerScores.get(position);
        BaseUserInfo userInfo = params.users.get(position);

        // 基础数据
        dialog.courseScore = courseScore;
        dialog.playerScore = playerScore;
        dialog.userInfo = userInfo;
        dialog.fromHistory = true;
        dialog.endTime = params.endTime;
        dialog.gameId = params.gameId;

        // 设置半场
        if (params.halfCourses != null && params.halfCourses.size() > 0) {
            int roundNum = courseScore.getRoundNumber();
            boolean firstRound = ScoreRules.isFirstHalf(roundNum);
            HalfCourseVO courseVO = firstRound ? params.halfCourses.get(0) : params.halfCourses.get(1);
            dialog.halfCourseName = courseVO.getName();
        }

        dialog.scoreType = params.scoreType;

        // set player id
        dialog.currentPlayerId = params.playerId;

        // show
        dialog.show();
    }

    private void showUsers(List<BaseUserInfo> joinedUsers) {

        // Names and icons are gathered in users order, so index i in both lists refers to the same
        // player. The scoreboard receives the count first, then the two lists.
        List<String> names = new ArrayList<>(), icons = new ArrayList<>();
        int count = joinedUsers.size();
        for (int i = 0; i < count; i++) {
            BaseUserInfo user = joinedUsers.get(i);
            names.add(user.getNickname());
            icons.add(user.getSmall_icon());
        }
        scoreBoard.setPlayerCount(count);
        scoreBoard.setNames(names);
        scoreBoard.setIcons(icons);
    }

    /**
     * 告诉Adapter刷新
     */
    @Override
    public void refreshAdapter() {
        // Called from onResult after a rollback. The checkbox handlers make the same adapter call.
        adapter.a.a();
    }

}
