/*
 * Shows the screen after a round is saved. It reads the round's summary values from intent extras,
 * loads a list card through a LoaderPresenter, adds the recommended-activities fragment and may
 * open an achievement dialog. Tapping white_view sends users with origin 0 to their score list;
 * for other users it fetches the round result through scoreService and, on success, opens
 * ScoreHistoryActivity with a ScoresVO rebuilt from the extras. loadingDialog stays up during that
 * request and is closed by the reply or on destroy.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.loader.model.LoaderParams;
import cn.dratavik.icard.loader.presenter.LoaderCallback;
import cn.dratavik.icard.loader.presenter.LoaderPresenter;
import cn.dratavik.icard.loader.view.LoaderRequest;
import cn.dratavik.icard.loader.view.ViewHolder;
import cn.dratavik.icard.deprecated.BaseActivity2;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.score.dialog.AchievementDialog;
import cn.dratavik.icard.score.history.activity.ScoreHistoryActivity;
import cn.dratavik.icard.ui.activity.FeedbackActivity;
import cn.dratavik.icard.ui.activity.HomeActivity;
import cn.dratavik.icard.ui.activity.MyCourseScoresListActivity;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.fragment.EmptyStateListener;
import cn.dratavik.icard.ui.fragment.RecommendedActivitiesFragment;

public class ScoreSaveResultActivity extends BaseActivity2 implements View.OnClickListener, EmptyStateListener {
    private LoadingDialog loadingDialog;
    private Achievement achievement;
    long createTime;
    /**
     * These defaults match the getIntent defaults below: -1 marks a missing id or score, and 0 a
     * missing hole count or config.
     */
    int courseScoreId = -1;
    int totalScore = -1;
    int totalHole = 0;
    String scoreNo = "";
    String scoreName = "";
    String pkType;
    int config = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_save_result);
        loadingDialog = new LoadingDialog(this);

        // A missing createTime falls back to the moment this screen opens.
        createTime = getIntent().getLongExtra("createTime", System.currentTimeMillis());
        courseScoreId = getIntent().getIntExtra("courseScoreId", -1);
        totalScore = getIntent().getIntExtra("totalScore", -1);
        totalHole = getIntent().getIntExtra("totalHole", 0);
        // String extras that were not supplied stay null and are passed on as null.
        scoreNo = getIntent().getStringExtra("scoreNo");
        scoreName = getIntent().getStringExtra("scoreName");
        pkType = getIntent().getStringExtra("pkType");
        // The config is read from the "mConfig" extra.
        config = getIntent().getIntExtra("mConfig", 0);
        achievement = getIntent().getParcelableExtra("achievement");
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.white_view).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);

        //赛事列表
        ViewHolder viewHolder = new ViewHolder(findViewById(R.id.score_event_list_card));
        // The list card is tied to this round id and loaded with the current user, name and
        // number.
        LoaderRequest req = new LoaderRequest(viewHolder, courseScoreId);
        LoaderCallback callback = new LoaderPresenter(req);
        LoaderParams params = new LoaderParams();
        params.user = scoreHolder.getUserInfo();
        params.scoreName = scoreName;
        params.courseScoreId = courseScoreId;
        params.scoreNo = scoreNo;
        callback.load(getApplicationContext(), params);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // The fragment is created for this round id and placed in fragment_body.
        fragmentManager.a(R.id.fragment_body, RecommendedActivitiesFragment.newInstance(courseScoreId));
        fragmentManager.a();

        // Because && binds tighter than ||, the dialog opens when the achievement exists with a
        // nonzero id, or whenever the user's origin is 0, even with no achievement.
        if (achievement != null && achievement.getId() != 0 || scoreHolder.getUserInfo().getOrigin() == 0) {
            AchievementDialog.newInstance(achievement, scoreHolder.getUserInfo()).show(getFragmentManager(), null);
        }

    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void showEmptyState() {
        // Swaps the fragment area for the empty view when the EmptyStateListener callback fires.
        findViewById(R.id.fragment_body).setVisibility(View.GONE);
        findViewById(R.id.empty_view_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Back opens HomeActivity explicitly and finishes, rather than returning to the
                // screen that launched this one.
                startActivity(new Intent(ScoreSaveResultActivity.this, HomeActivity.class));
                finish();
                break;
            case R.id.feed_back:
                startActivity(new Intent(ScoreSaveResultActivity.this, FeedbackActivity.class));
                break;
            case R.id.white_view:
                // With no user info the tap does nothing.
                if (scoreHolder.getUserInfo() != null) {
                    if (scoreHolder.getUserInfo().getOrigin() == 0) {
                        startActivity(new Intent(this, MyCourseScoresListActivity.class));
                        finish();
                    } else {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        final int player_id = scoreHolder.getUserInfo().getPlayer_id();
                        // The reply comes through this Handler. Only message code 1004 is acted
                        // on, and that branch is the only place the loading dialog is closed.
                        scoreService.getScoreResult(courseScoreId, player_id, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1004) {
                                    ViewCourseScoreResultRespVO viewCourseScoreResultRespVO = (ViewCourseScoreResultRespVO) msg.obj;
                                    if (viewCourseScoreResultRespVO != null) {
                                        // On success, a ScoresVO is rebuilt from the extras, with
                                        // the end time set to when the reply arrived.
                                        if (viewCourseScoreResultRespVO.resultStatus()) {
                                            ScoresVO scoresVO = new ScoresVO();
                                            scoresVO.setId(courseScoreId);
                                            scoresVO.setConfig(config);
                                            scoresVO.setName(scoreName);
                                            scoresVO.setCreate_time(createTime);
                                            scoresVO.setEnd_time(System.currentTimeMillis());
                                            scoresVO.setType(pkType);
                                            scoresVO.setTotal_hole(totalHole);
                                            scoresVO.setTotalScore(totalScore);
                                            scoresVO.setPlayer_id(player_id);
                                            scoresVO.setScore_no(scoreNo);
                                            ScoreHistoryActivity.start(ScoreSaveResultActivity.this, scoresVO, viewCourseScoreResultRespVO);
                                        } else {
                                            // A failed result shows the text sent back with the
                                            // response.
                                            ToastUtil.show(ScoreSaveResultActivity.this, viewCourseScoreResultRespVO.getText());
                                        }
                                    } else {
                                        // A null response object only asks the user to retry.
                                        ToastUtil.show(ScoreSaveResultActivity.this, R.string.retry);
                                    }
                                    dismissLoading();
                                }
                            }
                        });
                    }
                }

                break;
        }
    }

    /**
     * The visibility guard makes repeated calls harmless, e.g. after a reply and again in
     * onDestroy.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
