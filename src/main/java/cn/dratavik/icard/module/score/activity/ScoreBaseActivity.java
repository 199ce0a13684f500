/*
 * An abstract base for scoring screens that builds its dialogs once in onCreate and answers the
 * session-view callbacks by showing those dialogs or opening other screens. Confirm clicks build
 * end, single-end and restart requests and pass them to the presenter made in onCreate, with this
 * activity as the callback. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, forwards "Request" and "Response" broadcasts to onResult and onResponseReceived.
 * Every dialog field is assigned in onCreate, so none of the show or dismiss methods may run
 * before it.
 */
package cn.dratavik.icard.module.score.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.score.bean.ScoreSaveResultVO;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.RestartLoadingDialog;
import cn.dratavik.icard.module.score.dialog.ScoreOptionDialog;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndReq;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.HoleScoreList;

import java.io.Serializable;
import java.util.List;

/**
 * 记分的基类
 */

public abstract class ScoreBaseActivity extends LegacyActivity implements ScoreSessionView, ActionRouter.ResultCallback, ActionRouter.Callback {

    /** 记分操作的Presenter */
    protected ScoreActionCallback scorePresenter;

    /** 玩家按钮弹窗 */
    private ScoreOptionDialog playerPopup;

    /** 自己还没有打完的弹窗 */
    private MessageDialog unOverDialog;

    /** 提示弹窗 */
    private cn.dratavik.icard.module.components.dialog.MessageDialog noticeDialog;

    /** 结束记分的确认弹窗 */
    private MessageDialog endDialog;

    /** 重新开始的确认弹窗 */
    private MessageDialog restartDialog;
    /** 重新开始时的加载弹窗 */
    private RestartLoadingDialog loadingDialog;

    /**
     * Back confirmation dialog; its right button, wired in onCreate, goes home through
     * showMessage.
     */
    private MessageDialog backDialog;

    /** 结束单人记分的弹窗 */
    private MessageDialog quitDialog;

