/*
 * Builds the group for a new scoring game. The current user picks up to four ready players from
 * players found nearby. Every two seconds a poll sends the device location over HTTP, and the
 * players it returns are shown six per page in the radar views. Picks and removals go out as
 * CHOOSE requests over the push connection. Pushed CHOOSE, CHOOSE_OK, QUIT_OK, BEGIN and BEGIN_OK
 * messages come back through onResponseReceived and update selectedPlayers, serverPlayers,
 * recordPlayer and the seat map. When another user turns out to own the room, scanning stops and
 * that room's players are shown read-only. The next button sends a ScoreBeginReq, and either begin
 * reply builds ScoreParams and opens ScoreActivity.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.components.RadarPlayView;
import cn.dratavik.icard.module.components.ReadyPlayView;
import cn.dratavik.icard.module.components.dialog.ConfirmDialog;
import cn.dratavik.icard.module.components.dialog.MessageDialog;
import cn.dratavik.icard.module.createscore.dialog.NoLocationDialog;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.SelectPlayerDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseReq;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarGetChooseOkReq;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarQuitOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarQuitReq;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyReqVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.RetryUploader;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the push-action callback and the result callback for every request it
 * sends, so all pushed replies arrive in onResponseReceived.
 */
public class AddPlayerForRadarActivity extends LegacyActivity implements OnClickListener, ActionRouter.Callback, ActionRouter.ResultCallback {
    private static final String TAG = AddPlayerForRadarActivity.class.getSimpleName();

    /**
     * Request code for the QR scan that picks the record player; onActivityResult accepts the
     * result only while recordMode is still set.
     */
    public static int REQUEST_RECORD = 1002;

    /**
     * Request code whose result replaces selectedPlayers outright, after removing the record
     * player from the returned list.
     */
    public static int REQUEST_SELECT_PLAYERS = 1003;
    /**
     * Request code whose result adds players; the first returned player takes the seat given in
     * the "localtion" extra.
     */
    public static int REQUEST_ADD_PLAYER = 1004;

    /**
     * 刷新玩家requestCode
     */
    public static int REQUEST_REFRESH_PLAYERS = 1005;

    /**
     * The actionSender of the PushConnector singleton. Every action registered on it in onCreate
     * is unregistered in onDestroy, and BEGIN is registered only while the activity is resumed.
     */
    private ActionRouter nettyClient;

    private LoadingDialog loadingDialog;

    /**
     * Keeps the last ScoreBeginReq so its error dialog can send the same request again and restart
     * the timeout.
     */
    private RetryUploader createGameRetrier;

    /**
     * Confirmation shown by onBackPressed; its right button sets leaving so the next onBackPressed
     * really quits.
     */
    private cn.dratavik.icard.dialog.MessageDialog cancelCreateDialog;

    ImageView scanImageView;

    /**
     * Rotates the scan image once every eight seconds without end. handleServerPlayers cancels it
     * when scanning stops, and resetSelection restarts it.
     */
    RotateAnimation scanAnimation;

    CircleImageView myHeadPortrait;
    TextView myNameText;
    Button nextButton;
    View noNetworkView;

    /**
     * Shown from uiHandler (message 2) after three polls have found no usable location.
     */
    NoLocationDialog createScorePopup;

    /**
     * The six radar views form one page of nearby players, so page size six is used by
     * getPageCount and refreshPlayerPage.
     */
    RadarPlayView radarPlayView1;
    RadarPlayView radarPlayView2;
    RadarPlayView radarPlayView3;
    RadarPlayView radarPlayView4;
    RadarPlayView radarPlayView5;
    RadarPlayView radarPlayView6;

    /**
     * Held apart from selectedPlayers while seats are chosen. onClick appends it to the list with
     * the record flag set only when the game is started, and takes it out again on every failure
     * path.
     */
    PlayerVO recordPlayer;

    /**
     * The room creator taken from the server list when another user created the room; it is shown
     * in the "my" header instead of the current player.
     */
    PlayerVO masterPlayer;

    /**
     * Stays -1 when the intent has no such extra; onClick uses it to choose which
     * createScoreRecordReq overload to call.
     */
    private int oldCourseScoreId;

    private final int maxRetries = 3;

    // 轮询
    boolean polling = true;
    /**
     * Sent with each nearby-players request and replaced by the server_time of each successful
     * reply; it starts at 0.
     */
    long serverTime = 0;
    /**
     * Grows with every player any poll returns, skipping ones already present by equals. Its order
     * defines the paging, e.g. players at indexes 6 to 11 form page 2.
     */
    List<PlayerVO> nearbyPlayers = new ArrayList<PlayerVO>();
    /**
     * Players not yet drawn on the radar. refreshPlayerPage draws each one once with the zoom-in
     * animation and then drops it, and deleting a ready player puts it back.
     */
    List<PlayerVO> unshownPlayers = new ArrayList<PlayerVO>();
    /**
     * Maps a seat index (0 to 3, matching readyPlayViews) to its player; a missing key or a null
     * value means the seat is free. refreshSeats rebuilds it from scratch.
     */
    Map<Integer, PlayerVO> seatPlayers = new HashMap<Integer, PlayerVO>();

    /**
     * Normally holds the current player at seat 0, unless that player is the record player.
     */
    public List<PlayerVO> selectedPlayers = new ArrayList<PlayerVO>();
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * True while another creator's room is shown. Radar views are then disabled, paging is hidden,
     * and the next button reads as quit.
     */
    boolean scanningStopped = false;

    /**
     * 选择的球场
     */
    CourseVO course = null;

    /**
     * Counts polls that found no location fix; polling stops when it reaches three.
     */
    int emptyScanCount = 0;

    /**
     * Four ready slots; the list index is the seat index that PlayerVO locations refer to.
     */
    List<ReadyPlayView> readyPlayViews = null;

    List<RadarPlayView> radarPlayViews = new ArrayList<RadarPlayView>();

    /**
     * One-based page of nearbyPlayers shown on the radar.
     */
    private int currentPage = 1;

    /**
     * Stays false until the cancel dialog confirms, so the first back press only asks.
     */
    private boolean leaving = false;

    Animation zoomInAnimation = null;
    Animation zoomOutAnimation = null;

    Animation drawRollInAnimation = null;
    Animation drawRollOutAnimation = null;
    Animation aniOutAnimation = null;

    /**
     * Set by tapping the record area. The next radar player tapped or QR code scanned becomes
     * recordPlayer instead of a ready player.
     */
    boolean recordMode = false;

