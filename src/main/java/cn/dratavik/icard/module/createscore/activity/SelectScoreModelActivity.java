/*
 * Gathers a course, its halves and a scoring mode, then starts a game. The course comes from the
 * "course" extra or from CourseLoader, which is given this activity with its CourseCallback
 * onCourseLoaded. SelectCourseActivity, SelectHalfActivity and AddPlayerForRadarActivity are all
 * started with REQUEST_SELECT_COURSE, and any "course" one of them returns replaces the current
 * course through courseHandler. Pro mode asks for a tee in SelectTeeDialog, sends a ScoreBeginReq
 * over the push connection and hands it to RetryUploader, whose retry dialog resends it. A
 * PROFESSION_BEGIN reply opens ProScoreActivity.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.dialog.ConfirmDialog;
import cn.dratavik.icard.module.createscore.course.loader.CourseLoader;
import cn.dratavik.icard.module.createscore.callback.CourseCallback;
import cn.dratavik.icard.module.score.activity.ProScoreActivity;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.dialog.SelectTeeDialog;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.RetryUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择记分模式
 */
public class SelectScoreModelActivity extends BaseActivity implements View.OnClickListener, CourseCallback, ActionRouter.ResultCallback, ActionRouter.Callback {

    /**
     * All three sub-screens share this request code, so onActivityResult cannot tell them apart
     * and treats any returned "course" extra the same way.
     */
    public static int REQUEST_SELECT_COURSE = 1000;

    private CourseLoader presenter;
    private SelectTeeDialog proDialog;

    ActionRouter client;
    RetryUploader loader;
    /**
     * The half, common-mode and pro clicks do nothing while this is null.
     */
    CourseVO course = null;
    /**
     * The tee picked in the dialog. Together with course, it builds the ProScoreParams when
     * PROFESSION_BEGIN arrives.
     */
    int scoreModel;
    /**
     * Holds only the current user's player, added in onCreate, and is sent in the pro-score
     * request.
     */
    List<PlayerVO> players;
    TextView firstHalfView, secondHalfView, courseInfoView;

