/*
 * Hosts the score card screen for one professional scoring session. onCreate reads the
 * ProScoreParams passed by start, wraps them in a ViewCourseScoreProRespVO and attaches a
 * ProScoreCardFragment that draws the table. Push messages arrive from PushConnector's
 * ActionRouter; onResponseReceived merges pushed player scores into both scoreParams and the
 * fragment's adapter, and an END_OK push closes the screen with result 1. The completed button and
 * the confirm dialog behind the more-settings popup also close with result 1. Routes registered in
 * onCreate are removed in onDestroy, and the orientation listener is active only between onResume
 * and onPause.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.components.sensor.OrientationHelper;
import cn.dratavik.icard.module.score.adapter.ProScoreCardAdapter;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.dialog.ProScoreOptionsDialog;
import cn.dratavik.icard.module.score.fragment.ProScoreCardFragment;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.score.PushProScoreOk;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;

import java.util.Collections;
import java.util.List;

public class ProScoreCardActivity extends BaseActivity implements View.OnClickListener,
        ActionRouter.ResultCallback, ActionRouter.Callback {

    /**
     * Session data from the intent extra "mParams"; pushed scores are written straight into its
     * hole list, so it stays the screen's current copy of the card.
     */
    ProScoreParams scoreParams;


    private RelativeLayout titleBar;
    private Button btnBack;
    private TextView tvCourseName;
    private ImageButton btnMoreSetting;
    private FrameLayout flContainer;
    private TextView btnScoreCompleted;

    /**
     * Created in onCreate before any popup tap can happen, so the popup listener that fills and
     * shows it finds it set.
     */
    MessageDialog endDialog;

    private ProScoreOptionsDialog moreSettingPopup;

    ProScoreCardFragment scoreFragment;

    private ActionRouter nettyDispatcher;

    private OrientationHelper orientationHelper;

    /**
     * Opens the screen for a result with request code 3; the caller gets result code 1 when
     * scoring ends here, through the completed button, the end dialog or an END_OK push.
     */
    public static void start(Activity activity, ProScoreParams scoreParams) {
        Intent intent = new Intent(activity, ProScoreCardActivity.class);
        intent.putExtra("mParams", scoreParams);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public final void onResult(boolean success, String data) {
    }

    /**
     * Called by the ActionRouter for each registered action; only PROFESSION_SCORE_OK and END_OK
     * change anything, and the other registered actions pass through with no effect.
     */
    @Override
    public final void onResponseReceived(String msg) {
        String action = ActionParser.parseAction(msg);
        if ("PROFESSION_SCORE_OK".equals(action)) {
            final PushProScoreOk bean = (PushProScoreOk) ActionParser.parseResponse(msg);
            // A failed push leaves both the local data and the table untouched.
            if (bean.isFailure()) {
                return;
            }
            int hole_id = bean.getHole_id();
            // Finds the local hole whose id equals the pushed hole_id; a push for an id the card
            // does not hold is dropped.
            List<ProHoleScoreInfo> holeScoreInfos = scoreParams.getHoleScoreInfos();
            ProHoleScoreInfo holeInfo = null;
            for (ProHoleScoreInfo _info : holeScoreInfos) {
                if (hole_id == _info.getId()) {
                    holeInfo = _info;
                    break;
                }
            }
            if (holeInfo == null) {
                return;
            }
            // Matching is by player_id, so a pushed player with no local entry is ignored and a
            // local player missing from the push keeps the old score; the table refresh below runs
            // once per matched player.
            List<ProPlayerScore> playerScores = holeInfo.getPlayerScores();
            // Each local player score takes the pushed score of the same player.
            for (ProPlayerScore score : playerScores) {
                for (ProPlayerScore newScore : bean.getPlayerScores()) {
                    if (newScore.getPlayer_id() != score.getPlayer_id()) {
                        continue;
                    }
                    score.update(newScore);
                    // refresh the fragment's table with the changed hole
                    List<ProHoleScoreInfo> changed = Collections.singletonList(holeInfo);
                    // The adapter's summary is rebuilt from its own holeInfos with its existing
                    // grossMode, the adapter hole with the changed hole's id then copies that
                    // hole's values, and notifyDataSetChanged redraws the table.
                    ProScoreCardAdapter adapter = scoreFragment.adapter;
                    adapter.summary = new ScoreStatistics(adapter.holeInfos, adapter.summary.grossMode);
                    for (ProHoleScoreInfo current : adapter.holeInfos) {
                        for (ProHoleScoreInfo updated : changed) {
                            if (current.getId() == updated.getId()) {
                                current.update(updated);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        } else if ("END_OK".equals(action)){
            // END_OK ends the session for this screen and hands result code 1 back to the caller
            // opened by start.
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes without setting a result, completed closes with result code 1, and more
        // settings opens the options popup anchored to the tapped button.
        int id = view.getId();
        switch (id) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.btn_more_setting:
                moreSettingPopup.showAt(view);
                break;
            case R.id.btn_score_completed:
                setResult(1);
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pro_score_card);
        // start always puts this extra, and the lines below read it without a check.
        scoreParams = (ProScoreParams) getIntent().getSerializableExtra("mParams");
        titleBar = findViewById(R.id.rl_title_bar);
        btnBack = findViewById(R.id.bt_back);
        tvCourseName = findViewById(R.id.tv_course_name);
        btnMoreSetting = findViewById(R.id.btn_more_setting);
        flContainer = findViewById(R.id.fl_container);
        btnScoreCompleted = findViewById(R.id.btn_score_completed);

        // The completed button is only made visible when the params say scoring is over; otherwise
        // it keeps its layout visibility.
        if (scoreParams.isScoreIsEnd()) {
            btnScoreCompleted.setVisibility(View.VISIBLE);
        }

        moreSettingPopup = new ProScoreOptionsDialog(this);
        moreSettingPopup.listener = new ProScoreOptionsDialog.EndScoreListener() {
            @Override
            public final void onEndScore() {
                // The confirm text is built at tap time from the current player's completed count,
                // so it includes scores pushed since the screen opened; a count of 12 passes "12"
                // into the string.
                String endContent = getString(R.string.score_end_content,
                        "" + scoreParams.getCompletedCount(scoreParams.getPlayerId()));
                endDialog.content = endContent;
                endDialog.show();
            }
        };

        String endTitle = getString(R.string.score_end_title);
        endDialog = new MessageDialog(this, endTitle, null);
        // Confirming ends with result code 1, the same as the completed button.
        endDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setResult(1);
                finish();
                endDialog.dismiss();
            }
        };

        orientationHelper = new OrientationHelper(this);
        // A reported orientation of exactly 0 or 180 closes the screen; other values such as 90 or
        // 270 leave it open.
        orientationHelper.listener = new OrientationHelper.OrientationListener() {
            @Override
            public final void onOrientationChanged(int orientation) {
                if (orientation == 0 || orientation == 180) {
                    finish();
                }
            }
        };

        // Puts the params into the response shape the fragment takes, marked as not ended; it is
        // only used when no fragment is found below.
        ViewCourseScoreProRespVO scoreResp = new ViewCourseScoreProRespVO();
        scoreResp.setScore_no(scoreParams.getScoreNo());
        scoreResp.setCourse_name(scoreParams.getCourseName());
        scoreResp.setScoreResults(scoreParams.getHoleScoreInfos());
        scoreResp.setEnded(false);

        FragmentManager manager = getFragmentManager();
        // After recreation the fragment manager may already hold the tagged fragment; reusing it
        // and adding only when not yet added keeps a single table in fl_container.
        scoreFragment = (ProScoreCardFragment) manager.findFragmentByTag("ProScoreCardFragment");
        if (scoreFragment == null) {
            scoreFragment = ProScoreCardFragment.newInstance(scoreResp);
        }
        if (!scoreFragment.isAdded()) {
            manager
                    .beginTransaction()
                    .add(R.id.fl_container, scoreFragment, "ProScoreCardFragment")
                    .commit();
        }

        tvCourseName.setText(scoreParams.getCourseName());

        btnBack.setOnClickListener(this);
        btnMoreSetting.setOnClickListener(this);
        btnScoreCompleted.setOnClickListener(this);

        // Every name registered here is unregistered in onDestroy, so the two lists must stay in
        // step.
        nettyDispatcher = PushConnector.getInstance(this).actionSender;
        nettyDispatcher.register("PROFESSION_SCORE_OK", this);
        nettyDispatcher.register("PROFESSION_SCORE", this);
        nettyDispatcher.register("END", this);
        nettyDispatcher.register("END_OK", this);

        nettyDispatcher.register("ADD_PLAYER", this);
        nettyDispatcher.register("ADD_PLAYER_OK", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nettyDispatcher.unregister("PROFESSION_SCORE_OK", this);
        nettyDispatcher.unregister("PROFESSION_SCORE", this);
        nettyDispatcher.unregister("END", this);
        nettyDispatcher.unregister("END_OK", this);

        nettyDispatcher.unregister("ADD_PLAYER", this);
        nettyDispatcher.unregister("ADD_PLAYER_OK", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationHelper.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled here and disabled in onPause, so orientation changes only close the screen while
        // it is in the foreground.
        orientationHelper.enable();
    }
}
