/*
 * Runs the hole-by-hole score entry screen for one course score record held in a ScoreParams
 * object. onCreate takes that object from saved state or the launching intent, builds the views
 * and menus, and registers for server push actions on the shared ActionRouter. Paging or the next
 * and previous buttons first send the leaving hole's edited scores through sendHoleScores, then
 * show the new hole with selectHole. Server replies come back through onResponseReceived, which
 * hands them to scorePresenter and recolours PK groups with loadPkGroups. onActivityResult handles
 * returns from other screens, and onDestroy stores the current hole position and undoes the
 * registrations.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.database.entity.PlayerPosition;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.database.session.CacheDatabaseHolder;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.components.NumberProgressBar;
import cn.dratavik.icard.module.components.sensor.OrientationHelper;
import cn.dratavik.icard.module.components.helper.PopupUtils;
import cn.dratavik.icard.module.components.dialog.FairwayDialog;
import cn.dratavik.icard.module.createscore.activity.ScanQRCodeActivity;
import cn.dratavik.icard.module.activities.activity.EventAndActivitiesActivity;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.moment.activity.MomentListActivity;
import cn.dratavik.icard.module.moment.activity.MomentPhotoActivity;
import cn.dratavik.icard.module.moment.activity.MomentVideoActivity;
import cn.dratavik.icard.module.moment.data.ScoreSubmission;
import cn.dratavik.icard.module.moment.sync.MomentCountUpdater;
import cn.dratavik.icard.module.moment.sync.MomentPushCallback;
import cn.dratavik.icard.module.moment.sync.MomentUploader;
import cn.dratavik.icard.module.pk.ui.SelectPKModeActivity;
import cn.dratavik.icard.module.score.adapter.PkOptionAdapter;
import cn.dratavik.icard.module.score.adapter.ScoreHoleInfoAdapter;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.HoleSelectParams;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.TakePhotoDialog;
import cn.dratavik.icard.module.score.dialog.UpdateScoreDialog;
import cn.dratavik.icard.module.score.presenter.FairwayDownloader;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.view.ScoreColumnBinder;
import cn.dratavik.icard.module.score.view.ScoreHorizontalView;
import cn.dratavik.icard.module.score.view.ScoreMenuHolder;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.net.netty.action.bean.radar.AddCaddyReq;
import cn.dratavik.icard.net.netty.action.bean.radar.AddCaddyResp;
import cn.dratavik.icard.net.netty.action.bean.radar.CaddyInfo;
import cn.dratavik.icard.net.netty.action.bean.radar.PushAddCaddyOk;
import cn.dratavik.icard.net.netty.action.bean.score.ClearHoleResp;
import cn.dratavik.icard.net.netty.action.bean.score.PushClearHoleOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushDeletePkOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.IM.CreateChatGroupReqVO;
import cn.dratavik.icard.net.vo.IM.CreateChatGroupRespVO;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.net.vo.score.GetPkGroupRespVO;
import cn.dratavik.icard.net.vo.score.PkGroup;
import cn.dratavik.icard.net.vo.score.PkInfoBean;
import cn.dratavik.icard.rx.event.FairwayUpdateEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.rx.rxBus.Subscribe;
import cn.dratavik.icard.rx.rxBus.ThreadMode;
import cn.dratavik.icard.util.PhotoCaptureHelper;
import cn.dratavik.icard.util.ScoreTextUtils;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计分界面。包括落杆，团对，计算结杯负等功能。
 */
