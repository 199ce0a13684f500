/*
 * Lets a player confirm quitting a single scoring session identified by courseScoreId and
 * playerId. Both ids come from the intent and survive recreation through the saved-state bundle.
 * Tapping quit sends a ScoreSingleEndReq through ScorePresenter and shows a loading dialog.
 * Replies reach onResponseReceived through the "SINGLE_END" registration on the ActionRouter,
 * which onDestroy undoes. A reply for this courseScoreId either opens HomeActivity and finishes
 * this screen, or shows the given message; a failed send shows a fixed toast.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;

/**
 * 小记--记分认输
 */
public class ScoreSingleQuitActivity extends LegacyActivity implements View.OnClickListener,
        ActionRouter.Callback, ActionRouter.ResultCallback {

    private static final String TAG = ScoreSingleQuitActivity.class.getSimpleName();

    int courseScoreId;
    private int playerId;

    private LoadingDialog loadingDialog;
    private ActionRouter nettyClient;
    private ScorePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_single_quit);

        // 一些初始化
        courseScoreId = getIntent().getIntExtra("courseScoreId", -1);
        // -1 is the default when the caller passes no id. The quit request is still built from
        // whatever value is held.
        playerId = getIntent().getIntExtra("playerId", -1);

        nettyClient = PushConnector.getInstance(this).actionSender;
        // Registration happens in onCreate and is undone in onDestroy, so replies are handled only
        // while this activity exists.
        nettyClient.register("SINGLE_END", this);
        presenter = new ScorePresenter(this);
        loadingDialog = new LoadingDialog(ScoreSingleQuitActivity.this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back_game).setOnClickListener(this);
        findViewById(R.id.quit_room).setOnClickListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // 重新读取courseScoreId和playerId
        courseScoreId = savedInstanceState.getInt("courseScoreId");
        // The restored values replace the ones read from the intent. onSaveInstanceState always
        // writes both keys, so the bundle carries them.
        playerId = savedInstanceState.getInt("playerId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save courseScoreId and playerId
        outState.putInt("courseScoreId", courseScoreId);
        outState.putInt("playerId", playerId);
    }

    @Override
    protected void onDestroy() {
        nettyClient.unregister("SINGLE_END", this);
        super.onDestroy();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponseReceived(String action) {
        if ("SINGLE_END".equals(ActionParser.parseAction(action))) {
            ScoreSingleEndResp resp = (ScoreSingleEndResp) ActionParser.parseResponse(action);
            presenter.handleSingleEndResp(resp, new ScoreActionCallback.ScoreFailCallback() {
                // ScorePresenter hands a successful quit to onFail, and a refused one to
                // onFailWithMessage.
                @Override
                public void onFail(int courseScore) {
                    // Each reply carries the course score id it belongs to. Any other id is
                    // ignored, which leaves this screen and its loading dialog unchanged.
                    if (courseScore == courseScoreId) {
                        hideLoading();
                        startActivity(new Intent(ScoreSingleQuitActivity.this, HomeActivity.class));
                        finish();
                    }
                }

                @Override
                public void onFailWithMessage(int courseScore, String msg) {
                    if (courseScore == courseScoreId) {
                        hideLoading();
                        AndroidUtils.showToast(ScoreSingleQuitActivity.this, msg);
                    }
                }
            });
        }
    }

    @Override
    public void onResult(boolean success, String action) {
        // Only a failed SINGLE_END send is handled here. After a successful send, the loading
        // dialog stays up until a matching reply arrives in onResponseReceived.
        if (!success && "SINGLE_END".equals(ActionParser.parseAction(action))) {
            hideLoading();
            AndroidUtils.showToast(ScoreSingleQuitActivity.this, R.string.failed_to_quit_score);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // back and back_game both just call onBackPressed.
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.back_game) {
            // 返回计分
            onBackPressed();
        } else if (id == R.id.quit_room) {
            // 退房消息
            ScoreSingleEndReq req = new ScoreSingleEndReq();
            req.setPlayer_id(playerId);
            req.setCourse_score_id(courseScoreId);

            // send message
            presenter.sendSingleEnd(req, this);

            // show loading dialog
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                // The dialog is shown after the send call. It stays up until a matching reply or a
                // failed result hides it.
                loadingDialog.show();
            }
        }
    }
}