    /**
     * 请求与响应消息的广播接收者
     */
    private BroadcastReceiver requestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are tested on their own. A Request body goes to onResult with false,
            // and a Response body goes to onResponseReceived.
            if ("Request".equals(action)) {
                // getStringExtra gives null when the extra is absent, and that null is passed on
                // unchanged.
                String content = intent.getStringExtra("RequestBody");
                onResult(false, content);
            }
            if ("Response".equals(action)) {
                String content = intent.getStringExtra("ResponseBody");
                onResponseReceived(content);
            }
        }

    };

    /**
     * The hole index travels under the extra key course_score_id, and this activity stays open
     * beneath the new screen.
     */
    @Override
    public void setHoleIndex(int holeIndex) {
        Intent intent = new Intent(this, ScoreUpdateListActivity.class);
        intent.putExtra("course_score_id", holeIndex);
        startActivity(intent);
    }

    public final void showPlayerPopup(View anchor, ScoreParams params, boolean redPointVisible) {
        // Returning while the popup is open keeps its flags from changing under the user.
        if (playerPopup.isShowing()) {
            return;
        }

        if (params != null) {
            playerPopup.scoreParams = params;
            // Single quit needs more than one player still in and the user being a player; e.g. 4
            // players with 2 quit gives 2 > 1 and enables it, while 3 quit gives 1 and disables
            // it.
            if (params.getPlayerInfos().size() - params.getQuitPlayers().size() > 1 && params.isPlayer()) {
                playerPopup.singleQuitEnabled = true;
            } else {
                playerPopup.singleQuitEnabled = false;
            }
            // A non-empty match type overrides the line above: restart is hidden and single quit
            // is disabled.
            if (!TextUtils.isEmpty(playerPopup.scoreParams.getMatchType())) {
                playerPopup.restartHidden = true;
                playerPopup.singleQuitEnabled = false;
            }
            // 当前玩家是球童时同样受限
            for (PlayerVO vo : playerPopup.scoreParams.getCaddyInfo()) {
                // If the user's id matches any caddy's id, restart is hidden as well.
                if (vo.getPlayer_id() == playerPopup.scoreParams.getPlayerId()) {
                    playerPopup.restartHidden = true;
                }
            }
        }
        // Set even when params is null, so the red point still follows the caller.
        playerPopup.redPointVisible = redPointVisible;

        // With no anchor the window keeps whatever gravity and position it already had.
        if (anchor != null) {
            Window window = playerPopup.getWindow();

            // 显示在右上角
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams params_dialog = window.getAttributes();

            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(anchor.getLayoutParams());

            // Because of the RIGHT gravity, x is an offset from the right edge of the screen.
            params_dialog.x = margins.rightMargin + anchor.getWidth() / 2;

            // A fixed 50dp converted to pixels; at a density of 3.0 this gives y = 150.
            params_dialog.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    anchor.getResources().getDisplayMetrics());
            window.setAttributes(params_dialog);
        }

        playerPopup.show();
    }

    @Override
    public final void showScoreParams(final ScoreParams params) {
        // A repeat call while the dialog is open is ignored, so the click listener is not swapped
        // mid-confirm.
        if (endDialog.isShowing()) {
            return;
        }
        // The completed count is formatted into the score_end_content string as text.
        this.endDialog.content = getString(R.string.score_end_content, params.getCompletedCount() + "");
        this.endDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreEndReq req = new ScoreEndReq();
                req.setCourse_score_id(params.getCourseScoreId());
                req.setPlayer_id(params.getPlayerId());
                // The dialog closes right after sending, without waiting for the reply; the reply
                // comes back through this activity as the callback.
                scorePresenter.sendEnd(req, ScoreBaseActivity.this);
                endDialog.dismiss();
            }
        };
        this.endDialog.show();

    }

    @Override
    public void showEndResult(ScoreParams params, String scoreId, Achievement achievement) {
        // scoreId and achievement are not read; the result screen is built only from params and
        // its hole scores, and this activity is not finished.
        ScoreSaveResultActivity.start(this, ScoreSaveResultVO.buildScoreResult(params,
                new HoleScoreList(params.getHoleScoreInfos())));
    }

    /**
     * Unlike end and restart, this sends through the callback passed in, not through
     * scorePresenter.
     */
    @Override
    public final void showSingleEnd(final ScoreActionCallback callback,
                                    final int playerId,
                                    final int courseScoreId) {
        if (quitDialog.isShowing()) {
            return;
        }

        // Both listeners are set again on each call, so they capture the latest player and course
        // ids.
        this.quitDialog.leftClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }

        };

        this.quitDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreSingleEndReq req = new ScoreSingleEndReq();
                req.setPlayer_id(playerId);
                req.setCourse_score_id(courseScoreId);
                callback.sendSingleEnd(req, ScoreBaseActivity.this);
                quitDialog.dismiss();
            }
        };
        this.quitDialog.show();
    }

    @Override
    public void showRestartPlayers(List<PlayerVO> players, CourseVO course, int oldCourseScoreId) {
        Intent intent = new Intent(this, AddPlayerForRadarActivity.class);
        // The cast throws at run time unless the list's class implements Serializable, e.g. an
        // ArrayList.
        intent.putExtra("playerList", (Serializable) players);
        intent.putExtra("course", course);
        intent.putExtra("oldCourseScoreId", oldCourseScoreId);
        startActivity(intent);
        // Finishing this screen means back from the player screen does not return to the old
        // session.
        finish();
    }

    @Override
    public final void refreshParams(final ScoreParams params) {
        if (restartDialog.isShowing()) {
            return;
        }
        this.restartDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreRestartReq req = new ScoreRestartReq();
                req.setCourse_score_id(params.getCourseScoreId());
                req.setPlayer_id(params.getPlayerId());
                // This activity is passed for both callback parameters of the restart request.
                scorePresenter.sendRestart(req, ScoreBaseActivity.this, ScoreBaseActivity.this);
                restartDialog.dismiss();
            }
        };
        this.restartDialog.show();
    }

    /**
     * Each dialog is closed only if it is showing.
     */
    protected void dismissDialogs() {
        dismissPopup();

        dismissUnOverDialog();
        dismissNoticeDialog();
        dismissEndDialog();

        if (restartDialog.isShowing()) {
            restartDialog.dismiss();
        }
        dismissQuitDialog();
    }

    public final void dismissPopup() {
        if (playerPopup.isShowing()) {
            playerPopup.dismiss();
        }
    }

    /**
     * Shows the unfinished-round notice unless it is already open.
     */
    @Override
    public final void clearPlayers() {
        if (!unOverDialog.isShowing()) {
            this.unOverDialog.show();
        }
    }

    public final void dismissUnOverDialog() {
        if (unOverDialog.isShowing()) {
            unOverDialog.dismiss();
        }
    }

    public final void dismissNoticeDialog() {
        if (noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    public final void dismissEndDialog() {
        if (endDialog.isShowing()) {
            endDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 初始化的一些对话框参数等 */
        scorePresenter = new ScorePresenter(this);
        playerPopup = new ScoreOptionDialog(this, this, scorePresenter);

        String title = getString(R.string.network_timeout);
        String content = getString(R.string.score_un_over_content);
        // The title comes from the network_timeout string, and the content is the unfinished-round
        // text.
        unOverDialog = new MessageDialog(this, title, content, true);

        noticeDialog = new cn.dratavik.icard.module.components.dialog.MessageDialog(this, getString(R.string.score_un_over_content));

        String title2 = getString(R.string.score_end_title);
        // The content stays null here and is filled in by showScoreParams on each show.
        endDialog = new MessageDialog(this, title2, null);

        String title3 = getString(R.string.score_restart_title);
        String content3 = getString(R.string.score_restart_content);
        restartDialog = new MessageDialog(this, title3, content3);

        String title4 = getString(R.string.score_back_title);
        String content4 = getString(R.string.score_back_content);
        backDialog = new MessageDialog(this, title4, content4);
        backDialog.rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessage();
                backDialog.dismiss();
            }
        };

        loadingDialog = new RestartLoadingDialog(this);
        // The loading dialog cannot be closed by an outside tap; a back-press cancel instead goes
        // home through showMessage.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.listener = this;
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                showMessage();
            }
        });

        String title5 = getString(R.string.score_quit_title);
        String content5 = getString(R.string.score_quit_content);
        quitDialog = new MessageDialog(this, title5, content5);
        quitDialog.leftButtonText = getString(R.string.cancel);
        quitDialog.rightButtonText = getString(R.string.confirm);

        /* 注册广播接收者 */
        IntentFilter filter = new IntentFilter();
        filter.addAction("Request");
        filter.addAction("Response");
        // From API 33 the receiver is marked not exported, so only this app's broadcasts reach it;
        // below that, senders must hold the package-scoped permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(requestReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(requestReceiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before super.onDestroy so none is left attached to a destroyed
        // window.
        dismissDialogs();

        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(requestReceiver);
    }

    public final void dismissQuitDialog() {
        if (quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
    }

    @Override
    public final void showLoadingDialog() {
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    @Override
    public final void showCourse() {
        // Closes the restart loading dialog if it is open.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void showMessage() {
        // Opens the home screen and finishes this one; the back and loading-cancel paths also end
        // here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

}