public class ScoreActivity extends ScoreBaseActivity implements View.OnClickListener,
        TakePhotoDialog.TakePhotoCallback, ScoreSessionView {
    private final static String TAG = ScoreActivity.class.getSimpleName();

    /**
     * Request code for the score card screen. In onActivityResult, result 1000 merges the returned
     * hole scores into scoreParams and result 1001 closes this screen too.
     */
    public static final int REQUEST_SCORE_CARD_CODE = 1002;

    /**
     * Set in onCreate before super runs. onDestroy clears it only if it still points to this
     * object, so a newer instance created before the old one is destroyed keeps its reference.
     */
    private static ScoreActivity instance;
    /**
     * 上一次选择的球洞位置
     */
    int currentHolePosition = 0;

    private TextView courseNameView;
    private NumberProgressBar progressBar;
    /**
     * Has one page per hole. selectHole keeps its current item in step with
     * columnBinder.holeScoreInfo and currentHolePosition.
     */
    ViewPager holeViewPager;

    /**
     * Holds the hole shown in the score columns (holeScoreInfo) and the list of edited scores
     * (changedScores) that sendHoleScores sends and clears.
     */
    private ScoreColumnBinder columnBinder;
    private LoadingDialog loadingDialog;

    /**
     * The shared session data that almost every method reads or mutates. It comes from saved state
     * when present, otherwise from the intent's "extra_param" extra, and it is written back under
     * the same key in onSaveInstanceState.
     */
    ScoreParams scoreParams;
    /**
     * Set when an add-caddy request is sent from the request code 1003 result. An ADD_PLAYER reply
     * for this record that reports success adds it to the player list and clears it.
     */
    private PlayerVO pendingPlayer;

    /**
     * 是否打开了计分卡界面
     */
    boolean scoreCardOpened = false;

    /**
     * Its photoFile survives recreation through onSaveInstanceState and onRestoreInstanceState, so
     * the request code 4369 result can still find the captured file.
     */
    private PhotoCaptureHelper photoCaptureHelper;
    /**
     * Enabled in onResume and disabled in onPause, so rotation only opens the score card while
     * this screen is in the foreground.
     */
    private OrientationHelper orientationHelper;

    /**
     * Built only when scoreParams is present. showCompleteDialogIfNeeded opens it, and its two
     * buttons either open the score card or send the end request.
     */
    private MessageDialog scoreOverDialog;

    /**
     * 从结束比赛流转到其它页面时，是否需要结束自己
     */
    private boolean finishAfterEnd = false;

    /**
     * Taken from the PushConnector singleton. It is used both to register this screen for pushed
     * actions and to send the add-caddy request.
     */
    private ActionRouter actionRouter;

    /**
     * Shows the offline banner whenever a connectivity broadcast finds no network and hides it
     * otherwise. It is registered in onCreate and unregistered in onDestroy, both only when
     * scoreParams is non-null.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidUtils.isNetworkAvailable(context)) {
                networkWarmView.setVisibility(View.GONE);
            } else {
                networkWarmView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 断网提醒
     */
    private View networkWarmView;

    /**
     * Backs the per-player, per-record hole position. onCreate reads it to reopen the last hole,
     * and onDestroy writes it.
     */
    CacheDatabaseHolder cacheHolder;

    FairwayDialog fairwayDialog;
    ScoreHoleInfoAdapter pagerAdapter;

    /**
     * A centred square popup that shows the photo returned with request code 1000. It is built
     * once in onCreate and reused.
     */
    private PopupWindow popupWindow;
    private ImageView previewImage;

    /**
     * A MomentCountUpdater that receives every PUSH_MOMENT_OK push together with scoreParams.
     */
    private MomentPushCallback momentPushCallback;

    /**
     * True while a chat-group creation request is running. It stops repeated taps on the live
     * button from starting more than one request.
     */
    boolean liveChatPending = false;

    /**
     * The popup menu of options, PK choices and caddies. It is created only when scoreParams is
     * present, so code that reads menuHolder assumes that case.
     */
    ScoreMenuHolder menuHolder;

    /**
     * Returns the live instance of this screen, or null before onCreate or after onDestroy clears
     * it.
     */
    public static synchronized Activity getInstance(){
        return instance;
    }

    /**
     * Becomes true the first time updateFairways receives a non-null fairway list.
     */
    boolean fairwaysLoaded = false;

    /**
     * Turns the downloaded fairway list into a map keyed by hole id for the pager adapter. A null
     * list passes a null map through.
     */
    private void updateFairways(List<CourseFairwayEntity> fairways) {
        AppLogger.logLongMessage("fairway","showCourseFairway===========更新scoreHoleAdapter=");
        Map<Integer, CourseFairwayEntity> map = null;
        if(fairways != null) {
            fairwaysLoaded = true;
            map = new HashMap<>();
            for(CourseFairwayEntity entity : fairways) {
                // Only the first entity seen for a hole id is kept. Two entries for hole 3 leave
                // the earlier one in the map.
                if(map.get(entity.holeId) == null) {
                    map.put(entity.holeId, entity);
                }
            }
        }
        pagerAdapter.setFairwayMap(map);
    }

    private void setNewIconVisible(boolean visible) {
        if(visible) {
            menuHolder.newIconView.setVisibility(View.VISIBLE);
        } else {
            menuHolder.newIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示当前洞别需要“团对”计分的玩家组别及详事信息。
     */
    private void loadPkGroups(final int pkId) {
        // A pkId of -1 means "pick one automatically". In that case the selection is made later
        // from onProgressUpdate, once a matching PK is found.
        if (pkId != -1) {
            menuHolder.selectPk(pkId);
        }
        // Network calls run in doInBackground. The chosen PK is reported to the UI thread through
        // publishProgress, and onPostExecute colours the score columns by the groups that come
        // back.
        AsyncTask<Void, PkInfoBean, GetPkGroupRespVO> asyncTask = new AsyncTask<Void, PkInfoBean, GetPkGroupRespVO>() {
            @Override
            protected GetPkGroupRespVO doInBackground(Void... params) {
                GetPkGroupRespVO pkGroupRespVO;
                // With no PK given, it fetches the record's PK list and uses the first entry whose
                // type equals PK_LAS. It publishes that entry, then fetches its latest groups.
                if (pkId == -1) {
                    FindPkListRespVO findPkListRespVO = NetApi.findPkList(scoreParams.getCourseScoreId(), scoreParams.getPlayerId());
                    if (findPkListRespVO != null && findPkListRespVO.resultStatus()) {
                        List<PkInfoBean> pkInfoBeans = findPkListRespVO.getCourseScorePks();
                        if (pkInfoBeans != null) {
                            for (PkInfoBean bean : pkInfoBeans) {
                                if (TypeEnum.PK_LAS.toString().equals(bean.getType())) {
                                    publishProgress(bean);
                                    pkGroupRespVO = NetApi.getLastlyGroupPk(bean.getId(), scoreParams.getCourseScoreId());
                                    return pkGroupRespVO;
                                }
                            }
                        }
                    } else{
                        return null;
                    }
                } else {
                    pkGroupRespVO = NetApi.getLastlyGroupPk(pkId, scoreParams.getCourseScoreId());
                    return pkGroupRespVO;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(PkInfoBean... values) {
                super.onProgressUpdate(values);
                // Runs on the UI thread. It marks the automatically found PK as selected and
                // records its name, which the DELETE_PK_OK dialog later shows.
                PkInfoBean pkInfoBean = values[0];
                if (pkInfoBean != null) {
                    menuHolder.selectPk(pkInfoBean.getId());
                    menuHolder.pkAdapter.selectedName = pkInfoBean.getName();
                }
            }

            @Override
            protected void onPostExecute(GetPkGroupRespVO groupRespVO) {
                super.onPostExecute(groupRespVO);
                // Recolouring happens only for a successful response with a non-null group list.
                // Otherwise the current colours stay as they are.
                if (groupRespVO != null && groupRespVO.resultStatus()) {
                    List<PkGroup> groups = groupRespVO.getGroups();
                    if(groups != null) {
                        // Score info i belongs to column i, so index i addresses both the text
                        // view and the border view of that player's column.
                        List<ScoreInfo> infos = columnBinder.holeScoreInfo.getScoreInfos();
                        int count = infos.size();
                        for (int i = 0; i < count; i++) {
                            ScoreInfo info = infos.get(i);
                            TextView scoreView = columnBinder.view.getDefaultScoreViews().get(i);
                            ImageView borderView = columnBinder.view.getScoreBorderView(i);
                            // Each column is first reset to the neutral colour and border. A
                            // player with no group entry therefore loses any colour left from an
                            // earlier hole or PK.
                            scoreView.setTextColor(-4934476);
                            borderView.setImageResource(R.drawable.score_group_border);
                            for (PkGroup pkGroup : groups) {
                                // Groups are matched by player id. The first match decides the
                                // column's look, and the break stops the search after it.
                                if (pkGroup.getPlayer_id() != info.getPlayerId())
                                    continue;
                                String groupName = pkGroup.getGroup();
                                // Group A and group B each get their own text colour and border. A
                                // group name that is neither keeps the neutral look set above.
                                if (ScoreTextUtils.isGroupA(groupName)) {
                                    scoreView.setTextColor(-14104356);
                                    borderView.setImageResource(R.drawable.score_group_border_a);
                                } else if (ScoreTextUtils.isGroupB(groupName)) {
                                    scoreView.setTextColor(-21976);
                                    borderView.setImageResource(R.drawable.score_group_border_b);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        };
        // execute uses AsyncTask's default executor. Several calls in a row, such as one per
        // pushed score, each run a separate request.
        asyncTask.execute();
    }

    private void setCourseName(String courseName) {
        courseNameView.setText(courseName);
    }

    @Override
    protected void dismissDialogs() {
        super.dismissDialogs();
        hideLoading();
    }


    /**
     * Positions outside the hole list are ignored without any change. If stored data gives 20 for
     * an 18-hole list, nothing happens.
     */
    private void selectHole(int position) {
        if (position >= 0 && position < scoreParams.getHoleScoreInfos().size()) {

            // Moving the pager makes its page listener run sendHoleScores and selectHole for the
            // same position. In that nested call the current item already matches, so the pager is
            // not moved again.
            if(holeViewPager.getCurrentItem() != position) {
                holeViewPager.setCurrentItem(position);
            }

            // The binder is pointed at the new hole before resetAll redraws the columns from it.
            columnBinder.holeScoreInfo = scoreParams.getHoleScoreInfos().get(position);
            columnBinder.resetAll();

            // This value is what the menu, photo and video actions use as the current hole, and
            // what onDestroy stores in the cache database.
            currentHolePosition = position;
        }
    }

    /**
     * 离开当前洞时提交改动过的分数；没有改动时刷新组别颜色
     */
    private void sendHoleScores(int position) {
        // Runs before selectHole, so columnBinder still holds the hole being left. Example: on
        // hole 3 with two edited scores, pressing next calls this with 4, and the request carries
        // hole 3's id, name and type plus both scores.
        List changedScores = columnBinder.changedScores;
        if (changedScores.size() != 0) {
            HoleScoreInfo holeScoreInfo = columnBinder.holeScoreInfo;
            int holeId = holeScoreInfo.getId();
            String holeName = holeScoreInfo.getName();
            String holeType = holeScoreInfo.getType();
            ScoreReq req = ScoreReq.buildRequestBean(holeId, scoreParams.getCourseScoreId(), scoreParams.getPlayerId(),
                    holeName, holeType, changedScores);
            scorePresenter.sendScore(req, this);
            // Cleared right after handing the request to the presenter, so the same edits are not
            // sent again on the next move.
            changedScores.clear();
        } else if (scoreParams.getHoleScoreInfos().get(position).scoreIsFull()) {
            int count = columnBinder.holeScoreInfo.getScoreInfos().size();
            for (int i = 0; i < count; i++) {
                TextView scoreView = columnBinder.view.getDefaultScoreViews().get(i);
                ImageView borderView = columnBinder.view.getScoreBorderView(i);
                scoreView.setTextColor(-4934476);
                borderView.setImageResource(R.drawable.score_group_border);
            }
        } else {
            // Otherwise group colours are fetched again for the PK currently selected in the menu,
            // which may be -1 for an automatic pick.
            loadPkGroups(menuHolder.pkAdapter.selectedId);
        }
    }

    /**
     * Passes scoreParams under the same "extra_param" key that onCreate reads, so the score card
     * screen receives the whole session.
     */
    final Intent buildScoreCardIntent() {
        Intent intent = new Intent(ScoreActivity.this, ScoreCardActivity.class);
        intent.putExtra("extra_param", scoreParams);
        return intent;
    }

    /**
     * Back does not close the screen directly. It shows the base class's message instead.
     */
    @Override
    public void onBackPressed() {
        showMessage();
    }

    @Override
    public void showLoading() {
        // Checking isShowing keeps repeated show or hide calls, for example from several replies,
        // from stacking dialogs or dismissing one that is not shown.
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        // Translucent status bar flag is applied only on KitKat and later, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_score);

        // Saved state wins over the intent, so a recreated screen keeps the session it had before,
        // not the one it was first launched with.
        scoreParams = savedInstanceState != null
                ? (ScoreParams) savedInstanceState.getSerializable("extra_param")
                : (ScoreParams) getIntent().getSerializableExtra("extra_param");

        photoCaptureHelper = new PhotoCaptureHelper(this);
        actionRouter = PushConnector.getInstance(this).actionSender;

        networkWarmView = findViewById(R.id.tv_network_warm);

        courseNameView = findViewById(R.id.tv_course_name);
        progressBar = findViewById(R.id.score_progress);

        holeViewPager = findViewById(R.id.score_hole_viewpager);
        // The binder wraps the horizontal score view and is the only path this class uses to
        // redraw score columns.
        columnBinder = new ScoreColumnBinder(
                (ScoreHorizontalView) findViewById(R.id.score_horizontal_view));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.img_btn_more).setOnClickListener(this);
        findViewById(R.id.btn_card).setOnClickListener(this);
        findViewById(R.id.btn_next_hole).setOnClickListener(this);
        findViewById(R.id.btn_pre_hole).setOnClickListener(this);
        findViewById(R.id.img_btn_options).setOnClickListener(this);
        findViewById(R.id.tv_live).setOnClickListener(this);
        // Reads scoreParams before the null check below, so this line needs scoreParams to be
        // present.
        updatePkCardButton();

        findViewById(R.id.btn_select_hole).setOnClickListener(this);
        findViewById(R.id.btn_take_moment).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        orientationHelper = new OrientationHelper(this);
        orientationHelper.listener = new OrientationHelper.OrientationListener() {

            @Override
            public void onOrientationChanged(int rotation) {
                // Turning the device to 90 or 270 degrees opens the score card by simulating a tap
                // on the card button, the same path as a real tap.
                if (rotation == 90 || rotation == 270) {
                    findViewById(R.id.btn_card).performClick();
                }
            }
        };

        cacheHolder = new CacheDatabaseHolder(this);

        // The popup is a square 4/5 of the screen width, with the image 30 px smaller and centred.
        // A 1080 px screen gives an 864 px popup and an 834 px image, leaving a 15 px white edge
        // on each side.
        int size = AndroidUtils.getScreenWidth(this) * 4 / 5;
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(size, size);
        layout.setLayoutParams(paramsLayout);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(android.R.color.white);
        int imageSize = size-30;
        previewImage = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize, imageSize);
        previewImage.setLayoutParams(params);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(previewImage);
        popupWindow = PopupUtils.createPopupWindow(layout, size, size, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // The menu, push registrations, end dialog, column binding and network receiver exist only
        // when session data arrived. onDestroy checks the same condition before undoing them.
        if (null != scoreParams) {
            updateProgress();
            View contentView = View.inflate(ScoreActivity.this, R.layout.pop_plus_layout, null);
            menuHolder = new ScoreMenuHolder(contentView);
            menuHolder.captureClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTakePhotoDialog();
                    menuHolder.popupWindow.dismiss();
                }
            };
            menuHolder.captureOption.setOnClickListener(menuHolder.captureClickListener);

            menuHolder.pkItemClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ScoreActivity.this, EventAndActivitiesActivity.class).putExtra("course_score_id", scoreParams.getCourseScoreId()));
                    menuHolder.popupWindow.dismiss();
                }
            };
            menuHolder.joinGameOption.setOnClickListener(menuHolder.pkItemClickListener);
            menuHolder.checkMomentClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The moment list gets the record id as par, the course name as holeName, and
                    // the first two half-course names as holeId and holeType. That mapping needs
                    // at least two half-course names.
                    ScoreSubmission submission = new ScoreSubmission();
                    submission.par = scoreParams.getCourseScoreId();
                    submission.scoreInfo = scoreParams.getHoleScoreInfos().get(currentHolePosition);
                    submission.holeName = scoreParams.getCourseName();
                    submission.holeId = scoreParams.getHalfCourseNames().get(0);
                    submission.holeType = scoreParams.getHalfCourseNames().get(1);
                    submission.players = SimpleUserInfo.buildSimpleInfo(scoreParams.getPlayerInfos());

                    MomentListActivity.start(ScoreActivity.this, submission);
                    menuHolder.popupWindow.dismiss();
                    // Viewing moments hides the new-moment badge that PUSH_MOMENT_OK turns on.
                    setNewIconVisible(false);
                }
            };
            menuHolder.checkMomentOption.setOnClickListener(menuHolder.checkMomentClickListener);
            // Each PK option cell is one third of the screen width after 50 dp, and 65 dp tall
            // minus 10 dp twice. If 50 dp comes to 150 px on a 1080 px screen, each cell is 310 px
            // wide.
            int width = (AndroidUtils.getScreenWidth(this) - AndroidUtils.dpToPx(this, 50.0F)) / 3;
            int height = AndroidUtils.dpToPx(this, 65.0F) - AndroidUtils.dpToPx(this, 10.0F) * 2;
            // Add opens PK mode selection with the session and current hole. Tapping an option
            // opens the score card at that option's index. Selecting an option reloads group
            // colours for its PK id.
            menuHolder.pkAdapter = new PkOptionAdapter(new PkOptionAdapter.OptionListener() {
                @Override
                public void onAddClick() {
                    Intent intent = new Intent(ScoreActivity.this, SelectPKModeActivity.class);
                    intent.putExtra("scoreRecordParams", scoreParams);
                    intent.putExtra("current_position", currentHolePosition);
                    startActivity(intent);
                    menuHolder.popupWindow.dismiss();
                }

                @Override
                public void onOptionClick(int index) {
                    ScoreCardActivity.start(ScoreActivity.this, scoreParams, index);
                    menuHolder.popupWindow.dismiss();
                }
            }, new PkOptionAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelect(int pkId) {
                    loadPkGroups(pkId);
                }
            },
                    width, height);
            menuHolder.pkOptions.setAdapter(menuHolder.pkAdapter);
            // The caddy scan uses request code 1003. Its result, a PlayerVO, is handled in
            // onActivityResult.
            menuHolder.caddyClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ScanQRCodeActivity.startScan(ScoreActivity.this, 1003, "addRecord");
                }
            };
            menuHolder.showCaddies(scoreParams.getCaddyInfo());

            // This list must match the unregister calls in onDestroy. Both are done only when
            // scoreParams is present, and every action named here is delivered to onResponseReceived.
            actionRouter.register("SCORE", this);
            actionRouter.register("SCORE_OK", this);
            actionRouter.register("UPDATE_SCORE_OK", this);
            actionRouter.register("BEGIN_OK", this);
            actionRouter.register("RE_BEGIN", this);
            actionRouter.register("RE_BEGIN_OK", this);
            actionRouter.register("SINGLE_END", this);
            actionRouter.register("SINGLE_END_OK", this);
            actionRouter.register("END", this);
            actionRouter.register("END_OK", this);
            actionRouter.register("PUSH_MOMENT_OK", this);
            actionRouter.register("CLEAR_HOLE", this);
            actionRouter.register("CLEAR_HOLE_OK", this);
            actionRouter.register("ADD_PLAYER", this);
            actionRouter.register("ADD_PLAYER_OK", this);
            actionRouter.register("DELETE_PK_OK", this);

            // A fresh MomentCountUpdater is created per screen and is only used from the
            // PUSH_MOMENT_OK branch.
            momentPushCallback = new MomentCountUpdater();

            String title = getString(R.string.score_over_tips_title);
            String content = getString(R.string.score_over_tips_content);
            scoreOverDialog = new MessageDialog(this, title, content);
            scoreOverDialog.leftButtonText = getString(R.string.check_score_card);
            scoreOverDialog.rightButtonText =  getString(R.string.complete_the_game);
            // "Check card" opens the score card only if it is not already marked open.
            // onActivityResult clears that mark when result 1000 comes back.
            scoreOverDialog.leftClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    scoreOverDialog.dismiss();
                    if(!scoreCardOpened) {
                        startActivityForResult(buildScoreCardIntent(), REQUEST_SCORE_CARD_CODE);
                        scoreCardOpened = true;
                    }
                }
            };
            scoreOverDialog.rightClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The presenter sends the request, and the reply comes back as an END action
                    // in onResponseReceived.
                    ScoreEndReq req = new ScoreEndReq();
                    req.setCourse_score_id(scoreParams.getCourseScoreId());
                    req.setPlayer_id(scoreParams.getPlayerId());

                    scorePresenter.sendEnd(req, ScoreActivity.this);
                }
            };

            // Player and hole-score lists are both sorted, keyed on the current player id, before
            // binding, because names, portraits and scores are matched to columns by index.
            PlayerInfo.sortByPlayerId(scoreParams.getPlayerId(), scoreParams.getPlayerInfos());
            HoleScoreInfo.sortByPlayerId(scoreParams.getPlayerId(), scoreParams.getHoleScoreInfos());
            setCourseName(scoreParams.getCourseName());
            // Columns equal the player count. Name and portrait data are bound with index 0 and 1,
            // and the binder starts on the first hole.
            columnBinder.setColumn(scoreParams.getPlayerInfos().size());
            columnBinder.bindColumnData(PlayerInfo.getNickname(scoreParams.getPlayerInfos()), 0);
            columnBinder.bindColumnData(PlayerInfo.getPortrait(scoreParams.getPlayerInfos()), 1);
            columnBinder.holeScoreInfo = scoreParams.getHoleScoreInfos().get(0);
            columnBinder.resetAll();

            CacheDatabaseHolder holder = cacheHolder;
            // The position defaults to -1 when no row exists for this player and record, and -1
            // falls back to hole 0. A stored 5 reopens the sixth hole, and an out-of-range value
            // is ignored by selectHole, leaving hole 0.
            int position = -1;
            int playerId = scoreParams.getPlayerId();
            int par = scoreParams.getCourseScoreId();
            PlayerPosition pp = holder.cacheDb.queryByPlayerAndScore(playerId, par);
            if(pp != null) {
                position = pp.position;
            }
            selectHole(position == -1 ? 0 : position);

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);

            // Passing -1 lets loadPkGroups pick the record's first PK_LAS on its own.
            loadPkGroups(-1);
        }
        // The change-hole guide shows until it is tapped once. The tap stores true under
        // "guide_change_hole_v2".
        if (!app.getDataStore().get("guide_change_hole_v2", Boolean.valueOf(false)).booleanValue()) {
            findViewById(R.id.img_guide_score_record).setVisibility(View.VISIBLE);
            findViewById(R.id.img_guide_score_record).setOnClickListener(this);
        }
        fairwayDialog = new FairwayDialog(this, app.getDataStore());
        // The pager adapter is created after the guarded block and also gets scoreParams, the root
        // view, the data store and the fairway dialog.
        pagerAdapter = new ScoreHoleInfoAdapter(this, findViewById(R.id.rl_root_view), scoreParams, app.getDataStore(), fairwayDialog);
        holeViewPager.setAdapter(pagerAdapter);

        // On every page change, the edits of the hole being left are sent first, and only then is
        // the new hole bound.
        holeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sendHoleScores(position);
                selectHole(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Registering with RxBus lets onFairwayLoadSuccess receive the FairwayUpdateEvent that the
        // fairway sync below produces.
        RxBus.getInstance().register(this);
        FairwayDownloader.getInstance(this).syncFairways(scoreParams.getCourseVO().getId(), scoreParams.getHoleScoreInfos());
    }

    /**
     * With a single player the PK card button is disabled and gets no click listener. With more
     * players it is enabled and sends taps to onClick. showPlayers calls this again after player
     * changes.
     */
    private void updatePkCardButton() {
        if (scoreParams.getPlayerInfos().size() == 1) {
            findViewById(R.id.btn_pk_card).setEnabled(false);
            findViewById(R.id.iv_pk_card).setBackgroundResource(R.drawable.pk_card_icon_disable);
        } else {
            findViewById(R.id.btn_pk_card).setEnabled(true);
            findViewById(R.id.btn_pk_card).setOnClickListener(this);
            findViewById(R.id.iv_pk_card).setBackgroundResource(R.drawable.pk_card_icon);
        }
    }

    private void updateProgress() {
        // Progress is the count of completed holes reported by scoreParams. onCreate, showPlayers
        // and every pushed action refresh it.
        final int completed = scoreParams.getCompletedCount();
        progressBar.setProgress(completed);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
            return;
        }
        if (id == R.id.img_btn_more) {
            showPlayerPopup(v, scoreParams, false);
            return;
        }
        // Opens the score card with a scale-up animation from the button's bounds and marks it
        // open, so the end dialog's left button will not open a second one.
        if (id == R.id.btn_card) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            ActivityCompat.startActivityForResult(this, buildScoreCardIntent(), REQUEST_SCORE_CARD_CODE, options.toBundle());
            scoreCardOpened = true;
            return;
        }
        if (id == R.id.btn_next_hole) {
                // The loop only checks whether any hole still lacks scores. If every hole is full,
                // the completion dialog is offered instead of moving.
                int holeCount = scoreParams.getHoleScoreInfos().size();
                for (int i = 0; i < holeCount; i++) {
                    if (!scoreParams.getHoleScoreInfos().get(i).scoreIsFull()) {
                        int selectPosition;
                        // From the last hole, it jumps to the next hole without scores, or to hole
                        // 0 if that lookup returns the current hole. Otherwise it moves to the
                        // next index, whether or not that hole is full.
                        if (holeCount == currentHolePosition + 1) {
                            selectPosition = scoreParams.getNextNonScoreHolePosition(currentHolePosition);
                            if (selectPosition == currentHolePosition) {
                                selectPosition = 0;
                            }
                        } else {
                            selectPosition = currentHolePosition + 1;
                        }
                        sendHoleScores(selectPosition);
                        selectHole(selectPosition);
                        return;
                    }
                }
                showCompleteDialogIfNeeded();
                return;
        }

        if (id == R.id.btn_pre_hole) {
                int holeCount = scoreParams.getHoleScoreInfos().size();
                for (int i = 0; i < holeCount; i++) {
                    if (!scoreParams.getHoleScoreInfos().get(i).scoreIsFull()) {
                        int selectPosition;
                        // From the first hole, it jumps to the next hole without scores, or to the
                        // last hole if that lookup returns 0. With 18 holes that fallback is index
                        // 17. Otherwise it steps back one.
                        if (currentHolePosition == 0) {
                            selectPosition = scoreParams.getNextNonScoreHolePosition(currentHolePosition);
                            if (selectPosition == currentHolePosition) {
                                selectPosition = holeCount - 1;
                            }
                        } else {
                            selectPosition = currentHolePosition - 1;
                        }
                        sendHoleScores(selectPosition);
                        selectHole(selectPosition);
                        return;
                    }
                }
                showCompleteDialogIfNeeded();
                return;
        }
        if (id == R.id.img_btn_options) {
                    int courseScoreId = scoreParams.getCourseScoreId();
                    int currentPlayerId = scoreParams.getPlayerId();
                    int currentPlayerSize = scoreParams.getCurrentPlayerSize();
                    // Opens the PK finder popup on the root view for this record, player and
                    // current player count.
                    menuHolder.showFindPk(findViewById(R.id.rl_root_view), courseScoreId,currentPlayerId,currentPlayerSize);
                return;
        }
        if (id == R.id.tv_live) {
                // The pending flag and a non-clickable button block repeat taps until
                // onPostExecute resets both, whatever the outcome.
                if(!liveChatPending) {
                    liveChatPending = true;
                    findViewById(R.id.tv_live).setClickable(false);
                    showLoading();
                    new AsyncTask<Integer,Void,Integer>() {

                        @Override
                        protected Integer doInBackground(Integer... params) {
                            // The group id stays 0 when the response is null or reports failure.
                            // onPostExecute treats anything not greater than 0 as failure.
                            int gid = 0;
                            CreateChatGroupReqVO req = new CreateChatGroupReqVO(params[0]);
                            CreateChatGroupRespVO resp = HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.createChatGroupPath), JSON
                                    .toJSONString(req), CreateChatGroupRespVO.class);
                            if (resp != null && resp.resultStatus()) {
                                gid = resp.getGroup_id();
                            }
                            return gid;
                        }
                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            hideLoading();
                            if (integer != null && integer > 0) {
                                LiveChatActivity.start(ScoreActivity.this, integer);
                                // Marks that this screen left for live chat. A matching END_OK or
                                // RE_BEGIN_OK that arrives before onResume clears the flag then
                                // just closes this screen.
                                finishAfterEnd = true;
                            } else {
                                AndroidUtils.showToast(ScoreActivity.this, R.string.in_chat_error);
                            }
                            liveChatPending = false;
                            findViewById(R.id.tv_live).setClickable(true);
                        }
                    }.executeOnExecutor(ThreadPools.commonPool, scoreParams.getCourseScoreId());
                }
            return;
        }
        // Same as the card button, plus "extra_jump_to_pk" set to true, and it also marks the
        // score card as open.
        if (id == R.id.btn_pk_card) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            Intent intent = buildScoreCardIntent();
            intent.putExtra("extra_jump_to_pk", true);
            ActivityCompat.startActivityForResult(this, intent, REQUEST_SCORE_CARD_CODE, options.toBundle());
            scoreCardOpened = true;
            return;
        }

        if (id == R.id.btn_select_hole) {
                // Hole selection uses request code 1001. A result code of 1000 returns
                // "selectPosition", which goes to selectHole.
                SelectHoleActivity.launch(this, new HoleSelectParams(scoreParams.getHoleScoreInfos(),
                        scoreParams.getHalfCourseNames()), 1001);
                return;
        }

        if (id == R.id.btn_take_moment) {
                showTakePhotoDialog();
                return;
        }
        if(id == R.id.img_guide_score_record) {
            // Stores the guide flag so the overlay is not shown on later launches.
            app.getDataStore().put("guide_change_hole_v2", Boolean.valueOf(true));
            findViewById(R.id.img_guide_score_record).setVisibility(View.GONE);
            return;
        }
    }

    final void showTakePhotoDialog() {
        // The dialog calls back into onSelectAlbum, onTakeVideo or onTakePhoto on this screen.
        TakePhotoDialog dialog = TakePhotoDialog.newInstance(this, true, true);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationHelper.enable();
        app.onActivityResumed();
        // Coming back to the foreground clears finishAfterEnd. After that, end and restart pushes
        // are handled normally instead of closing the screen.
        finishAfterEnd = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationHelper.disable();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // The hole position is saved on the database pool after onDestroy returns. It updates the
        // existing row for this player and record, or inserts a new one, and reads
        // currentHolePosition when the task runs.
        ThreadPools.databasePool.execute(new Runnable() {
            @Override
            public void run() {
                CacheDatabaseHolder holder = cacheHolder;
                int playerId = scoreParams.getPlayerId();
                int par = scoreParams.getCourseScoreId();
                int positionId = currentHolePosition;
                PlayerPosition pp = holder.cacheDb.queryByPlayerAndScore(playerId, par);
                if(pp != null) {
                    pp.position = positionId;
                    List<PlayerPosition> list = new ArrayList<>();
                    list.add(pp);
                    holder.cacheDb.updatePositions(list);
                } else {
                    pp = new PlayerPosition();
                    pp.courseScoreId = par;
                    pp.playerId = playerId;
                    pp.position = positionId;
                    List<PlayerPosition> list = new ArrayList<>();
                    list.add(pp);
                    holder.cacheDb.insertAll(list);
                }
            }
        });
        RxBus.getInstance().unregister(this);
        // This list mirrors the registrations in onCreate, under the same non-null condition. An
        // action left out here would stay registered to a destroyed screen.
        if (scoreParams != null) {
            actionRouter.unregister("SCORE", this);
            actionRouter.unregister("SCORE_OK", this);
            actionRouter.unregister("UPDATE_SCORE_OK", this);
            actionRouter.unregister("BEGIN_OK", this);
            actionRouter.unregister("RE_BEGIN", this);
            actionRouter.unregister("RE_BEGIN_OK", this);
            actionRouter.unregister("SINGLE_END", this);
            actionRouter.unregister("SINGLE_END_OK", this);
            actionRouter.unregister("END", this);
            actionRouter.unregister("END_OK", this);
            actionRouter.unregister("PUSH_MOMENT_OK", this);
            actionRouter.unregister("CLEAR_HOLE", this);
            actionRouter.unregister("CLEAR_HOLE_OK", this);
            actionRouter.unregister("ADD_PLAYER", this);
            actionRouter.unregister("ADD_PLAYER_OK", this);
            actionRouter.unregister("DELETE_PK_OK", this);

            unregisterReceiver(networkReceiver);
        }
        // Dialogs are closed before super.onDestroy so none stay attached to the finishing window.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onSelectAlbum() {
        // Album picks return with request code 1004, handled at the end of onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 1004);
    }

    @Override
    public void onTakeVideo() {
        // Records a video for the hole currently shown, passing its id, type and name together
        // with the record id.
        HoleScoreInfo holeScoreInfo = scoreParams.getHoleScoreInfos().get(currentHolePosition);
        MomentVideoActivity.launch(this, scoreParams.getCourseScoreId(), holeScoreInfo.getId(),
                holeScoreInfo.getType(), holeScoreInfo.getName());
    }

    @Override
    public void onTakePhoto() {
        photoCaptureHelper.takePhoto();
    }

    private void showCompleteDialogIfNeeded() {
        // Offers the completion dialog when scoreParams says the record has ended or exactly 18
        // holes are complete. For any other count only the end flag counts.
        if (scoreParams.isScoreIsEnd() || scoreParams.getCompletedCount() == 18) {
            if(!scoreOverDialog.isShowing()) {
                scoreOverDialog.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here match the reads in onRestoreInstanceState and the "extra_param" read in
        // onCreate. The photo file is saved only when one exists.
        outState.putSerializable("extra_param", scoreParams);
        outState.putBoolean("restore_score_card", scoreCardOpened);
        File photoFile = photoCaptureHelper.photoFile;
        if (photoFile != null) {
            outState.putSerializable("restore_photo_file", photoFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces scoreParams with the saved copy and restores the score-card-open mark and any
        // pending photo file.
        scoreParams = (ScoreParams) savedInstanceState.getSerializable("extra_param");
        scoreCardOpened = savedInstanceState.getBoolean("restore_score_card");
        File photoFile = (File) savedInstanceState.getSerializable("restore_photo_file");
        if (photoFile != null) {
            photoCaptureHelper.photoFile = photoFile;
        }
    }

    @Override
    public void onResponseReceived(String action) {
        // The action type is read first, then the matching branch casts the parsed response. Every
        // branch that returns normally also refreshes progress at the end.
        String type = ActionParser.parseAction(action);
        if ("SCORE".equals(type)) {
            ScoreResp resp = (ScoreResp) ActionParser.parseResponse(action);
            // SCORE answers this screen's own score send. After the presenter applies it, group
            // colours are reloaded.
            scorePresenter.handleScoreResp(resp, scoreParams, ScoreActivity.this);
            loadPkGroups(menuHolder.pkAdapter.selectedId);
        } else if("SCORE_OK".equals(type)) {
            PushScoreOk ok = (PushScoreOk) ActionParser.parseResponse(action);
            scorePresenter.onScoreOk(ok, scoreParams, ScoreActivity.this);
            // SCORE_OK pushes are applied by the presenter, but groups are reloaded only when the
            // push belongs to this record.
            if(ok.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                loadPkGroups(menuHolder.pkAdapter.selectedId);
            }
        } else if ("END".equals(type)) {
            ScoreEndResp resp = (ScoreEndResp) ActionParser.parseResponse(action);
            // End results are shown only if the reply's record id is this session's. The
            // achievement path hands over to showEndResult, which also closes this screen.
            scorePresenter.handleEndResp(resp, new ScoreActionCallback.ScoreSuccessCallback() {
                @Override
                public void onSuccess(int parId, String content) {
                    if(scoreParams.isThisCourseScore(parId)) {
                        hideLoading();
                        AndroidUtils.showToast(ScoreActivity.this, content);
                    }
                }

                @Override
                public void onSuccessWithAchievement(int parId, String content, Achievement achievement) {
                    if(scoreParams.isThisCourseScore(parId)) {
                        hideLoading();
                        showEndResult(scoreParams, content, achievement);
                    }
                }
            });
        } else if ("SINGLE_END".equals(type)) {
            ScoreSingleEndResp resp = (ScoreSingleEndResp) ActionParser.parseResponse(action);
            // A failed single-player end for this record hides loading. Without a message it shows
            // the base class message; with one it shows a toast.
            scorePresenter.handleSingleEndResp(resp, new ScoreActionCallback.ScoreFailCallback() {
                @Override
                public void onFail(int parId) {
                    if(scoreParams.isThisCourseScore(parId)) {
                        hideLoading();
                        showMessage();
                    }
                }

                @Override
                public void onFailWithMessage(int parId, String msg) {
                    if(scoreParams.isThisCourseScore(parId)) {
                        hideLoading();
                        AndroidUtils.showToast(ScoreActivity.this, msg);
                    }
                }
            });
        } else if ("END_OK".equals(type)) {
            PushScoreEndOk ok = (PushScoreEndOk) ActionParser.parseResponse(action);
            // If the screen is in the background after opening live chat, an end push for this
            // record just closes it and skips the final progress refresh.
            if (ok.getCourse_score_id() == scoreParams.getCourseScoreId() && finishAfterEnd) {
                finish();
                return;
            }
            scorePresenter.onEndOk(scoreParams, ok, ScoreActivity.this);
        } else if ("SINGLE_END_OK".equals(type)) {
            PushScoreSingleEndOk ok = (PushScoreSingleEndOk) ActionParser.parseResponse(action);
            scorePresenter.onSingleEndOk(scoreParams, ok);
        } else if ("UPDATE_SCORE_OK".equals(type)) {
            PushScoreUpdateOk ok = (PushScoreUpdateOk) ActionParser.parseResponse(action);
            scorePresenter.onUpdateOk(scoreParams, ok, ScoreActivity.this);
            if(ok.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                loadPkGroups(menuHolder.pkAdapter.selectedId);
            }
        } else if ("RE_BEGIN".equals(type)) {
            ScoreRestartResp resp = (ScoreRestartResp) ActionParser.parseResponse(action);
            scorePresenter.handleRestartResp(resp, scoreParams, ScoreActivity.this);
        } else if ("RE_BEGIN_OK".equals(type)) {
            PushScoreRestartOk ok = (PushScoreRestartOk) ActionParser.parseResponse(action);
            // Same early close as END_OK, applied to a restart push for this record.
            if (ok.getCourse_score_id() == scoreParams.getCourseScoreId() && finishAfterEnd) {
                finish();
                return;
            }
            scorePresenter.onRestartOk(scoreParams, ok, ScoreActivity.this);
        } else if ("BEGIN_OK".equals(type)) {
            PushScoreBeginOk ok = (PushScoreBeginOk) ActionParser.parseResponse(action);
            scorePresenter.onBeginOk(scoreParams, ok, ScoreActivity.this);
        } else if ("PUSH_MOMENT_OK".equals(type)) {
            PushMomentOk ok = (PushMomentOk) ActionParser.parseResponse(action);
            // A new moment updates the counts and shows the badge, which opening the moment list
            // hides again.
            momentPushCallback.onMomentPushed(scoreParams, ok);
            setNewIconVisible(true);
        } else if ("CLEAR_HOLE_OK".equals(type)) {
            PushClearHoleOk ok = (PushClearHoleOk) ActionParser.parseResponse(action);
            // resetHole gets the pushed record id and hole id and type, then the columns are
            // redrawn. Groups reload only when the push belongs to this record.
            scoreParams.resetHole(ok.getCourse_score_id(), ok.getHole_id(), ok.getHole_type());
            refreshHoleScores();
            if(ok.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                loadPkGroups(menuHolder.pkAdapter.selectedId);
            }
        } else if ("CLEAR_HOLE".equals(type)) {
            ClearHoleResp resp = (ClearHoleResp) ActionParser.parseResponse(action);
            // After a clear for this record, a score update held by UpdateScoreDialog is sent and
            // the held request is cleared. This keeps the new scores from being sent before the
            // old ones are cleared.
            scoreParams.resetHole(resp.getCourse_score_id(), resp.getHole_id(), resp.getHole_type());
            if (resp.getCourse_score_id() == scoreParams.getCourseScoreId() && UpdateScoreDialog.pendingRequest != null) {
                scorePresenter.sendScore(UpdateScoreDialog.pendingRequest, this);
                UpdateScoreDialog.pendingRequest = null;
            }
            loadPkGroups(menuHolder.pkAdapter.selectedId);
        } else if ("ADD_PLAYER".equals(type)) {
            AddCaddyResp resp = (AddCaddyResp) ActionParser.parseResponse(action);
            // For this record, a success adds the pending player and refreshes the caddy list, and
            // a failure shows a toast. The loading dialog closes in either case.
            if (resp.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                if (resp.isSuccess()) {
                    pendingPlayer.setRecord(true);
                    scoreParams.getPlayerVOs().add(pendingPlayer);
                    pendingPlayer = null;
                    menuHolder.showCaddies(scoreParams.getCaddyInfo());
                } else if (resp.isFailure()) {
                    AndroidUtils.showToast(ScoreActivity.this, R.string.action_fail);
                }
                loadingDialog.dismiss();
            }
        } else if ("ADD_PLAYER_OK".equals(type)) {
            // Builds a PlayerVO from the pushed caddy and adds it only if the caddy list does not
            // already contain an equal entry. This screen's own ADD_PLAYER success may already
            // have added it.
            PushAddCaddyOk ok = (PushAddCaddyOk) ActionParser.parseResponse(action);
            if (ok.getCourse_score_id() == scoreParams.getCourseScoreId()) {
                CaddyInfo caddy = ok.getPlayer();
                PlayerVO player = new PlayerVO();
                player.setPlayer_id(caddy.getPlayer_id());
                player.setNickname(caddy.getNickname());
                player.setSmall_icon(caddy.getSmall_icon());
                player.setRecord(true);
                if (!scoreParams.getCaddyInfo().contains(player)) {
                    scoreParams.getPlayerVOs().add(player);
                    menuHolder.showCaddies(scoreParams.getCaddyInfo());
                }
            }
        } else if ("DELETE_PK_OK".equals(type)) {
            PushDeletePkOk resp = (PushDeletePkOk) ActionParser.parseResponse(action);
            // Reacts only when the deleted PK is the one selected in the menu. The dialog names it
            // and offers to open the PK finder to choose another.
            if (scoreParams.getCourseScoreId() == resp.getCourse_score_id() && resp.getCourse_score_pk_id() == menuHolder.pkAdapter.selectedId) {
                final MessageDialog pkDialog = new MessageDialog(this, getString(R.string.choose_group_title), getString(R.string.choose_group_content, menuHolder.pkAdapter.selectedName));
                pkDialog.leftButtonText = getString(R.string.cancel_back);
                pkDialog.rightButtonText =  getString(R.string.choose_group);
                pkDialog.rightClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int courseScoreId = scoreParams.getCourseScoreId();
                        int currentPlayerId = scoreParams.getPlayerId();
                        int currentPlayerSize = scoreParams.getCurrentPlayerSize();
                        menuHolder.showFindPk(findViewById(R.id.rl_root_view), courseScoreId, currentPlayerId, currentPlayerSize);
                        pkDialog.dismiss();
                    }
                };
                pkDialog.show();
            }
        }
        updateProgress();
    }

    @Override
    public void showPlayers() {
        dismissDialogs();
        PlayerInfo.sortByPlayerId(scoreParams.getPlayerId(), scoreParams.getPlayerInfos());
        HoleScoreInfo.sortByPlayerId(scoreParams.getPlayerId(), scoreParams.getHoleScoreInfos());
        setCourseName(scoreParams.getCourseName());
        updatePkCardButton();
        columnBinder.setColumn(scoreParams.getPlayerInfos().size());
        columnBinder.bindColumnData(PlayerInfo.getNickname(scoreParams.getPlayerInfos()), 0);
        columnBinder.bindColumnData(PlayerInfo.getPortrait(scoreParams.getPlayerInfos()), 1);
        columnBinder.holeScoreInfo = scoreParams.getHoleScoreInfos().get(0);
        columnBinder.resetAll();
        updateProgress();
        loadPkGroups(-1);
    }

    @Override
    public void showRestartPlayers(List<PlayerVO> players, CourseVO courseVO, int parId) {
        // After the base class handles the restart, this screen closes.
        super.showRestartPlayers(players, courseVO, parId);
        finish();
    }

    @Override
    public void showEndResult(ScoreParams params, String content, Achievement achievement) {
        // After the base class shows the end result, this screen closes.
        super.showEndResult(params, content, achievement);
        finish();
    }

    @Override
    public void onResult(boolean b, String action) {
        if (!b) {
            String type = ActionParser.parseAction(action);
            if ("RE_BEGIN".equals(type)) {
                ScoreRestartReq req = JSON.parseObject(action, ScoreRestartReq.class);
                if (scoreParams.isThisCourseScore(req.getCourse_score_id())) {
                    hideLoading();
                    AndroidUtils.showToast(ScoreActivity.this, R.string.action_fail);
                }
            } else if ("END".equals(type)) {
                ScoreEndReq req = JSON.parseObject(action, ScoreEndReq.class);
                if(scoreParams.isThisCourseScore(req.getCourse_score_id())) {
                    hideLoading();
                    AndroidUtils.showToast(ScoreActivity.this, R.string.action_fail);
                }
            } else if ("SINGLE_END".equals(type)) {
                hideLoading();
                AndroidUtils.showToast(ScoreActivity.this, R.string.action_fail);
            }
        }
    }

    @Override
    public void refreshHoleScores() {
        // Redraws the columns from the bound hole, then offers the completion dialog if the record
        // is now finished.
        columnBinder.resetAll();
        showCompleteDialogIfNeeded();
    }

    /**
     * Delivered on the main thread, so the pager adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFairwayLoadSuccess(FairwayUpdateEvent event) {
        new StringBuilder("load fairway success,size:").append(event.fairways.size());
        AppLogger.logDebug();
        updateFairways(event.fairways);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of hole selection, request code 1001 with result code 1000. A missing
        // "selectPosition" gives hole 0.
        if (requestCode == 1001 && resultCode == 1000) {
           int selectPosition = data.getIntExtra("selectPosition", 0);
            selectHole(selectPosition);
        } else if (requestCode == REQUEST_SCORE_CARD_CODE) {
            if (resultCode == 1000) {
                // Returned holes are keyed by id followed by type. Hole 7 of type "B" becomes
                // "7B", so holes with the same id on different halves stay apart when merged.
                ScoreParams result = (ScoreParams) data.getSerializableExtra("extra_new_data");
                Map<String, HoleScoreInfo> map = new HashMap<>();
                for(HoleScoreInfo holeScoreInfo : result.getHoleScoreInfos()) {
                    map.put(holeScoreInfo.getId() + holeScoreInfo.getType(), holeScoreInfo);
                }
                scoreParams.updateHoleScore(map);
                refreshHoleScores();
                scoreCardOpened = false;
            } else if (resultCode == 1001) {
                finish(); // 直接退出
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Request code 1000 with RESULT_OK carries a photo path that is shown in the centred
            // preview popup.
            String path = data.getStringExtra("extra_photo_url");
            // Loads the returned photo into the preview image, with a placeholder. The popup is
            // then shown centred on the root view, and any exception from showing it is only
            // printed.
            ImageLoader.displayImage(path, previewImage, R.drawable.moment_default_image, 0);
            try {
                //显示popWindow
                View popView = findViewById(R.id.rl_root_view);
                popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 4369) {
            // For request code 4369, a result of OK sends the photo file and current hole to the
            // moment photo screen, and any other result deletes the file if it exists. With no
            // file, a capture error toast is shown.
            File photoFile = photoCaptureHelper.photoFile;
            new StringBuilder("photoFile: ").append(photoFile);
            if(photoFile != null) {
                if(resultCode == RESULT_OK) {
                    HoleScoreInfo holeScoreInfo = scoreParams.getHoleScoreInfos().get(currentHolePosition);
                    MomentPhotoActivity.start(ScoreActivity.this, photoFile, scoreParams.getCourseScoreId(), holeScoreInfo);
                } else {
                    if(photoFile.exists()) {
                        photoFile.delete();
                    }
                }
            } else {
                Toast.makeText(this, R.string.capture_photo_error, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1003) {
            // For a caddy scan, no data means the scan was abandoned. A null player or one already
            // in the caddy list gets the caddy toast, an existing player gets the player toast,
            // and otherwise the add-caddy request is sent.
            if (data == null) {
                return;
            }
            PlayerVO player = (PlayerVO) data.getSerializableExtra("play");
            if (player == null || scoreParams.getCaddyInfo().contains(player)) {
                Toast.makeText(this, R.string.caddy_is_exist, Toast.LENGTH_LONG).show();
            } else if (scoreParams.getPlayerVOs().contains(player)) {
                Toast.makeText(this, R.string.player_is_exist, Toast.LENGTH_LONG).show();
            } else {
                showLoading();
                // pendingPlayer is set before sending, because the ADD_PLAYER reply takes the
                // player from this field.
                pendingPlayer = player;
                AddCaddyReq req = new AddCaddyReq();
                req.setCourse_score_id(scoreParams.getCourseScoreId());
                req.setPlayer_id(player.getPlayer_id());
                actionRouter.sendRequest(req, ScoreActivity.this);
            }
        } else if(requestCode == 1004 && resultCode == Activity.RESULT_OK){
            if(data == null) return;
            HoleScoreInfo holeScoreInfo = scoreParams.getHoleScoreInfos().get(currentHolePosition);
            // The uploader gets the app's logged-in player id, not scoreParams' player id, along
            // with the current hole's id, type and name.
            final int playerId = app.getPlayer().getPlayer_id();
            final int holeId = holeScoreInfo.getId();
            final String holeType = holeScoreInfo.getType();
            final String holeName = holeScoreInfo.getName();
            final Uri uri = data.getData();
            String scheme = uri.getScheme();
            // A content address is turned into a file path through a cursor query. A file address
            // uses its path directly, and any other scheme uploads nothing.
            if ("content".equals(scheme)) {
                // content:// 地址通过 CursorLoader 查询文件路径
                getLoaderManager().restartLoader(
                        R.id.image_load,  null,  new LoaderManager.LoaderCallbacks() {
                            @Override
                            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                                // restartLoader with the fixed image_load id replaces any earlier
                                // load with that id, so only the latest pick is uploaded.
                                return new CursorLoader(ScoreActivity.this, uri, null, null, null, null);
                            }
                            @Override
                            public void onLoadFinished(Loader loader, Object data) {
                                Cursor c = (Cursor) data;
                                //获取图片路径
                                int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
                                // An empty cursor uploads nothing. Otherwise the first row's DATA
                                // column gives the file path sent to the uploader as an image
                                // moment.
                                if (c.moveToFirst()){
                                    String path = c.getString(column_index);
                                    MomentUploader.getInstance(ScoreActivity.this).addMoment(playerId ,scoreParams.getCourseScoreId(),
                                            holeId, holeType,holeName ,"", path, UploadHelper.MediaType.IMAGE,0);
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader loader) {

                            }
                        });
            } else if ("file".equals(scheme)){
                // For a file address, the encoded path of the URI is passed as the image path.
                MomentUploader.getInstance(this).addMoment(playerId , scoreParams.getCourseScoreId(),
                        holeId, holeType, holeName ,"", uri.getEncodedPath(), UploadHelper.MediaType.IMAGE,0);
            }
        }
    }

}
