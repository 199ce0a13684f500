/*
 * Shows the score card of a running scoring session in two tabs, a score result table and a PK
 * card, chosen through a RadioGroup that swaps the fragment in container_layout. onCreate reads
 * ScoreParams and the PK jump extras from the intent, registers push actions with the ActionRouter
 * and starts a ScoreSyncManager. onResponseReceived hands each push to a presenter, which updates
 * scoreParams and calls back into the ScoreSessionView methods here. Failed end or restart
 * requests come back through onResult and only hide the loading dialog. Back returns the current
 * scoreParams with result 1000, an end with achievement returns 1001, and scoreParams is kept
 * across recreation through saved state.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.components.sensor.OrientationHelper;
import cn.dratavik.icard.module.moment.sync.MomentCountUpdater;
import cn.dratavik.icard.module.moment.sync.MomentPushCallback;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.UpdateScoreDialog;
import cn.dratavik.icard.module.score.fragment.PkCardFragment;
import cn.dratavik.icard.module.score.fragment.ScoreResultFragment;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.module.score.summary.ScoreSyncManager;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.net.netty.action.bean.score.ClearHoleResp;
import cn.dratavik.icard.net.netty.action.bean.score.PushClearHoleOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.util.PkTypeUtils;

import com.alibaba.fastjson.JSON;

/**
 * 计分卡
 */
public class ScoreCardActivity extends ScoreBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PkCardFragment.Listener, ScoreSyncManager.UpdateListener, ScoreSessionView {

    /**
     * Shared with the fragments through their public fields and changed in place by presenter
     * calls; onBackPressed sends this object back to the caller.
     */
    private ScoreParams scoreParams;
    private View btnCompleted;
    private RadioGroup cardGroup;
    private ScoreResultFragment scoreCardFragment;
    private PkCardFragment pkCardFragment;
    private LoadingDialog loadingDialog;
    private LoadingDialog updateDialog;
    /**
     * Last PK state reported through onStatusUpdated; passed to the player popup when more
     * settings is tapped.
     */
    private boolean pkMode = false;
    /**
     * Read from the intent and cleared once the first PK card is built, so later PK selections
     * open without a hole index.
     */
    private boolean jumpToPk = false;
    /**
     * Hole index the first PK card opens at; -1 when the intent has no such extra.
     */
    private int selectIndex = -1;
    private OrientationHelper orientationHelper;
    private RadioButton pkCardOption;
    private ActionRouter nettyDispatcher;
    private MomentPushCallback momentHelper;
    /**
     * Created and started at the end of onCreate, reloaded in onResume and stopped in onDestroy.
     */
    private ScoreSyncManager scoreCardPresenter;
    private View redPointView;