    /**
     * Applies a returned course from the main thread's message queue, after onActivityResult has
     * returned.
     */
    private final Handler courseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {

                course = (CourseVO) msg.obj;

                onCourseLoaded(course);
            }
        }
    };

    @Override
    public void onCourseLoaded(CourseVO obj) {
        course = obj;
        if (course != null) {
            // Expects any course passed in to have a HalfCourseScoreVO, because its names are read
            // without a null check.
            firstHalfView.setText(course.getHalfCourseScore().getHalf_course_name_one());
            secondHalfView.setText(course.getHalfCourseScore().getHalf_course_name_two());
            courseInfoView.setText(course.getName());
        }
    }

    @Override
    public void onResponseReceived(String json) {
        String action = ActionParser.parseAction(json);

        // An empty action shows the network error and returns before loader.cancel(). Every
        // non-empty action, known or not, reaches that call.
        if (TextUtils.isEmpty(action)) {
            AndroidUtils.showToast(this, R.string.network_connect_fail);

            return;
        }

        switch (action) {
            // BEGIN_OK opens nothing and only cancels the loader below.
            case "BEGIN_OK":
                break;
            case "PROFESSION_BEGIN":
                ScoreBeginResp respBean = (ScoreBeginResp) ActionParser.parseResponse(json);
                // Built from the current course, the tee saved in scoreModel and the server's
                // reply.
                ProScoreActivity.start(this, ProScoreParams.buildParamsByServerBean(course, scoreModel, respBean));
                break;
        }

        loader.cancel();
    }

    @Override
    public void onResult(boolean success, String message) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_COURSE) {
            if (data != null) {
                CourseVO newCourse = (CourseVO) data.getSerializableExtra("course");
                if (newCourse != null) {
                    Message msg = courseHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = newCourse;
                    courseHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.ll_first_half || i == R.id.ll_second_half) {
            if (course != null) {
                Intent intent = new Intent(this, SelectHalfActivity.class);
                intent.putExtra("mCourseVo", course);
                startActivityForResult(intent, REQUEST_SELECT_COURSE);
            }

        } else if (i == R.id.ll_select_course) {
            Intent intent = new Intent(this, SelectCourseActivity.class);
            if (course != null) {
                intent.putExtra("course", course);
            }

            // The new screen scales up from the tapped row's bounds, from (0, 0) to its width and
            // height.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            ActivityCompat.startActivityForResult(this, intent, REQUEST_SELECT_COURSE, options.toBundle());

        } else if (i == R.id.ll_score_model_common) {
            if (course != null) {
                Intent intent = new Intent(this, AddPlayerForRadarActivity.class);
                intent.putExtra("course", course);

                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                ActivityCompat.startActivityForResult(this, intent, REQUEST_SELECT_COURSE, options.toBundle());
            }

        } else if (i == R.id.ll_score_model_pro) {
            if (course == null) {
                return;
            }

            // No request is sent here. It goes out only after a tee is picked in the dialog.
            proDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_score_model);
        setTitleText(getString(R.string.msg_select_course));
        firstHalfView = findViewById(R.id.tv_half_course_id_one);
        secondHalfView = findViewById(R.id.tv_half_course_id_two);
        courseInfoView = findViewById(R.id.tv_course_info_name);

        presenter = new CourseLoader(this, app, networkManager);
        client = PushConnector.getInstance(this).actionSender;

        final CourseVO courseVo = (CourseVO) getIntent().getSerializableExtra("course");

        findViewById(R.id.ll_select_course).setOnClickListener(this);
        findViewById(R.id.ll_first_half).setOnClickListener(this);
        findViewById(R.id.ll_second_half).setOnClickListener(this);
        findViewById(R.id.ll_score_model_common).setOnClickListener(this);
        findViewById(R.id.ll_score_model_pro).setOnClickListener(this);

        setActionButton(getString(R.string.home), null);

        proDialog = new SelectTeeDialog(this);
        proDialog.teeListener = new SelectTeeDialog.OnTeeSelectedListener() {
            @Override
            public void onTeeSelected(final int tee) {
                scoreModel = tee;

                // Built from the current player's id, the course and the players list. The
                // creation time is stamped just before sending.
                final ScoreBeginReq req = ScoreBeginReq.createProScoreReq(app.getPlayer().getPlayer_id(), course, players, -1, tee);
                req.setUser_create_time(System.currentTimeMillis());
                client.sendRequest(req, SelectScoreModelActivity.this);
                // Kept on the loader so the retry dialog can resend this same request. The timeout
                // starts only after the request has been sent.
                loader.request = req;
                loader.startTimeout();
                showLoading();
            }
        };

        // Cancelling the loading dialog closes the whole page, not only the wait.
        getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        LoadingDialog loadingDialog = getLoadingDialog();
        loadingDialog.message = loadingDialog.getContext().getString(R.string.create_game_loading);

        loader = new RetryUploader<>(client, this);
        loader.progressDialog = getLoadingDialog();
        loader.errorDialog = new ConfirmDialog(this, getString(R.string.retry_create_game),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onAction() {
                        // Resends loader.request, the last one built in onTeeSelected, and
                        // restarts its timeout.
                        showLoading();
                        client.sendRequest(loader.request, SelectScoreModelActivity.this);
                        loader.startTimeout();
                    }
                });

        // Filled before any tee can be picked, so the pro request always includes the current
        // player.
        players = new ArrayList<>();
        players.add(app.getPlayer());

        // A passed-in course is shown at once. Otherwise presenter.load() fetches one.
        if (courseVo != null) {
            course = courseVo;
            onCourseLoaded(course);
        } else {
            presenter.load();
        }

        // Registration comes after loader is built, because onResponseReceived calls loader.cancel().
        client.register("BEGIN_OK", this);
        client.register("PROFESSION_BEGIN", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations so later replies no longer reach this activity.
        client.unregister("BEGIN_OK", this);
        client.unregister("PROFESSION_BEGIN", this);
    }
}
