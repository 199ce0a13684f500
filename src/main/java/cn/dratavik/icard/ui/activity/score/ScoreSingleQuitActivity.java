package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.netty.action.ActionParser;
import cn.dratavik.icard.netty.action.bean.score.ScoreSingleEndReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreSingleEndResp;
import cn.dratavik.icard.netty.client.ActionErrorListener;
import cn.dratavik.icard.netty.client.ActionResponseListener;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.provider.NettyClientProvider;
import cn.dratavik.icard.ui.activity.HomeActivity;
import cn.dratavik.icard.ui.activity.base.BaseActivity;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.presenter.ActionSender;
import cn.dratavik.icard.ui.presenter.ScoreQuitListener;
import cn.dratavik.icard.ui.presenter.impl.DefaultActionSender;

/**
 * 小记--记分认输
 */
public class ScoreSingleQuitActivity extends BaseActivity implements View.OnClickListener,
        ActionResponseListener, ActionErrorListener {

    private static final String TAG = ScoreSingleQuitActivity.class.getSimpleName();

    int courseScoreId;
    private int playerId;

    private LoadingDialog loadingDialog;
    private NettyClient nettyClient;
    private ActionSender presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_single_quit);

        // 一些初始化
        courseScoreId = getIntent().getIntExtra("courseScoreId", -1);
        playerId = getIntent().getIntExtra("playerId", -1);

        nettyClient = NettyClientProvider.getInstance(this).client;
        nettyClient.addListener("SINGLE_END", this);
        presenter = new DefaultActionSender(this);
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
        // Registered in onCreate without condition, so it is removed here without condition.
        nettyClient.removeListener("SINGLE_END", this);
        super.onDestroy();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onMessage(String action) {
        if ("SINGLE_END".equals(ActionParser.getAction(action))) {
            ScoreSingleEndResp resp = (ScoreSingleEndResp) ActionParser.parse(action);
            presenter.handleSingleEnd(resp, new ScoreQuitListener() {
                @Override
                public void onSuccess(int courseScore) {
                    // SINGLE_END pushes can concern other course scores. Only the one matching
                    // courseScoreId closes this screen or shows the error.
                    if (courseScore == courseScoreId) {
                        hideLoading();
                        // On success the user returns to HomeActivity and this screen is finished.
                        startActivity(new Intent(ScoreSingleQuitActivity.this, HomeActivity.class));
                        finish();
                    }
                }

                @Override
                public void onFailure(int courseScore, String msg) {
                    if (courseScore == courseScoreId) {
                        hideLoading();
                        ToastUtil.show(ScoreSingleQuitActivity.this, msg);
                    }
                }
            });
        }
    }

    @Override
    public void onResult(boolean isErrored, String action) {
        if (!isErrored && "SINGLE_END".equals(ActionParser.getAction(action))) {
            hideLoading();
            ToastUtil.show(ScoreSingleQuitActivity.this, R.string.failed_to_quit_score);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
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
                loadingDialog.show();
            }
        }
    }
}