    /**
     * Always asks for the PK tab first, opening at currentHoleIndex; request code 1002.
     */
    public static void start(Activity activity, ScoreParams params, int currentHoleIndex) {
        Intent intent = new Intent(activity, ScoreCardActivity.class);
        intent.putExtra("extra_param", params);
        intent.putExtra("extra_jump_to_pk", true);
        intent.putExtra("extra_select_index", currentHoleIndex);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Only disables: with 1 player the PK option is disabled, and a later rise to 3 players does
     * not enable it again here.
     */
    private void updatePkOptionState(int playerCount) {
        if (playerCount < 2) {
            pkCardOption.setEnabled(false);
        }
    }

    /**
     * The button appears only when exactly 18 holes are completed, so 17 keeps it as laid out; its
     * click listener is set at the same moment, and nothing here hides it again.
     */
    private void updateCompleteButton() {
        if (scoreParams.getCompletedCount() == 18) {
            btnCompleted.setVisibility(View.VISIBLE);
            btnCompleted.setOnClickListener(this);
        }
    }

    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    /**
     * Opens the update list, passing the given index as course_score_id together with orientation
     * 1.
     */
    @Override
    public final void setHoleIndex(int index) {
        Intent intent = new Intent(this, ScoreUpdateListActivity.class);
        intent.putExtra("course_score_id", index);
        intent.putExtra("orientation", 1);
        startActivity(intent);
    }

    /**
     * After the base class shows the end result, result code 1001 goes to the caller and the
     * screen closes.
     */
    @Override
    public final void showEndResult(ScoreParams params, String scoreNo, Achievement achievement) {
        super.showEndResult(params, scoreNo, achievement);
        setResult(1001, null);
        finish();
    }

    /**
     * Each branch parses the message into the bean for its action and passes it with scoreParams
     * to a presenter; SCORE builds a fresh ScorePresenter on this activity, and the other branches
     * use the inherited scorePresenter.
     */
    @Override
    public final void onResponseReceived(String msg) {
        String action = ActionParser.parseAction(msg);
        if ("SCORE".equals(action)) {
            ScoreResp bean = (ScoreResp) ActionParser.parseResponse(msg);
            ScorePresenter presenter = new ScorePresenter(this);
            presenter.handleScoreResp(bean, scoreParams, this);
        } else if ("SCORE_OK".equals(action)) {
            PushScoreOk bean = (PushScoreOk) ActionParser.parseResponse(msg);
            scorePresenter.onScoreOk(bean, scoreParams, this);
        } else if ("END".equals(action)) {
            ScoreEndResp bean = (ScoreEndResp) ActionParser.parseResponse(msg);
            // Both callbacks act only when the ended course score id is this session's, so an END
            // for another course score leaves the loading dialog and screen alone; without an
            // achievement the score number is toasted, and with one the end result is shown and
            // the screen closes.
            scorePresenter.handleEndResp(bean, new ScoreActionCallback.ScoreSuccessCallback() {
                @Override
                public final void onSuccess(int courseScoreId, String scoreNo) {
                    if (scoreParams.isThisCourseScore(courseScoreId)) {
                        ScoreCardActivity.this.hideLoading();
                        AndroidUtils.showToast(ScoreCardActivity.this, scoreNo);
                    }
                }

                @Override
                public final void onSuccessWithAchievement(int courseScoreId, String scoreNo, Achievement achievement) {
                    if (scoreParams.isThisCourseScore(courseScoreId)) {
                        ScoreCardActivity.this.hideLoading();
                        ScoreCardActivity.this.showEndResult(scoreParams, scoreNo, achievement);
                    }
                }
            });
        } else if ("END_OK".equals(action)) {
            PushScoreEndOk bean = (PushScoreEndOk) ActionParser.parseResponse(msg);
            scorePresenter.onEndOk(scoreParams, bean, this);
        } else if ("SINGLE_END_OK".equals(action)) {
            PushScoreSingleEndOk bean = (PushScoreSingleEndOk) ActionParser.parseResponse(msg);
            // A player ending alone can drop the player count below 2, which disables the PK
            // option.
            scorePresenter.onSingleEndOk(scoreParams, bean);
            /* 更新 pk 相关内容 */
            updatePkOptionState(scoreParams.getCurrentPlayerSize());
        } else if ("UPDATE_SCORE_OK".equals(action)) {
            PushScoreUpdateOk bean = (PushScoreUpdateOk) ActionParser.parseResponse(msg);
            scorePresenter.onUpdateOk(scoreParams, bean, this);
        } else if ("RE_BEGIN".equals(action)) {
            ScoreRestartResp bean = (ScoreRestartResp) ActionParser.parseResponse(msg);
            scorePresenter.handleRestartResp(bean, scoreParams, this);
        } else if ("RE_BEGIN_OK".equals(action)) {
            PushScoreRestartOk bean = (PushScoreRestartOk) ActionParser.parseResponse(msg);
            scorePresenter.onRestartOk(scoreParams, bean, this);
        } else if ("BEGIN_OK".equals(action)) {
            PushScoreBeginOk bean = (PushScoreBeginOk) ActionParser.parseResponse(msg);
            scorePresenter.onBeginOk(scoreParams, bean, this);
        } else if ("PUSH_MOMENT_OK".equals(action)) {
            PushMomentOk bean = (PushMomentOk) ActionParser.parseResponse(msg);
            momentHelper.onMomentPushed(scoreParams, bean);
        } else if ("CLEAR_HOLE_OK".equals(action)) {
            PushClearHoleOk bean = (PushClearHoleOk) ActionParser.parseResponse(msg);
            // The OK push only resets the hole locally; unlike CLEAR_HOLE it never sends the
            // pending score.
            scoreParams.resetHole(bean.getCourse_score_id(), bean.getHole_id(), bean.getHole_type());
        } else if ("CLEAR_HOLE".equals(action)) {
            ClearHoleResp bean = (ClearHoleResp) ActionParser.parseResponse(msg);
            scoreParams.resetHole(bean.getCourse_score_id(), bean.getHole_id(), bean.getHole_type());
            // Once this course score's hole is cleared, the score request waiting in
            // pendingRequest is sent. Clearing it afterwards means it is sent only once.
            if (bean.getCourse_score_id() == scoreParams.getCourseScoreId() && null != UpdateScoreDialog.pendingRequest) {
                // The request goes out through the presenter with this activity as the view, so
                // its outcome comes back through the same push routes.
                scorePresenter.sendScore(UpdateScoreDialog.pendingRequest, this);
                UpdateScoreDialog.pendingRequest = null;
            }
        }
    }

    @Override
    public final void onStatusUpdated(boolean isPkMode) {
        // Turning PK mode on shows the red point only when the params' pk mode is not a PK type
        // per PkTypeUtils; turning it off leaves the point as it is, and tapping more settings
        // hides it.
        this.pkMode = isPkMode;
        if (isPkMode) {
            if (!PkTypeUtils.isPk(scoreParams.getPkMode())) {
                redPointView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onResult(boolean success, String data) {
        // 接口请求失败的情况
        if (!success) {
            // On failure, data is parsed as the original request JSON to learn its action and
            // course score id; only RE_BEGIN and END failures for this course score hide the
            // loading dialog and toast action_fail, and successes are ignored.
            String action = ActionParser.parseAction(data);
            if ("RE_BEGIN".equals(action)) {
                ScoreRestartReq request = JSON.parseObject(data, ScoreRestartReq.class);
                if (scoreParams.isThisCourseScore(request.getCourse_score_id())) {
                    hideLoading();
                    AndroidUtils.showToast(this, R.string.action_fail);
                }
            } else if ("END".equals(action)) {
                ScoreEndReq request = JSON.parseObject(data, ScoreEndReq.class);
                if (scoreParams.isThisCourseScore(request.getCourse_score_id())) {
                    hideLoading();
                    AndroidUtils.showToast(this, R.string.action_fail);
                }
            }
        }
    }

    @Override
    public final void onPerfectionRequested() {
        // Perfection requests hide the mask layer, and onLessRequested shows it again.
        findViewById(R.id.mask_layer).setVisibility(View.GONE);
    }

    @Override
    public final void showLoading() {
        // The checks keep show and dismiss from repeating; when onCreate returned early the dialog
        // is null and both calls do nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void refreshHoleScores() {
        updateCompleteButton();
    }

    @Override
    public final void showPlayers() {
        updateCompleteButton();
        // Besides checking the completed button, the sync manager's playerIndex takes this
        // session's course score id.
        scoreCardPresenter.playerIndex = scoreParams.getCourseScoreId();
    }

    @Override
    public final void onLessRequested() {
        findViewById(R.id.mask_layer).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        /* 返回当前状态 */
        Intent intent = new Intent();
        // The caller gets the current scoreParams, including changes pushed while this screen was
        // open, under extra_new_data with result code 1000.
        intent.putExtra("extra_new_data", scoreParams);
        setResult(1000, intent);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each check builds a new fragment from the current scoreParams and replaces the
        // container; commitAllowingStateLoss lets the swap go through even after state has been
        // saved.
        if (group == cardGroup) {
            if (checkedId == R.id.score_card_option) {
                scoreCardFragment = ScoreResultFragment.newInstance(scoreParams.createScoresVO(),
                        BaseUserInfo.buildFromPlayerInfos(scoreParams.getPlayerInfos()),
                        scoreParams.createResultList(), scoreParams.createHalfCourse(),
                        false);
                scoreCardFragment.params = scoreParams;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_layout, scoreCardFragment);
                transaction.commitAllowingStateLoss();
            } else if (checkedId == R.id.pk_card_option) {
                // pk 入口跳转过来的，默认定位到对应洞的 pk 数据，只进行一次
                if (jumpToPk) {
                    pkCardFragment = PkCardFragment.newInstanceWithIndex(scoreParams.getCourseScoreId(),
                            scoreParams.getPlayerId(), selectIndex);
                    jumpToPk = false;
                } else {
                    pkCardFragment = PkCardFragment.newInstance(scoreParams.getCourseScoreId(),
                            scoreParams.getPlayerId());
                }
                pkCardFragment.scoreParams = scoreParams;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_layout, pkCardFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button goes through onBackPressed so it also returns the current scoreParams
        // with result 1000.
        if (id == R.id.image_btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_more_setting) {
            redPointView.setVisibility(View.GONE);
            showPlayerPopup(v, scoreParams, pkMode);
        } else if (id == R.id.btn_score_completed) {
            // Sends an end request for this course score and player; the outcome arrives as an END
            // push or, on failure, through onResult.
            ScoreEndReq request = new ScoreEndReq();
            request.setCourse_score_id(scoreParams.getCourseScoreId());
            request.setPlayer_id(scoreParams.getPlayerId());
            scorePresenter.sendEnd(request, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        orientationHelper = new OrientationHelper(this);
        orientationHelper.listener = new OrientationHelper.OrientationListener() {
            @Override
            public final void onOrientationChanged(int orientation) {
                if (orientation == 0 || orientation == 180) {
                    finish();
                }
            }
        };
        // Fetched before the params check; onDestroy only uses it when scoreParams is non-null.
        nettyDispatcher = PushConnector.getInstance(this).actionSender;
        scoreParams = (ScoreParams) getIntent().getSerializableExtra("extra_param");
        // 从快捷入口 pk 进来的时候要直接显示出对应洞的数据
        jumpToPk = getIntent().getBooleanExtra("extra_jump_to_pk", false);
        selectIndex = getIntent().getIntExtra("extra_select_index", -1);
        /* 数据判空 */
        if (scoreParams == null) {
            // Without params the rest of setup is skipped: no dialogs, routes, click listeners or
            // sync manager are created.
            return;
        }
        /* 界面初始化 */
        btnCompleted = findViewById(R.id.btn_score_completed);
        redPointView = findViewById(R.id.iv_red_point);
        /* dialog */
        loadingDialog = new LoadingDialog(this, R.string.score_end_loading_tips);
        updateDialog = new LoadingDialog(this, R.string.update_score_ing);
        /* 计分卡 与 pk 选择器 */
        cardGroup = findViewById(R.id.card_group);
        // The listener is set before a button is checked, so the initial check builds the first
        // fragment through onCheckedChanged; checking first would leave the container empty.
        cardGroup.setOnCheckedChangeListener(this);
        /* 选中 pk 或计分卡 */
        if (jumpToPk) {
            RadioButton pkRB = findViewById(R.id.pk_card_option);
            pkRB.setChecked(true);
        } else {
            RadioButton scoreRB = findViewById(R.id.score_card_option);
            scoreRB.setChecked(true);
        }
        pkCardOption = findViewById(R.id.pk_card_option);
        /* 初始化 Pk 选项状态 */
        updatePkOptionState(scoreParams.getCurrentPlayerSize());
        /* 接受同步数据 */
        nettyDispatcher.register("SCORE_OK", this);
        nettyDispatcher.register("UPDATE_SCORE_OK", this);
        nettyDispatcher.register("RE_BEGIN", this);
        nettyDispatcher.register("BEGIN_OK", this);
        nettyDispatcher.register("RE_BEGIN_OK", this);
        nettyDispatcher.register("SINGLE_END_OK", this);
        /* 接受结束打分同步数据 */
        nettyDispatcher.register("END", this);
        nettyDispatcher.register("END_OK", this);

        nettyDispatcher.register("PUSH_MOMENT_OK", this);

        nettyDispatcher.register("CLEAR_HOLE", this);
        nettyDispatcher.register("CLEAR_HOLE_OK", this);

        // Receives PUSH_MOMENT_OK pushes together with scoreParams.
        momentHelper = new MomentCountUpdater();
        /* View Action */
        findViewById(R.id.image_btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more_setting).setOnClickListener(this);
        /* 更新一次按钮 */
        updateCompleteButton();
        /* 启动同步 */
        scoreCardPresenter = new ScoreSyncManager(this, scoreParams.getPlayerId(), scoreParams.getCourseScoreId());
        scoreCardPresenter.start(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs and popups are dismissed first, routes are unregistered only when scoreParams is
        // set, as in onCreate, then sync stops before super.onDestroy.
        hideLoading();
        dismissQuitDialog();
        showCourse();
        dismissEndDialog();
        dismissPopup();
        dismissUnOverDialog();
        dismissNoticeDialog();
        dismissUpdateDialog();
        dismissUpdateDialog();
        if (scoreParams != null) {
            nettyDispatcher.unregister("SCORE_OK", this);
            nettyDispatcher.unregister("UPDATE_SCORE_OK", this);
            nettyDispatcher.unregister("RE_BEGIN", this);
            nettyDispatcher.unregister("BEGIN_OK", this);
            nettyDispatcher.unregister("RE_BEGIN_OK", this);
            nettyDispatcher.unregister("SINGLE_END_OK", this);
            nettyDispatcher.unregister("END", this);
            nettyDispatcher.unregister("END_OK", this);
            nettyDispatcher.unregister("PUSH_MOMENT_OK", this);
            nettyDispatcher.unregister("CLEAR_HOLE", this);
            nettyDispatcher.unregister("CLEAR_HOLE_OK", this);
        }
        /* 停止同步 */
        scoreCardPresenter.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationHelper.disable();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the params under the same key onSaveInstanceState writes, replacing the copy read
        // from the intent in onCreate.
        scoreParams = (ScoreParams) savedInstanceState.getSerializable("extra_param");
    }

    @Override
    protected void onResume() {
        // The sync manager reloads before super.onResume, and the orientation listener is enabled
        // after it.
        scoreCardPresenter.reload();
        super.onResume();
        orientationHelper.enable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the in-place updated params so a recreated screen restores them in
        // onRestoreInstanceState.
        outState.putSerializable("extra_param", scoreParams);
    }
}