    /**
     * Refreshes the no-network banner on each connectivity change while the activity is
     * registered.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter uses the same string as ConnectivityManager.CONNECTIVITY_ACTION, so every
            // broadcast it lets through passes this check.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
                updateNetworkView();
        }
    }

    MessageDialog deleteMasterDialog = null;

    String origin = "";

    /**
     * Setup order matters: views, the ready slots and seats first, then push registrations and the
     * first room-state request, then dialogs, and the first poll last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_player_for_radar);

        nettyClient = PushConnector.getInstance(this).actionSender;

        // Starts a location request early so that app.lastLocation may be set by the time the
        // first poll runs two seconds later.
        app.requestLocation();
        // Without a current user no request can carry a user id, so the activity closes and
        // returns before any listener or receiver is set up.
        if (app.getCurrentUser() == null) {
            AndroidUtils.showToast(this, R.string.network_connect_fail);
            finish();
            return;
        }

        // Loaded once and reused: zoom-in by bindPlayerView for new radar players, zoom-out by
        // PlayerClickListener when a player is picked.
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.small_2_big);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.unzoom_out);

        drawRollInAnimation = AnimationUtils.loadAnimation(this, R.anim.drawroll_ani_in);
        drawRollOutAnimation = AnimationUtils.loadAnimation(this, R.anim.drawroll_ani_out);
        aniOutAnimation = AnimationUtils.loadAnimation(this, R.anim.ani_out);

        noNetworkView = findViewById(R.id.ll_no_network_connect);

        nextButton = findViewById(R.id.btn_next);

        nextButton.setOnClickListener(this);
        noNetworkView.setOnClickListener(this);
        myHeadPortrait = findViewById(R.id.img_my_head_portrait);
        myNameText = findViewById(R.id.tv_my_head_name);

        findViewById(R.id.ll_record_official).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.ib_select_record_out).setOnClickListener(this);

        radarPlayView1 = findViewById(R.id.ll_user_1);
        radarPlayView2 = findViewById(R.id.ll_user_2);
        radarPlayView3 = findViewById(R.id.ll_user_3);
        radarPlayView4 = findViewById(R.id.ll_user_4);
        radarPlayView5 = findViewById(R.id.ll_user_5);
        radarPlayView6 = findViewById(R.id.ll_user_6);

        // List order is page position: radar view i shows the i-th player of the current page.
        radarPlayViews.add(radarPlayView1);
        radarPlayViews.add(radarPlayView2);
        radarPlayViews.add(radarPlayView3);
        radarPlayViews.add(radarPlayView4);
        radarPlayViews.add(radarPlayView5);
        radarPlayViews.add(radarPlayView6);

        scanImageView = findViewById(R.id.im_scan);
        // Pivot at the centre of the image (0.5, 0.5 relative to itself), with a linear
        // interpolator so the sweep turns at constant speed.
        scanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setDuration(8 * 1000);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanImageView.startAnimation(scanAnimation);

        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.btn_previous_page).setOnClickListener(this);
        findViewById(R.id.btn_next_page).setOnClickListener(this);

        // A passed-in player list replaces the default selection, but players flagged as record
        // are stripped, so a record player must be chosen again through the record area.
        if (getIntent().getSerializableExtra("playerList") != null) {
            selectedPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
            if (null != selectedPlayers) {
                List<PlayerVO> players = new ArrayList<PlayerVO>();
                for (PlayerVO player : selectedPlayers) {
                    if (player.isRecord()) {
                        players.add(player);
                    }
                }
                if (players.size() > 0) {
                    selectedPlayers.removeAll(players);
                }
                if (null != recordPlayer) {
                    recordPlayer = null;
                }
            }
        }

        course = (CourseVO) getIntent().getSerializableExtra("course");

        // Must run before refreshMyPlayer, because the seat refresh indexes readyPlayViews.
        initReadyPlayViews();
        refreshMyPlayer();

        // Registered through BroadcastSender and unregistered the same way in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastSender.registerReceiver(this, connectivityReceiver, filter);

        // These five actions stay registered for the whole life of the activity.
        nettyClient.register("GET_CHOOSE_OK", this);
        nettyClient.register("CHOOSE_OK", this);
        nettyClient.register("QUIT_OK", this);
        nettyClient.register("BEGIN_OK", this);
        nettyClient.register("CHOOSE", this);

        // Asks the server for the current choose state of this user; this activity is the
        // callback.
        RadarGetChooseOkReq okReq = new RadarGetChooseOkReq(app.getCurrentUser().getUser_id());
        nettyClient.sendRequest(okReq, this);

        updateNetworkView();

        createScorePopup = new NoLocationDialog(this, app.getCurrentUser(), selectedPlayers, course);
        loadingDialog = new LoadingDialog(this, R.string.create_game_loading);

        String cancelTitle = getString(R.string.cancel_create_game_title);
        String cancelContent = getString(R.string.cancel_create_game_content);
        cancelCreateDialog = new cn.dratavik.icard.dialog.MessageDialog(this, cancelTitle, cancelContent);
        // leaving is set before onBackPressed is called, so that call sends the quit request and
        // goes home instead of showing this dialog again.
        cancelCreateDialog.rightClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                leaving = true;
                cancelCreateDialog.dismiss();
                onBackPressed();
            }
        };
        // Cancelling the loading dialog closes the activity directly, with no quit request.
        loadingDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId", -1);
        course = (CourseVO) getIntent().getSerializableExtra("course");
        origin = getIntent().getStringExtra("origin");

        // The error dialog sends the stored request again as it stands, so a retry keeps the
        // original user_create_time.
        createGameRetrier = new RetryUploader(nettyClient, this);
        createGameRetrier.progressDialog = loadingDialog;
        createGameRetrier.errorDialog = new ConfirmDialog(this, getString(R.string.retry_create_game),
                new ConfirmDialog.Callback() {
            @Override
            public void onAction() {
                showLoading();
                nettyClient.sendRequest(createGameRetrier.request, AddPlayerForRadarActivity.this);
                createGameRetrier.startTimeout();
            }
        });

        // The guide overlay stays until tapped once; the tap stores guide_select_play_v2 so it is
        // not shown again.
        if (!app.getDataStore().get("guide_select_play_v2", false)) {
            findViewById(R.id.img_guide_add_player).setVisibility(View.VISIBLE);
            findViewById(R.id.img_guide_add_player).setOnClickListener(this);
        }

        // Only the first poll is posted here; each later one is rescheduled by pollTask through
        // schedulePoll while polling is true.
        pollHandler.postDelayed(pollTask, 2000);
    }

    /**
     * A null player hides the view; otherwise the view gets a fresh click listener bound to that
     * player. The view is enabled only while scanning runs, so the radar cannot be used in
     * read-only mode.
     */
    private void bindPlayerView(RadarPlayView playerView, PlayerVO player, boolean animation) {
        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            if (playerView.getVisibility() == View.GONE) {
                playerView.setVisibility(View.VISIBLE);
            }

            playerView.setOnClickListener(new PlayerClickListener(player));

            TextView nameText = playerView.findViewById(R.id.lv_user_name);
            nameText.setText(player.getNickname());

            ImageLoader.displayImage(player.getSmall_icon(), playerView.getImgHeadPortrait(), R.drawable.user_head_portrait, 0);

            if (scanningStopped) {
                playerView.setEnabled(false);
            } else {
                playerView.setEnabled(true);
            }

            if (animation) {
                playerView.startAnimation(zoomInAnimation);
            }
        }
    }

    /**
     * Used only for another creator's room. Each player's location is overwritten with its list
     * index, so the order of the list sets the seats.
     */
    private void refreshReadyPlayViews(List<PlayerVO> players) {
        if (scanningStopped) {
            refreshRecordArea();
        }

        // Example: three players get locations 0, 1 and 2 and seat 3 is left empty. A fifth player
        // would get location 4, which matches no slot.
        for (int i = 0; i < players.size(); i++) {
            PlayerVO p = players.get(i);
            if (p != null) {
                p.setLocation(i);
            }
        }

        // Each slot binds the first player whose location equals its index, and an empty slot is
        // cleared with a null bind.
        for (int i = 0; i < readyPlayViews.size(); i++) {
            ReadyPlayView v = readyPlayViews.get(i);

            boolean bound = false;
            for (PlayerVO p : players) {
                if (p != null && p.getLocation() == i) {
                    v.bindPlayer(p, app.getCurrentUser().getPlayer_id(), false, scanningStopped, recordMode);
                    bound = true;
                    break;
                }
            }

            if (!bound) {
                v.bindPlayer(null, 0, false, scanningStopped, recordMode);
            }
        }

        updateNextButton();

    }

    /**
     * Shows one of three states. In read-only mode the record controls are hidden and the master's
     * name and icon are shown. In record mode, or when a record player exists, the select panel is
     * shown. Otherwise the official record entry is shown.
     */
    private void refreshRecordArea() {
        if (scanningStopped) {
            if (masterPlayer != null) {
                findViewById(R.id.ll_record_official).setVisibility(View.GONE);
                findViewById(R.id.ll_record_select).setVisibility(View.GONE);

                CircleImageView recordImageView = findViewById(R.id.img_master_head_portrait);
                TextView recordNameText = findViewById(R.id.lv_master_user_name);
                recordNameText.setText(masterPlayer.getNickname());
                ImageLoader.displayImage(masterPlayer.getSmall_icon(), recordImageView, R.drawable.user_head_portrait, 0);
            }
        } else if (recordMode || recordPlayer != null) {
            findViewById(R.id.ll_record_official).setVisibility(View.GONE);
            findViewById(R.id.ll_record_select).setVisibility(View.VISIBLE);

            ImageButton recordBtn = findViewById(R.id.btn_record);
            CircleImageView headPic = findViewById(R.id.img_record_head_portrait);
            TextView username = findViewById(R.id.lv_record_user_name);

            // With no record player yet, the button shows the scan icon and the guide; once a
            // player is set, it becomes a delete button beside that player's name and icon.
            if (recordPlayer == null) {
                recordBtn.setImageResource(R.drawable.qe_code_scan);

                findViewById(R.id.tv_select_record_guide).setVisibility(View.VISIBLE);
                findViewById(R.id.ib_select_record_out).setVisibility(View.VISIBLE);

                findViewById(R.id.tv_confirm_record).setVisibility(View.GONE);

                headPic.setVisibility(View.GONE);
                username.setVisibility(View.GONE);
            } else {
                recordBtn.setImageResource(R.drawable.red_delete);

                findViewById(R.id.tv_confirm_record).setVisibility(View.VISIBLE);

                findViewById(R.id.tv_select_record_guide).setVisibility(View.GONE);
                findViewById(R.id.ib_select_record_out).setVisibility(View.GONE);

                headPic.setVisibility(View.VISIBLE);
                username.setVisibility(View.VISIBLE);
                username.setText(recordPlayer.getNickname());
                ImageLoader.displayImage(recordPlayer.getSmall_icon(), headPic, R.drawable.user_head_portrait, 0);
            }
        } else {
            findViewById(R.id.ll_record_official).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_record_select).setVisibility(View.GONE);
        }
    }

    /**
     * Ceiling division by the page size of six, never below one. Example: 13 players give 13 / 6 =
     * 2 plus 1 for the remainder, so 3 pages. With no players it returns 1, so currentPage never
     * drops to 0.
     */
    private int getPageCount() {
        int playerCount = nearbyPlayers.size();
        int pageCount = 1;
        if (playerCount > 0) {
            pageCount = playerCount / 6;
            if (playerCount % 6 != 0) {
                pageCount++;
            }
        }
        return pageCount;
    }

    /**
     * Puts the current player back into the selection at seat 0, unless it is already there or is
     * the record player. It then redraws the radar page and the seats.
     */
    private void refreshMyPlayer() {
        if (app.getPlayer() != null) {
            if (!selectedPlayers.contains(app.getPlayer()) && !(recordPlayer != null && recordPlayer.equals(app.getPlayer()))) {
                PlayerVO pv = app.getPlayer();
                pv.setLocation(0);
                selectedPlayers.add(pv);
            }
            ImageLoader.displayImage(app.getPlayer().getSmall_icon(), myHeadPortrait, R.drawable.user_head_portrait, 0);
            myNameText.setText(app.getPlayer().getNickname());
        }

        refreshPlayerPage(null, false);
        refreshSeats();
    }

    /**
     * Created as a field of the activity, so it runs on the main thread. Message 3 merges a poll
     * result into the nearby lists; message 2 shows the no-location dialog.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // New players go into both lists, so the next redraw animates them in. While
                // scanning is stopped the lists still grow, but the radar is not redrawn.
                for (PlayerVO player : (List<PlayerVO>) msg.obj) {
                    if (!nearbyPlayers.contains(player)) {
                        nearbyPlayers.add(player);
                        unshownPlayers.add(player);
                    }
                }
                if (!scanningStopped) {
                    refreshPlayerPage(null, false);
                }
            } else if (msg.what == 2) {
                createScorePopup.show();
            }
        }
    };

    /**
     * The location request runs on the main thread. The HTTP call runs on the pool thread, and the
     * result goes back to the UI through uiHandler, which updates the lists.
     */
    Runnable pollTask = new Runnable() {
        // The location request is started again on each poll, and the reply of this poll may not
        // be ready yet, so each poll uses whatever app.lastLocation holds at that moment.
        @Override
        public synchronized void run() {
            app.requestLocation();
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (app.getCurrentUser() != null) {
                        // A null location, or a coordinate equal to Double.MIN_VALUE, counts as
                        // having no fix.
                        if (app.lastLocation != null && app.lastLocation.getLatitude() != Double.MIN_VALUE && app.lastLocation.getLongitude() != Double.MIN_VALUE) {
                            GetPlayerListNearbyReqVO requestVO = new GetPlayerListNearbyReqVO(app.getCurrentUser().getUser_id(), app.lastLocation.getLongitude(), app.lastLocation.getLatitude(), serverTime);
                            GetPlayerListNearbyRespVO responseVO = HttpHelper.postJson(NetApi.buildUrl("player/getPlayerListNearby.do"), JSON.toJSONString(requestVO), GetPlayerListNearbyRespVO.class);

                            if (responseVO != null && responseVO.resultStatus()) {
                                // serverTime is updated on the pool thread before the message is
                                // posted, so the next request sends the newest server time.
                                serverTime = responseVO.getServer_time();

                                Message msg = uiHandler.obtainMessage();
                                msg.what = 3;
                                msg.obj = responseVO.getPlayerList();
                                uiHandler.sendMessage(msg);
                            }
                        } else {
                            // The count is never reset, so three failed polls in total stop
                            // polling, not only three in a row.
                            emptyScanCount++;
                            if (emptyScanCount >= 3) { //没有获取到定位信息
                                polling = false;
                                uiHandler.sendEmptyMessage(2);
                            }
                        }
                    }

                    // Reschedules only while polling is true; it is cleared after three misses and
                    // by onPause.
                    if (polling)
                        schedulePoll();
                }
            });
        }
    };

    /**
     * Taken from CHOOSE and CHOOSE_OK replies and sent with every RadarChooseReq; it is empty
     * until then.
     */
    String roomId = "";
    /**
     * Compared with the current user id to decide whether this device owns the room or only shows
     * another user's room.
     */
    String creatorUserId = "";
    /**
     * The room's player list from the last CHOOSE_OK; in read-only mode handleServerPlayers
     * reorders it in place.
     */
    List<PlayerVO> serverPlayers = new ArrayList<PlayerVO>();

    /**
     * Bound to the main thread because it is created there. It is also the lock that schedulePoll
     * uses across threads.
     */
    private final Handler pollHandler = new Handler();

    /**
     * BEGIN is registered only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        nettyClient.unregister("BEGIN", this);

        super.onPause();

        // A queued poll is dropped, and a poll already running does not schedule another.
        polling = false;
        pollHandler.removeCallbacks(pollTask);
    }

    @Override
    protected void onResume() {
        nettyClient.register("BEGIN", this);

        super.onResume();

        // Restarts polling only if it was stopped; schedulePoll keeps a single poll queued, so a
        // running chain is not doubled.
        if (!polling && pollHandler != null && pollTask != null) {
            polling = true;
            schedulePoll();
        }
    }

    /**
     * Removing before posting keeps at most one pollTask queued. The lock is needed because the
     * method is called from the pool thread and from onResume.
     */
    private void schedulePoll() {
        synchronized (pollHandler) {
            pollHandler.removeCallbacks(pollTask);
            pollHandler.postDelayed(pollTask, 2000);
        }
    }

    /**
     * Undoes what onCreate registered and clears both handlers, so no queued poll or UI message
     * runs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        nettyClient.unregister("GET_CHOOSE_OK", this);
        nettyClient.unregister("CHOOSE_OK", this);
        nettyClient.unregister("QUIT_OK", this);
        nettyClient.unregister("BEGIN_OK", this);
        nettyClient.unregister("CHOOSE", this);

        BroadcastSender.unregisterReceiver(this, connectivityReceiver);

        app.stopLocation();

        if (createGameRetrier != null) {
            createGameRetrier.cancel();
        }

        pollHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * The first call stops the scan animation and switches to read-only mode. The server list is
     * then reordered in place so the creator comes first, e.g. [A, B, C] with creator B becomes
     * [B, A, C] and players2 is [A, C]. The creator goes in the header, and the others fill the
     * ready slots and the radar page. An empty list returns to scanning through resetSelection.
     */
    private void handleServerPlayers() {
        if (!scanningStopped) {
            if (scanImageView.getAnimation() != null) {
                scanImageView.getAnimation().cancel();
            }
            scanImageView.setVisibility(View.GONE);

            scanningStopped = true;

            updateNextButton();
        }

        if (serverPlayers != null && serverPlayers.size() > 0) {
            // players refers to serverPlayers itself, so the clear and the re-add below change the
            // shared list.
            List<PlayerVO> players = serverPlayers;

            List<PlayerVO> players2 = new ArrayList<PlayerVO>();
            for (int i = 0; i < players.size(); i++) {
                PlayerVO p = players.get(i);
                // masterPlayer stays null, and is not added, if the creator is not in the list.
                if (p.getUser_id().equals(creatorUserId)) {
                    masterPlayer = p;
                } else {
                    players2.add(p);
                }
            }
            players.clear();
            if (masterPlayer != null) {
                players.add(masterPlayer);
            }
            players.addAll(players2);

            if (masterPlayer != null) {
                ImageLoader.displayImage(masterPlayer.getSmall_icon(), myHeadPortrait, R.drawable.user_head_portrait, 0);
                myNameText.setText(masterPlayer.getNickname());
            }

            refreshReadyPlayViews(players2);
            // The same non-creator players are also drawn on the radar, with animation, in place
            // of the nearby page.
            refreshPlayerPage(players2, true);
        } else {
            resetSelection();
        }
    }

    /**
     * Returns to scanning mode: it drops the room, creator, master and every selected player,
     * restarts the scan animation, and lets refreshMyPlayer put the current player back at seat 0.
     */
    private void resetSelection() {
        creatorUserId = "";
        roomId = "";
        masterPlayer = null;

        if (serverPlayers != null) {
            serverPlayers.clear();
        }

        selectedPlayers.clear();

        if (scanningStopped) {
            scanImageView.setVisibility(View.VISIBLE);
            scanImageView.startAnimation(scanAnimation);

            updateNextButton();

            // The flag is cleared after updateNextButton runs, so the button still reads as quit
            // here; refreshMyPlayer later calls refreshPlayerPage, which sets the next text.
            scanningStopped = false;
        }

        refreshMyPlayer();
    }

    /**
     * The guard keeps an already visible loading dialog from being shown twice on retries.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dispatches on the action name in the JSON; each branch casts the parsed response to the type
     * that matches that action.
     */
    @Override
    public void onResponseReceived(String json) {
        String action = ActionParser.parseAction(json);
        if ("CHOOSE".equals(action)) {
            RadarChooseResp resp = (RadarChooseResp) ActionParser.parseResponse(json);
            // The room id is kept even when the choose failed.
            roomId = resp.getRoom();

            // On failure, the player named in the reply leaves the selection or the record slot,
            // with a toast naming them and the server text, and the seats are rebuilt.
            if (!resp.getResult().equals("success")) {
                for (PlayerVO player : selectedPlayers) {
                    if (player.getUser_id().equals(resp.getUser_id())) {
                        AndroidUtils.showToast(AddPlayerForRadarActivity.this, player.getNickname()
                                + " " + resp.getText());

                        // The loop breaks right after removing, so the loop is not advanced over
                        // the changed list.
                        selectedPlayers.remove(player);
                        break;
                    }
                }

                if (recordPlayer != null && recordPlayer.getUser_id().equals(resp.getUser_id())) {
                    AndroidUtils.showToast(AddPlayerForRadarActivity.this, recordPlayer.getNickname()
                            + " " + resp.getText());

                    recordPlayer = null;
                    refreshRecordArea();
                }

                refreshMyPlayer();
            }
        } else if ("CHOOSE_OK".equals(action)) {
            RadarChooseOkResp resp = (RadarChooseOkResp) ActionParser.parseResponse(json);
            roomId = resp.getRoom();
            creatorUserId = resp.getCreater_user_id();
            serverPlayers = resp.getPlayerList();

            // If someone else created the room, this device switches to that room's read-only
            // view.
            if (!resp.getCreater_user_id().equals(app.getCurrentUser().getUser_id())) {
                handleServerPlayers();
            } else {
                // As creator, the server list becomes the authority. Locally added players
                // (addanner 1) and players already in the server list are dropped, then the whole
                // server list is appended. Example: local [me, X(addanner 1)] with server [me, X]
                // gives [me, X] with no duplicates.
                List<PlayerVO> players = new ArrayList<PlayerVO>();

                for (PlayerVO p : selectedPlayers) {
                    if (p.getAddanner() == 1 || resp.getPlayerList().contains(p)) {
                        players.add(p);
                    }
                }

                selectedPlayers.removeAll(players);

                // When the current player is the record player, it is kept out of serverPlayers so
                // it does not return to the ready seats.
                if (recordPlayer != null && recordPlayer.equals(app.getPlayer())) {
                    serverPlayers.remove(app.getPlayer());
                }

                selectedPlayers.addAll(serverPlayers);

                refreshMyPlayer();
            }
        } else if ("QUIT_OK".equals(action)) {
            RadarQuitOkResp resp = (RadarQuitOkResp) ActionParser.parseResponse(json);

            // As creator, the quitter is removed from the selection or the record slot. As a
            // participant, the quitter is removed from the room list, and if the quitter is this
            // user the list is emptied so handleServerPlayers falls back to scanning.
            if (app.getCurrentUser().getUser_id().equals(creatorUserId)) {
                for (PlayerVO player : selectedPlayers) {
                    if (player.getUser_id().equals(resp.getUser_id())) {
                        selectedPlayers.remove(player);
                        break;
                    }
                }

                if (recordPlayer != null && recordPlayer.getUser_id().equals(resp.getUser_id())) {
                    recordPlayer = null;
                }

                refreshMyPlayer();
            } else {
                for (PlayerVO player : serverPlayers) {
                    if (player.getUser_id().equals(resp.getUser_id())) {
                        serverPlayers.remove(player);
                        break;
                    }
                }

                if (resp.getUser_id().equals(app.getCurrentUserId())) {
                    serverPlayers.clear();
                }

                handleServerPlayers();
            }
        } else if ("BEGIN_OK".equals(action)) {
            // A game created by another user has started. Course, players, holes, config and mode
            // all come from the pushed response, and this activity is replaced by ScoreActivity.
            PushScoreBeginOk resp = (PushScoreBeginOk) ActionParser.parseResponse(json);

            ScoreParams p = new ScoreParams();
            p.setCreateTime(System.currentTimeMillis());
            p.setCourseName(resp.getName());
            p.setCourseScoreId(resp.getCourse_score_id());
            p.setScoreNo(resp.getScore_no());
            p.setPlayerId(app.getCurrentUser().getPlayer_id());

            // 构建球员信息
            List<PlayerScoreBean> pse = resp.getPlayers();
            List<PlayerInfo> playerInfos = PlayerInfo.buildPlayerInfos(pse);
            p.setPlayerInfos(playerInfos);
            p.setPlayerVOs(PlayerVO.buildFromPlayerScoreBean(pse));

            // 构建球场信息
            CourseVO c = CourseVO.build(resp.getCourse_id(), resp.getName(), resp.getHalfCourses());
            p.setCourseVO(c);

            List<HoleScoreInfo> holeScoreInfos = HoleScoreInfo.createHoleScoreInfos(resp.getHoles(), pse);
            p.setHoleScoreInfos(holeScoreInfos);

            p.setHalfCourseNames(resp.getHalfCourseNames());

            p.setConfig(resp.getConfig());

            p.setPkMode(resp.getType());

            Intent intent = new Intent(this, ScoreActivity.class);
            intent.putExtra("extra_param", p);
            startActivity(intent);
            this.finish();
        } else if ("BEGIN".equals(action)) {
            // Reply to this device's own ScoreBeginReq. The course name and id come from the
            // chosen course, and the players come from selectedPlayers, which at this point
            // includes the appended record player.
            ScoreBeginResp resp = (ScoreBeginResp) ActionParser.parseResponse(json);
            if (resp.isSuccess()) {
                ScoreParams p = new ScoreParams();
                p.setCreateTime(System.currentTimeMillis());
                p.setCourseName(course.getName());
                p.setCourseScoreId(resp.getCourse_score_id());
                p.setScoreNo(resp.getScore_no());
                p.setPlayerId(app.getCurrentUser().getPlayer_id());

                CourseVO c = CourseVO.build(course.getId(), course.getName(), resp.getHalfCourses());
                p.setCourseVO(c);

                // 构建球员信息
                List<PlayerScoreBean> pse = PlayerScoreBean.buildListFromPlayerVO(selectedPlayers);
                List<PlayerInfo> playerInfos = PlayerInfo.buildPlayerInfos(pse);
                p.setPlayerInfos(playerInfos);
                p.setPlayerVOs(selectedPlayers);

                List<HoleScoreInfo> holeScoreInfos = HoleScoreInfo.createHoleScoreInfos(resp.getHoles(),
                        PlayerScoreBean.buildListFromPlayerVO(selectedPlayers));
                p.setHoleScoreInfos(holeScoreInfos);
                p.setHalfCourseNames(resp.getHalfCourseNames());

                Intent intent = new Intent(this, ScoreActivity.class);
                intent.putExtra("extra_param", p);

                // Bounds of the next button, for a scale-up transition that grows ScoreActivity
                // out of it.
                View nextButton = findViewById(R.id.btn_next);
                int viewWidth = nextButton.getWidth();
                int viewHeight = nextButton.getHeight();

                ActivityCompat.startActivity(this, intent,
                        ActivityOptionsCompat.makeScaleUpAnimation(nextButton, 0, 0, viewWidth, viewHeight).toBundle());
                this.finish();
            } else {
                AndroidUtils.showToast(this, resp.getText());
                // On failure the record player that onClick appended is taken out again, so the
                // next attempt appends it only once.
                selectedPlayers.remove(recordPlayer);
            }

            // Both outcomes stop the retry timeout and close the loading dialog.
            createGameRetrier.cancel();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Results of sent requests are ignored; replies are handled in onResponseReceived.
     */
    @Override
    public void onResult(boolean success, String err) {
    }

    /**
     * The first press only shows the confirmation. Once leaving is set, this sends a quit for the
     * room, opens HomeActivity and closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (!leaving) {
            cancelCreateDialog.show();
            return;
        }

        sendQuitRequest();

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * The quit carries only the user id; the room and target arguments are null.
     */
    private void sendQuitRequest() {
        if (app.getCurrentUser() != null) {
            RadarQuitReq req = new RadarQuitReq(app.getCurrentUser().getUser_id(), null, null);
            nettyClient.sendRequest(req, this);
        }
    }

    /**
     * Also run on a tap of the banner, so the user can recheck by hand.
     */
    public void updateNetworkView() {
        if (AndroidUtils.isNetworkAvailable(this)) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_no_network_connect) {
            updateNetworkView();
        } else if (id == R.id.back_but) {
            onBackPressed();
        } else if (id == R.id.btn_next) {
            // In read-only mode the next button acts as quit: it leaves the other user's room and
            // returns to scanning with a fresh selection.
            if (scanningStopped) {
                sendQuitRequest();
                resetSelection();
            } else if (course == null) {
                AndroidUtils.showToast(AddPlayerForRadarActivity.this, R.string.msg_select_course);
            } else {
                // The record player is appended last with the record flag set; the remove before
                // the add keeps it in the list only once.
                if (recordPlayer != null) {
                    recordPlayer.setIsRecord(true);

                    if (selectedPlayers.contains(recordPlayer)) {
                        selectedPlayers.remove(recordPlayer);
                    }
                    selectedPlayers.add(recordPlayer);
                }

                // Checks in order: nobody selected; only the record player left (size 1 with a
                // record player); or five or more players with no record player, which opens a
                // dialog. Example: four ready players plus a record player make five, and that
                // passes because recordPlayer is set.
                if (null == selectedPlayers || selectedPlayers.size() <= 0) {
                    AndroidUtils.showToast(AddPlayerForRadarActivity.this, R.string.tv_no_playe);
                } else if (selectedPlayers.size() == 1 && null != recordPlayer) {
                    AndroidUtils.showToast(AddPlayerForRadarActivity.this, R.string.tv_no_playe);
                    selectedPlayers.remove(recordPlayer);
                } else if (selectedPlayers.size() >= 5 && null == recordPlayer) {
                    MessageDialog mDialog = new MessageDialog(
                            AddPlayerForRadarActivity.this, getString(R.string.dl_no_record_msg));
                    mDialog.show();
                } else {
                    if (AndroidUtils.isNetworkAvailable(this)) {
                        for (PlayerVO p : selectedPlayers) {
                            p.isRecord();
                        }

                        showLoading();
                        int playerId = -1;
                        if (app.getCurrentUser() != null) {
                            playerId = app.getCurrentUser().getPlayer_id();
                        }

                        ScoreBeginReq req;

                        // Without an old course score id the plain request is built; otherwise the
                        // id is passed on to the request.
                        if (oldCourseScoreId == -1) {
                            req = ScoreBeginReq.createScoreRecordReq(playerId, course, selectedPlayers, true);
                        } else {
                            req = ScoreBeginReq.createScoreRecordReq(playerId, course, selectedPlayers, true, oldCourseScoreId);
                        }

                        // The creation time is stamped before sending. The retrier keeps this
                        // request, so a retry sends the same timestamp.
                        req.setUser_create_time(System.currentTimeMillis());
                        nettyClient.sendRequest(req, this);

                        createGameRetrier.request = req;
                        createGameRetrier.startTimeout();
                    } else {
                        // With no network the appended record player is removed, so the selection
                        // is unchanged.
                        AndroidUtils.showToast(AddPlayerForRadarActivity.this, R.string.networt_unavailable);
                        selectedPlayers.remove(recordPlayer);
                    }
                }

            }
        } else if (id == R.id.btn_previous_page) {
            // Paging only moves within 1 to getPageCount; refreshPlayerPage redraws with
            // animation.
            if (currentPage > 1) {
                currentPage--;
                refreshPlayerPage(null, true);
            }
        } else if (id == R.id.btn_next_page) {
            int pageCount = getPageCount();
            if ((currentPage + 1) <= pageCount) {
                currentPage++;
                refreshPlayerPage(null, true);
            }
        } else if (id == R.id.img_guide_add_player) {
            app.getDataStore().put("guide_select_play_v2", true);
            findViewById(R.id.img_guide_add_player).setVisibility(View.GONE);
        } else if (id == R.id.ll_record_official) {
            // Enters record mode; refreshSeats rebinds the slots with recordMode and switches the
            // record area to the select panel.
            recordMode = true;
            refreshSeats();
        } else if (id == R.id.btn_record) {
            // With no record player the button scans a QR code. Otherwise it releases the record
            // player: the current player returns to the ready seats unless all four are taken, and
            // a radar-picked player (addanner 1) is released on the server with CHOOSE false.
            if (null == recordPlayer) {
                ScanQRCodeActivity.startScan(this, REQUEST_RECORD, "addRecord");
            } else {
                if (recordPlayer.equals(app.getPlayer())) {
                    // The current player cannot return when the selection already fills every
                    // ready slot, so a dialog is shown and recordPlayer is kept.
                    if (selectedPlayers.size() >= readyPlayViews.size()) {
                        deleteMasterDialog = new MessageDialog(
                                AddPlayerForRadarActivity.this, R.string.dl_del_master_record_msg);
                        deleteMasterDialog.show();
                        return;
                    }
                    selectedPlayers.add(app.getPlayer());
                } else if (recordPlayer.getAddanner() == 1) {
                    recordPlayer.setLocation(-1);
                    sendChooseRequest(recordPlayer, false);
                }

                recordPlayer = null;

                refreshSeats();
            }
        } else if (id == R.id.ib_select_record_out) {
            recordMode = false;
            refreshSeats();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanned player becomes the record player only while record mode is still on and if it
        // is not already a ready player.
        if (requestCode == REQUEST_RECORD) {
            if (null != data) {
                PlayerVO targetPlayer = (PlayerVO) data.getSerializableExtra("play");
                if (null != targetPlayer && !selectedPlayers.contains(targetPlayer) && recordMode) {
                    recordPlayer = targetPlayer;
                    recordMode = false;

                    refreshSeats();
                }
            }
        } else if (requestCode == REQUEST_SELECT_PLAYERS) {
            if (null != data) {
                List<PlayerVO> playerList = (List<PlayerVO>) data.getSerializableExtra("playerList");
                if (null != playerList) {
                    // The record player is removed from the returned list so it never holds a
                    // ready seat as well.
                    if (null != recordPlayer && playerList.contains(recordPlayer)) {
                        playerList.remove(recordPlayer);
                    }
                    selectedPlayers = playerList;

                    refreshSeats();
                }
            }

        } else if (requestCode == REQUEST_ADD_PLAYER) {
            //刷新seats栏
            if (null != data) {
                List<PlayerVO> targetPlayer = (List<PlayerVO>) data.getSerializableExtra("addPlayerList");
                if (null != targetPlayer) {
                    if (targetPlayer.size() > 0) {
                        // Only the first returned player gets the requested seat (-1 when the
                        // extra is missing); assignSeat keeps that seat only if it is free.
                        int localtion = data.getIntExtra("localtion", -1);
                        targetPlayer.get(0).setLocation(localtion);
                    }
                    for (PlayerVO player : targetPlayer) {
                        if (null != player && !selectedPlayers.contains(player)) {
                            selectedPlayers.add(player);
                        }
                        // The seats are rebuilt once per returned player, inside the loop.
                        refreshSeats();
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == 1000) {
            finish();
        } else if (requestCode == REQUEST_REFRESH_PLAYERS && data != null) {
            List<PlayerVO> newPlayerList = (List<PlayerVO>) data.getSerializableExtra("playerList");
            if (null != newPlayerList) {
                selectedPlayers = newPlayerList;
                refreshSeats();
            }
        }
    }

    /**
     * The four slot views match seats 0 to 3 by list index, and each captures its own index for
     * the add dialog.
     */
    private void initReadyPlayViews() {
        readyPlayViews = new ArrayList<ReadyPlayView>();
        readyPlayViews.add((ReadyPlayView) findViewById(R.id.play_1));
        readyPlayViews.add((ReadyPlayView) findViewById(R.id.play_2));
        readyPlayViews.add((ReadyPlayView) findViewById(R.id.play_3));
        readyPlayViews.add((ReadyPlayView) findViewById(R.id.play_4));

        for (int i = 0; i < readyPlayViews.size(); i++) {
            final int index = i;
            ReadyPlayView v = readyPlayViews.get(i);
            v.setRecordOnAddPlayListen(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adding through the dialog is allowed only while scanning; the dialog gets
                    // the seat index of the tapped slot.
                    if (!scanningStopped) {
                        SelectPlayerDialog selectPlayDialog = new SelectPlayerDialog(
                                AddPlayerForRadarActivity.this, recordPlayer, selectedPlayers, course, index);
                        selectPlayDialog.show();
                    }
                }
            });

            v.setReadyPlayViewListen(new ReadyPlayView.ReadyPlayListener() {
                @Override
                public void onDeleteClick(ReadyPlayView readyPlayView) {
                    PlayerVO player = readyPlayView.getPlayVO();
                    // The current player's own slot cannot be deleted.
                    if (player != null && player.getPlayer_id() != app.getCurrentUser().getPlayer_id()) {
                        selectedPlayers.remove(player);

                        // 只有在扫码情况下，才需要后台交互
                        if (!StringUtils.isEmpty(player.getUser_id())) {
                            sendChooseRequest(player, false);
                        }

                        // Putting the player back into unshownPlayers makes the next radar redraw
                        // show it again with the zoom-in animation.
                        unshownPlayers.add(player);

                        // 释放该玩家占用的位置
                        if (readyPlayView.getPlayVO() != null
                                && seatPlayers.get(readyPlayView.getPlayVO().getLocation()) != null) {
                            seatPlayers.put(readyPlayView.getPlayVO().getLocation(), null);
                            readyPlayView.getPlayVO().setLocation(-1);
                        }
                        readyPlayView.bindPlayer(null, 0, true, scanningStopped, recordMode);
                    }
                }

                @Override
                public void onRecordClick(ReadyPlayView readyPlayView) {
                    // Only the current player's own slot can be turned into the record player. If
                    // a record player already exists, a dialog is shown instead.
                    if (readyPlayView.getPlayVO().equals(app.getPlayer())) {
                        if (recordPlayer != null) {
                            deleteMasterDialog = new MessageDialog(
                                    AddPlayerForRadarActivity.this, R.string.dl_set_master_record_msg);
                            deleteMasterDialog.show();
                        } else {
                            recordPlayer = readyPlayView.getPlayVO();
                            selectedPlayers.remove(readyPlayView.getPlayVO());
                            refreshSeats();
                        }
                    }

                }
            });
        }

        refreshSeats();
    }

    /**
     * choose true asks to add the target to the current room and false asks to remove it; roomId
     * may still be empty before the first reply.
     */
    public void sendChooseRequest(PlayerVO playerVO, boolean choose) {
        RadarChooseReq req = new RadarChooseReq(app.getCurrentUser().getUser_id(), playerVO.getUser_id(), roomId, choose);
        nettyClient.sendRequest(req, this);
    }

    /**
     * 使玩家在跑马灯上消失并更新就绪列表
     */
    public final class PlayerClickListener implements android.view.View.OnClickListener {

        /**
         * Fixed when the radar view is bound. bindPlayerView sets a new listener on each redraw,
         * so a click always acts on the player last drawn there.
         */
        PlayerVO player;

        public PlayerClickListener(PlayerVO player) {
            this.player = player;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing in read-only mode; bindPlayerView also disables the views then.
            if (!scanningStopped) {
                // In record mode the tapped player becomes the record player and leaves record
                // mode; it does not take a ready seat.
                if (recordMode) {
                    player.setAddanner(1);
                    recordPlayer = player;
                    recordMode = false;
                    refreshSeats();
                } else {
                    // The limit of four counts the current player. Example: me plus three picked
                    // players is size 4, so a fifth tap shows a toast and sends nothing.
                    if (selectedPlayers.size() >= 4) {
                        AndroidUtils.showToast(AddPlayerForRadarActivity.this, R.string.dl_max_play_msg);
                        return;
                    }
                    if (!recordMode) {

                        if (!selectedPlayers.contains(player)) {
                            player.setAddanner(1);

                            selectedPlayers.add(player);
                            // assignSeat gives the first free seat. The slot is bound with
                            // animation only if a seat was found, i.e. the location is at least 0.
                            assignSeat(player);
                            if (player.getLocation() >= 0) {
                                ReadyPlayView readyPlayView = readyPlayViews.get(player.getLocation());
                                readyPlayView.bindPlayer(player, app.getCurrentUser().getPlayer_id(), true, scanningStopped, recordMode);
                            }
                            updateNextButton();
                        }

                        // The radar view zooms out and hides; later redraws keep it hidden while
                        // the player stays selected.
                        v.startAnimation(zoomOutAnimation);
                        v.setVisibility(View.GONE);
                    }
                }

                if (player != null) {
                    // Picking a player makes this device the creator locally, so later QUIT_OK and
                    // CHOOSE_OK replies take the creator branches.
                    creatorUserId = app.getCurrentUser().getUser_id();
                    sendChooseRequest(player, true);
                }
            }
        }
    }

    /**
     * The same button is "quit" in read-only mode and "next" while scanning.
     */
    final void updateNextButton() {
        if (scanningStopped) {
            nextButton.setText(getString(R.string.lv_radar_btn_quit));
        } else {
            nextButton.setText(getString(R.string.lv_radar_btn_next));
        }
    }

    /**
     * 简单分配位置
     *
     * @param player
     */
    final void assignSeat(PlayerVO player) {
        // The current player is always pinned to seat 0. Any other player keeps its location only
        // if that seat is free or already held by itself; otherwise it is set to -1.
        if (player.equals(app.getPlayer())) {
            player.setLocation(0);
        }
        if (player.getLocation() >= 0) {
            if (seatPlayers.get(player.getLocation()) != null) {
                if (!seatPlayers.get(player.getLocation()).equals(player)) {
                    player.setLocation(-1);
                }
            } else {
                seatPlayers.put(player.getLocation(), player);
            }

        } else if (player.getLocation() == 0 && (player.getPlayer_id() != app.getCurrentUser().getPlayer_id())) {
            player.setLocation(-1);
        }

        // A player without a seat takes the lowest free one. Example: seats {0: me, 1: A} and B
        // asking for 1 gives B seat 2. If all four are taken, the location stays -1 and the player
        // is not shown in any slot.
        if (player.getLocation() < 0) {
            for (Integer i = 0; i < readyPlayViews.size(); i++) {
                if (seatPlayers.get(i) == null) {
                    player.setLocation(i);
                    seatPlayers.put(i, player);
                    break;
                }
            }
        }
    }

    /**
     * 刷新就绪玩家列表及跑马灯上位置控件
     */
    public void refreshSeats() {
        // Rebuilds every seat from scratch. Seat 0 is reserved for the current player unless that
        // player is the record player, in which case others may take seat 0. Players are then
        // placed in list order, so earlier entries keep their requested seats before later ones
        // are moved.
        seatPlayers.clear();

        // Called from onCreate and from many later paths, so app.getPlayer() must be non-null
        // here.
        app.getPlayer().setLocation(0);
        if (recordPlayer == null || !recordPlayer.equals(app.getPlayer())) {
            seatPlayers.put(0, app.getPlayer());
        }

        for (int i = 0; i < selectedPlayers.size(); i++) {
            assignSeat(selectedPlayers.get(i));
        }

        // Each slot binds the first selected player at its index, and a slot with none is cleared;
        // this also applies the current scanningStopped and recordMode to every slot.
        for (int i = 0; i < readyPlayViews.size(); i++) {
            ReadyPlayView v = readyPlayViews.get(i);

            boolean bound = false;
            for (PlayerVO p : selectedPlayers) {
                if (p != null && p.getLocation() == i) {
                    v.bindPlayer(p, app.getCurrentUser().getPlayer_id(), false, scanningStopped, recordMode);
                    bound = true;
                    break;
                }
            }

            if (!bound) {
                v.bindPlayer(null, 0, false, scanningStopped, recordMode);
            }
        }

        updateNextButton();
        refreshRecordArea();
    }

    /**
     * 提供跑马灯玩家位置控件
     *
     * @param players
     * @param resume
     */
    public void refreshPlayerPage(List<PlayerVO> players, boolean resume) {
        // 重新获取数据（跑马灯跑动时）
        if (null == players) {
            // With no list given, the current page is cut from nearbyPlayers. The page is clamped
            // first, because the list only grows but the page count may still be 1. Example: 8
            // nearby players on page 2 give indexes 6 and 7, and radar views 3 to 6 are hidden.
            players = new ArrayList<PlayerVO>();

            if (currentPage > getPageCount()) {
                currentPage = getPageCount();
            }

            int startIndex = (currentPage - 1) * 6;
            int endIndex = startIndex + 6;
            if (endIndex > nearbyPlayers.size()) {
                endIndex = nearbyPlayers.size();
            }

            for (int i = startIndex; i < endIndex; i++) {
                players.add(nearbyPlayers.get(i));
            }
        }

        for (int i = 0; i < radarPlayViews.size(); i++) {
            RadarPlayView playerView = radarPlayViews.get(i);
            PlayerVO player = null;
            if (i < players.size()) {
                player = players.get(i);
            }

            // 判断该玩家是否已经进入列表 or 是record
            if (selectedPlayers.contains(player) && !scanningStopped || (recordPlayer != null && recordPlayer.equals(player))) {
                bindPlayerView(playerView, null, false);
            }
            // 判断该玩家是否unshown
            else if (player != null && unshownPlayers.contains(player)) {
                unshownPlayers.remove(player);
                bindPlayerView(playerView, player, true);
            } else {
                bindPlayerView(playerView, player, resume);
            }
        }

        // Paging arrows are hidden in read-only mode; otherwise each is shown only when a page
        // exists in its direction.
        if (scanningStopped) {
            findViewById(R.id.btn_next_page).setVisibility(View.GONE);
            findViewById(R.id.btn_previous_page).setVisibility(View.GONE);
        } else {
            if (currentPage < getPageCount()) {
                findViewById(R.id.btn_next_page).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_next_page).setVisibility(View.GONE);
            }

            if (currentPage > 1) {
                findViewById(R.id.btn_previous_page).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_previous_page).setVisibility(View.GONE);
            }
        }

        updateNextButton();
    }
}
