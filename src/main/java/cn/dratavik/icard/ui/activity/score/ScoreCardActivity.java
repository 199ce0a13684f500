/*
 * Runs a live hole-by-hole scorecard screen. It reads a ScoreParam from the launching intent,
 * fills a player board and a sideways-scrolling RecyclerView of holes, and registers itself on the
 * shared NettyClient for a fixed set of event codes. Incoming messages reach onActionReceived, are
 * decoded by ActionCodec and passed to scoreOperator or momentHandler, which call back into the
 * listener methods here to redraw the adapter, toggle dialogs, rebuild the card or finish. Sends
 * that fail come back through onActionSent, where local score edits are rolled back. Every
 * registration made in onCreate is undone in onDestroy, and both steps are skipped when no params
 * arrived.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.HoleScoreInfo;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.deprecated.ScoreDetailDialog;
import cn.dratavik.icard.game.rule.MomentTypeUtil;
import cn.dratavik.icard.game.rule.ScoreRuleUtil;
import cn.dratavik.icard.netty.core.NettyClient;
import cn.dratavik.icard.netty.manager.NettyClientHolder;
import cn.dratavik.icard.netty.action.ActionCodec;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreDeleteOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateResp;
import cn.dratavik.icard.score.ScoreCallback;
import cn.dratavik.icard.score.ScorePresenter;
import cn.dratavik.icard.score.view.ScoreBoardView;
import cn.dratavik.icard.ui.adapter.score.ScoreAdapter;
import cn.dratavik.icard.ui.scorecard.model.ScoreParam;
import cn.dratavik.icard.ui.scorecard.listener.ScoreActionListener;
import cn.dratavik.icard.ui.scorecard.listener.ScoreEventListener;
import cn.dratavik.icard.ui.scorecard.listener.ScoreUiListener;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.handler.MomentHandler;
import cn.dratavik.icard.ui.handler.ScoreEndCallback;
import cn.dratavik.icard.ui.handler.impl.ScoreMomentHandler;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreCardActivity extends ScoreBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ScoreCallback, ScoreEventListener, ScoreUiListener, ScoreActionListener{
    private static final String TAG = ScoreCardActivity.class.getSimpleName();
    /**
     * Shared client from NettyClientHolder. It is fetched before the params check, so onDestroy
     * can always reach it.
     */
    private NettyClient netClient;
    /**
     * Round state from the "Params" extra or from saved state. It is handed to every handler and
     * returned to the caller in onBackPressed.
     */
    ScoreParam params;
    /**
     * Receives only PUSH_MOMENT_OK messages; every other event code goes to scoreOperator.
     */
    private MomentHandler momentHandler;
	private TextView titleView, scoreTipView;
	private View endButton, actionView;
    /**
     * loadingDialog covers end and restart requests and is closed by their replies or failures;
     * waitDialog is opened and closed only through showWaitDialog and dismissWaitDialog.
     */
    private LoadingDialog loadingDialog, waitDialog;
    private ScorePresenter scorePresenter;
    /**
     * Set by onActionEnabledChanged and passed to the score menu dialog when the menu icon is
     * tapped.
     */
    private boolean actionEnabled = false; //操作区域是否打开
	private ScoreBoardView scoreBoardView;
    private RecyclerView recyclerView; //成绩卡
	private ScoreAdapter adapter;
    /**
     * Toggling either box only redraws the adapter. The second box is shown only for multi-group
     * types.
     */
    CheckBox firstCheckBox, secondCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_new);
        netClient = NettyClientHolder.getInstance(this).client;
        titleView = (TextView) findViewById(R.id.title_text);
        scoreTipView = (TextView) findViewById(R.id.score_tip_view);
        recyclerView = (RecyclerView)findViewById(R.id.score_table_view);
		// A horizontal layout makes the card scroll sideways, one column per adapter item.
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
        endButton = findViewById(R.id.end_score);
		actionView = findViewById(R.id.score_action_menu);
		loadingDialog = new LoadingDialog(this, R.style.custom_dialog_style);
        waitDialog = new LoadingDialog(this, R.style.custom_dialog_style4);
        firstCheckBox = (CheckBox) findViewById(R.id.check_local);
        secondCheckBox = (CheckBox) findViewById(R.id.check_all);
		scoreBoardView = new ScoreBoardView(findViewById(R.id.score_board_viewgroup));

		// With no params the method stops here, so no listeners, adapter or presenter are created;
		// later null checks on scorePresenter and params depend on this.
		params = (ScoreParam)getIntent().getSerializableExtra("Params");
        if (params == null) return;
        // Each code registered here needs a matching branch in onActionReceived and a matching
        // removal in onDestroy.
        netClient.addListener("SCORE", this);
        netClient.addListener("SCORE_OK", this);
        netClient.addListener("UPDATE_SCORE", this);
        netClient.addListener("UPDATE_SCORE_OK", this);
        netClient.addListener("RE_BEGIN", this);
        netClient.addListener("BEGIN_OK", this);
        netClient.addListener("RE_BEGIN_OK", this);
        netClient.addListener("SINGLE_END_OK", this);
        netClient.addListener("DELETE_SCORE_OK", this);
        netClient.addListener("END", this);
        netClient.addListener("END_OK", this);
        netClient.addListener("PUSH_MOMENT_OK", this);

		updateScoreBoard(params.players);
		momentHandler = new ScoreMomentHandler();

		//注册事件
		findViewById(R.id.center_back_icon).setOnClickListener(this);
		findViewById(R.id.score_menu_icon).setOnClickListener(this);
        // The button group is hidden for this screen. The end button is revealed separately by
        // showEndButton.
        findViewById(R.id.score_buttons_viewgroup).setVisibility(View.GONE);
        firstCheckBox.setOnCheckedChangeListener(this);

        //显示‘结束’按钮
        showEndButton();

        // Multi-group rounds get their holes sorted by sequence and an extra local/all toggle.
        // onScoreRestarted repeats the same sort.
        if(MomentTypeUtil.isMultiGroup(params.pkType)){
            Collections.sort(params.courseHoles, CourseHole.SEQ_COMPARATOR);
            findViewById(R.id.local_all_views).setVisibility(View.VISIBLE);
            secondCheckBox.setVisibility(View.VISIBLE);
            secondCheckBox.setOnCheckedChangeListener(this);
        }
        setTitle(params.title);

		//成绩卡视图
        int resId = MomentTypeUtil.getTypeNameRes(params.pkType);
		if(resId != -1){
            String scoreInfo = getString(resId);
            // The tip is the type name followed by optional config, rule and player-count labels,
            // each joined by a space, e.g. "Name Config Rule Players".
            if(MomentTypeUtil.hasConfigLabel(params.pkType)){
                scoreInfo += " " + getString(ScoreRuleUtil.getConfigLabelRes(params.config));
            }
            if(MomentTypeUtil.hasRuleLabel(params.pkType)){
                scoreInfo += " " + getString(ScoreRuleUtil.getRuleLabelRes(params.pkType, params.config));
            }
             if(MomentTypeUtil.hasPlayerLabel(this.params.pkType)){
                 // The player label depends on the player count and config. A result of -1 adds
                 // nothing.
                 int id = ScoreRuleUtil.getPlayerLabelRes(this.params.pkType, this.params.players.size(), this.params.config);
                 if(id != -1){
                     scoreInfo += " " + getString(id);
                 }
             }
            scoreTipView.setText(scoreInfo);
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // The presenter is created last and follows params.courseScoreId; onScoreRestarted updates
        // it when the round changes.
        scorePresenter = new ScorePresenter(this, params.playerId, params.courseScoreId);
        scorePresenter.setCallback(this);
    }

    /**
     * Each list entry contributes its name and parNum in list order, so the board gets one slot
     * per entry: three players give size 3 and three names.
     */
    private void updateScoreBoard(List<ScoreBeanConverter> wonMensScores){
        ArrayList<String> namesScores = new ArrayList<String>();
        ArrayList<String> parNum = new ArrayList<String>();
        int holeSize = wonMensScores.size();
        for (int i = 0; i < holeSize; i++){
            ScoreBeanConverter courseHole = wonMensScores.get(i);
            namesScores.add(courseHole.name);
            parNum.add(courseHole.parNum);
        }
        scoreBoardView.setSize(holeSize);
        scoreBoardView.setNames(namesScores);
        scoreBoardView.setParNums(parNum);
    }

    private void setTitle(String title){
        // A null or empty title keeps whatever text the view already shows.
        if(TextUtils.isEmpty(title)) return;
        titleView.setText(title);
    }

    @Override
	protected void onDestroy(){
        // 退出界面的时候关闭弹窗
        dismissLoadingDialog();
        // Open dialogs are dismissed before super.onDestroy so none stays attached to a window
        // that is going away.
        dismissScoreMenuDialog();
        dismissHoldScoreDialog();
        dismissShareDialog();
        dismissAchievementDialog();
        dismissEditScoreDialog();
        dismissDeleteScoreDialog();
        dismissWaitDialog();
        dismissWaitDialog();
        // The same null check as the early return in onCreate, so codes are only removed if they
        // were added.
        if (params != null){
            netClient.removeListener("SCORE", this);
            netClient.removeListener("SCORE_OK", this);
            netClient.removeListener("UPDATE_SCORE", this);
            netClient.removeListener("UPDATE_SCORE_OK", this);
            netClient.removeListener("RE_BEGIN", this);
            netClient.removeListener("BEGIN_OK", this);
            netClient.removeListener("RE_BEGIN_OK", this);
            netClient.removeListener("SINGLE_END_OK", this);
            netClient.removeListener("DELETE_SCORE_OK", this);
            netClient.removeListener("END", this);
            netClient.removeListener("END_OK", this);
            netClient.removeListener("PUSH_MOMENT_OK", this);
        }
        if (scorePresenter != null) {
            scorePresenter.release();
        }
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        if (scorePresenter != null) {
            scorePresenter.resume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, so restoring brings back the same round.
        outState.putSerializable("Params", params);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the views were built from the intent's params. The restored
        // object only replaces the field for later handlers.
        params = (ScoreParam)savedInstanceState.getSerializable("Params");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.center_back_icon:
                onBackPressed();
                break;

            case R.id.score_menu_icon:
                // The inline action menu is hidden before the menu dialog opens. The dialog gets
                // the current actionEnabled flag.
                actionView.setVisibility(View.GONE);
                showScoreMenuDialog(view, params, actionEnabled);
                break;

            case R.id.end_score:
                // The end request carries the round id and the player id. Its reply comes back as
                // "END" in onActionReceived, and a failed send comes back through onActionSent.
                ScoreEndReq req = new ScoreEndReq();
                req.setCourse_score_id(params.courseScoreId);
                req.setPlayer_id(params.playerId);
                scoreOperator.send(req, this);
                break;

            default:
                break;
        }
    }

    @Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("new_score_data", params);
		setResult(1000,data);
		super.onBackPressed();
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton == firstCheckBox){
            adapter.notifyDataSetChanged();
        }else if(compoundButton == secondCheckBox){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionReceived(String s1) {
        String s2 = ActionCodec.getEventCode(s1);
        if("SCORE".equals(s2)){
            ScoreResp resp = (ScoreResp)ActionCodec.decode(s1);
            // Score replies and pushes also tell the operator whether the round is multi-group.
            scoreOperator.handle(resp, params, this, MomentTypeUtil.isMultiGroup(params.pkType));
        }else if("SCORE_OK".equals(s2)){
            PushScoreOk respOk = (PushScoreOk)ActionCodec.decode(s1);
            scoreOperator.handle(respOk, params, this, MomentTypeUtil.isMultiGroup(params.pkType));
        }else if("END".equals(s2)){
            ScoreEndResp resp = (ScoreEndResp) ActionCodec.decode(s1);
            // The END reply is handled through a callback that acts only when the reply's id is
            // the current round, so replies for other rounds are ignored.
            scoreOperator.handle(resp, new ScoreEndCallback() {
                @Override
                public void onFailure(int id, String do_end_url) {
                    if(params.isCurrentScore(id)){
                        dismissLoadingDialog();
                        ToastUtil.show(ScoreCardActivity.this, do_end_url);
                    }
                }

                @Override
                public void onSuccess(int id, String do_end_url, Achievement achievement) {
                    if(params.isCurrentScore(id)){
                        dismissLoadingDialog();
                        // On success the screen ends through onScoreEnded, which sets result 1001
                        // and finishes.
                        onScoreEnded(params, do_end_url, achievement);
                    }
                }
            });
        }else if("END_OK".equals(s2)){
            PushScoreEndOk respOk = (PushScoreEndOk) ActionCodec.decode(s1);
            scoreOperator.handle(params, respOk, this);
        }else if("DELETE_SCORE_OK".equals(s2)){
            PushScoreDeleteOk respOk = (PushScoreDeleteOk) ActionCodec.decode(s1);
            scoreOperator.handle(params, respOk, this);
        }else if("SINGLE_END_OK".equals(s2)){
            PushScoreSingleEndOk respOk = (PushScoreSingleEndOk) ActionCodec.decode(s1);
            scoreOperator.handle(params, respOk);
        }else if("UPDATE_SCORE".equals(s2)){
            ScoreUpdateResp resp = (ScoreUpdateResp)ActionCodec.decode(s1);
            MomentTypeUtil.isMultiGroup(params.pkType);
            scoreOperator.handle(resp, params, this);
        }else if("UPDATE_SCORE_OK".equals(s2)){
            PushScoreUpdateOk ok = (PushScoreUpdateOk)ActionCodec.decode(s1);
            scoreOperator.handle(params,ok, this);
        }else if("RE_BEGIN".equals(s2)){
            ScoreRestartResp ok = (ScoreRestartResp)ActionCodec.decode(s1);
            scoreOperator.handle(ok, params, this);
        }else if("RE_BEGIN_OK".equals(s2)){
            PushScoreRestartOk ok = (PushScoreRestartOk)ActionCodec.decode(s1);
            scoreOperator.handle(params, ok, this);
        }else if("BEGIN_OK".equals(s2)){
            PushScoreBeginOk ok = (PushScoreBeginOk)ActionCodec.decode(s1);
            scoreOperator.handle(params,ok, this);
        }else if("PUSH_MOMENT_OK".equals(s2)){
            PushMomentOk ok = (PushMomentOk)ActionCodec.decode(s1);
            // Moment pushes bypass scoreOperator and go to the moment handler with the current
            // params.
            momentHandler.handle(params,ok);
        }
    }

    @Override
    public void showWaitDialog() {
        if(waitDialog != null && !waitDialog.isShowing())
            waitDialog.show();
    }

    @Override
    public void dismissWaitDialog() {
        if(waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
    }

    @Override
    public void onActionEnabledChanged(boolean show) {
        this.actionEnabled = show;
        // The inline menu opens only for single-group types. Passing false leaves the view as it
        // is; it is hidden when the menu icon is tapped.
        if(show && !MomentTypeUtil.isMultiGroup(params.pkType)){
            actionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActionSent(boolean success, String action) {
        // Only failed sends are handled. The raw action is JSON, so it is parsed back into its
        // request bean to find the round it belonged to; unlisted codes are ignored.
        if(!success){
            String eventcode = ActionCodec.getEventCode(action);
            if("UPDATE_SCORE".equals(eventcode)){
                ScoreUpdateReq req = JSON.parseObject(action, ScoreUpdateReq.class);
                if(params.isCurrentScore(req.getCourse_score_id())){
                    // A score edit that failed to send is reverted in the local hole data, then
                    // the card is redrawn so it matches the server again.
                    CourseHole.revertScore(params.courseHoles, req);
                    ToastUtil.show(this, R.string.score_card_handle_msg_0x1001);
                    refreshScoreCard();
                }
            }else if("SCORE".equals(eventcode)){
                ScoreReq req = JSON.parseObject(action, ScoreReq.class);
                if(params.isCurrentScore(req.getCourse_score_id())){
                    CourseHole.revertScore(params.courseHoles, req);
                    ToastUtil.show(this, R.string.score_card_handle_msg_0x1001);
                    refreshScoreCard();
                }
            }else if("RE_BEGIN".equals(eventcode)){
                ScoreRestartReq req = JSON.parseObject(action, ScoreRestartReq.class);
                if(params.isCurrentScore(req.getCourse_score_id())){
                    // Restart and end change nothing locally, so a failed send only closes the
                    // loading dialog and asks for a retry.
                    dismissLoadingDialog();
                    ToastUtil.show(this, R.string.err_retry);
                }
            }else if("END".equals(eventcode)){
                ScoreEndReq req = JSON.parseObject(action, ScoreEndReq.class);
                if(params.isCurrentScore(req.getCourse_score_id())){
                    dismissLoadingDialog();
                    ToastUtil.show(this, R.string.err_retry);
                }
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        if(loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onScoreChanged() {
        adapter.notifyDataSetChanged();
        showEndButton();
    }

    @Override
    public void onScoreRestarted() {
        showEndButton();
        String utl = params.pkType;
        updateScoreBoard(params.players);
        if(MomentTypeUtil.isMultiGroup(utl)){
            Collections.sort(params.courseHoles, CourseHole.SEQ_COMPARATOR);
        }
        setTitle(params.title);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        scorePresenter.courseScoreId = params.courseScoreId;
    }

    @Override
    public void showScoreUpdateList(int courseScoreId) {
        Intent intent = new Intent(ScoreCardActivity.this, ScoreUpdateListActivity.class);
        intent.putExtra("course_score_id", courseScoreId);
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(intent);
    }

    @Override
    public void refreshScoreCard() {
        adapter.notifyDataSetChanged();
        showEndButton();
    }

    @Override
    public void onScoreSelected(int scoreId) {

    }

    private void showEndButton(){
        // The end button appears only when the hole count is exactly 18; a 9-hole round keeps it
        // hidden. Once shown it is never hidden again here.
        int scoreUtl = params.getHoleCount();
        if (scoreUtl == 18) {
            endButton.setVisibility(View.VISIBLE);
            endButton.setOnClickListener(this);
        }
    }

    @Override
    public void showScoreDetail(int hid, int pid) {
        ScoreDetailDialog sdDialog = new ScoreDetailDialog(this, this, this);
        CourseHole scoreBean = params.courseHoles.get(hid);
        HoleScoreInfo itemBean = scoreBean.holeScores.get(pid);
        BaseUserInfo user = BaseUserInfo.buildFromPlayerInfos(params.players).get(pid);
        sdDialog.courseHole = scoreBean;
        sdDialog.holeScore = itemBean;
        sdDialog.user = user;
        sdDialog.editable = false;
        sdDialog.courseScoreId = params.courseScoreId;
        sdDialog.pkType = params.pkType;
        // Holes in the first zone use zones[0] and the rest use zones[1], so a second zone must
        // exist whenever any hole lies outside the first.
        sdDialog.zone = ScoreRuleUtil.isFirstZone(scoreBean.getHoleSeq()) ? params.zones.get(0) : params.zones.get(1);
        sdDialog.playerId = params.playerId;
        sdDialog.show();
    }

    @Override
    public void onScoreEnded(ScoreParam mScoreResp, String shareUrl, Achievement achievement) {
        super.onScoreEnded(mScoreResp, shareUrl, achievement);
        // Result 1001 tells the caller the round ended, as distinct from 1000 on back.
        setResult(1001,null);
        finish();
    }

    private ScoreAdapter createAdapter(){
        // A new adapter is built both at start and after a restart. Each one gets a fresh callback
        // and this activity as its listener.
        ScoreAdapter adapter = new ScoreAdapter(new ScoreCardAdapterCallback(this));
        adapter.listener = this;
        return adapter;
    }

}
