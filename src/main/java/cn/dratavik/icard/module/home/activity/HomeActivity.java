/*
 * The home screen. onCreate builds the views, sends every button to the one onClick switch, and
 * starts network requests on ThreadPools.commonPool. These cover notices, the user's ongoing
 * scores, activity items, the index key and the IM login. The background results come back to the
 * main thread as handler messages: what 1 carries the ongoing-score count, 2 the notice list and 3
 * the activity items. onResume repeats the user-info and activity requests, so the screen
 * refreshes each time the user returns. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and Back sends the task to the background instead of closing the
 * screen.
 */
package cn.dratavik.icard.module.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppContext;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.about.AboutActivity;
import cn.dratavik.icard.module.activities.activity.EventAndActivitiesActivity;
import cn.dratavik.icard.module.components.ScrollListView;
import cn.dratavik.icard.module.components.slidingmenu.SlidingMenu;
import cn.dratavik.icard.module.createscore.activity.SelectScoreModelActivity;
import cn.dratavik.icard.module.live.activity.PlazaActivity;
import cn.dratavik.icard.module.other.activity.MyMedalActivity;
import cn.dratavik.icard.module.other.activity.SingleLoginActivity;
import cn.dratavik.icard.module.other.adapter.NoticeAdapter;
import cn.dratavik.icard.module.score.activity.ScoreCardListActivity;
import cn.dratavik.icard.module.score.activity.ScoreCardSearchActivity;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.user.ui.InformationActivity;
import cn.dratavik.icard.module.user.ui.InviteFriendActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.module.user.ui.MessageCenterActivity;
import cn.dratavik.icard.module.user.ui.QRCodeActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.home.GetIndexReqVO;
import cn.dratavik.icard.net.vo.home.GetIndexRespVO;
import cn.dratavik.icard.net.vo.notice.FindNoticesRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreListReqVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreListRespVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.HomeHelper;
import cn.dratavik.icard.util.ImManager;
import cn.dratavik.icard.util.SlideTip;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.sql.Timestamp;

public class HomeActivity extends LegacyActivity implements View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    View rootLayout;
    private HomeHelper homeHelper;

    ImageView redDot;
    ScrollListView noticesListView;
    NoticeAdapter noticesAdapter;
    ImageView recordButtonRound;
    Button startButton;
    SlidingMenu slidingMenu;
    SlideTip recordAnimator;
    private View myCodeButton;
    private View myCardButton;
    private View myOngoingScoreButton;
    CircleImageView myHeadPortrait;
    CircleImageView myHeadPortrait2;
    ImageView ivInPlay;
    TextView tvNickname;
    TextView tvSignature;
    RotateAnimation rotateAnimation;
    AlphaAnimation fadeOutAnimation;
    AlphaAnimation fadeInAnimation;
    private MessageDialog ongoingScoreDialog;
    ImageView messageCenterRedDot;
    /**
     * Set from each what-3 message's not-read count. It is lowered by one after a pop-up item is
     * marked read on the server, and it is only changed on the main thread.
     */
    int unreadActivityCount = 0;

    /**
     * Holds this activity from the start of onCreate until onDestroy clears it.
     */
    private static Activity instance = null;

    /**
     * The socket's SINGLE_LOGIN_OK broadcast (this account signed in on another device) shows the
     * logged-in-elsewhere notice while the home screen lives.
     */
    private final BroadcastReceiver singleLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(HomeActivity.this, SingleLoginActivity.class));
        }
    };
    ImageView eaRedDot;
    CircleImageView inActivityCover;
    /**
     * Pop-up showing the newest unread item. It is hidden by its close button, by tapping the
     * layout itself, or by opening the item's details.
     */
    View showEaLayout;
    ImageView eaCover;
    TextView tvEaTitle;
    TextView tvEaStartTime;
    TextView tvEaEndTime;

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread. Every view update from a background request goes through here, keyed by
     * message.what.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // what 1 comes from refreshUserInfo: arg1 is the size of the ongoing score list. For
            // example, 2 shows the in-play indicator and starts its animation, while 0 stops it.
            if (message.what == 1) {
                if (message.arg1 > 0) {
                    ivInPlay.setVisibility(View.VISIBLE);
                    // This message is handled on the main thread only after onCreate returns, so
                    // recordAnimator, built late in onCreate, is already set. This holds even
                    // though the request behind the message was posted earlier.
                    recordAnimator.view = ivInPlay;
                    if (recordAnimator.view != null) {
                        recordAnimator.view.startAnimation(recordAnimator.exitAnimation);
                        // Marks the animator running and resets its cycle counter, so a repeated
                        // message restarts the cycle from zero.
                        recordAnimator.running = true;
                        recordAnimator.cycleCount = 0;
                    }
                    UserVO currentUser = app.getCurrentUser();
                    // Only users with origin 1 get the dialog. The stored flag defaults to false
                    // and is cleared right after showing, so later refreshes stay quiet until
                    // something sets it true again.
                    if (currentUser != null && currentUser.getOrigin() == 1) {
                        if (app.getDataStore().get("show_my_ongoing_score_dialog", false)) {
                            ongoingScoreDialog.show();
                            app.getDataStore().setShowMyOngoingScoreDialog(false);
                        }
                    }
                } else {
                    recordAnimator.running = false;
                    if (recordAnimator.view != null) {
                        recordAnimator.view.clearAnimation();
                    }
                }
            } else if (message.what == 2) {
                // what 2 carries the notice list from onCreate. The adapter's list is replaced
                // wholesale, and the head red dot is only turned on here. It is turned off by the
                // head-portrait click or by a successful message-center update.
                if (message.obj != null) {
                    FindNoticesRespVO noticesResp = (FindNoticesRespVO) message.obj;
                    noticesAdapter.notices = noticesResp.getNotices();
                    noticesAdapter.notifyDataSetChanged();
                    if (noticesResp.getNotReadCount() > 0) {
                        redDot.setVisibility(View.VISIBLE);
                    }
                }
            } else if (message.what == 3) {
                // what 3 comes from loadActivities. Only the first item of the list drives the
                // cover and the pop-up; the remaining items are ignored here.
                FindItemsResp resp = (FindItemsResp) message.obj;
                if (resp != null && resp.resultStatus()) {
                    unreadActivityCount = resp.getNotReadCount();
                    if (resp.getItems() != null && resp.getItems().size() > 0) {
                        final ActivitiesVO vo = resp.getItems().get(0);
                        if (unreadActivityCount > 0) {
                            eaRedDot.setVisibility(View.VISIBLE);
                        } else {
                            eaRedDot.setVisibility(View.GONE);
                        }
                        if (vo != null) {
                            // An unread first item shows its cover on the activity button. If the
                            // item is also flagged to pop up, the pop-up is filled and shown.
                            // begin_time and end_time are passed to Timestamp as milliseconds and
                            // printed as yyyy-MM-dd.
                            if (!vo.getIs_read()) {
                                inActivityCover.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(vo.getFile_url(), inActivityCover,
                                        R.drawable.image_default_1_1, 0);
                                if (vo.getIs_pop_up()) {
                                    showEaLayout.setVisibility(View.VISIBLE);
                                    ImageLoader.displayImage(vo.getFile_url(), eaCover,
                                            R.drawable.image_default_4_2, 0);
                                    tvEaTitle.setText(vo.getTitle());
                                    tvEaStartTime.setText(TimeUtil.formatTimestamp(
                                            new Timestamp(vo.getBegin_time()), "yyyy-MM-dd"));
                                    tvEaEndTime.setText(TimeUtil.formatTimestamp(
                                            new Timestamp(vo.getEnd_time()), "yyyy-MM-dd"));
                                    // Marks the item read both locally and on the server, off the
                                    // main thread. The decrement is posted back to the handler so
                                    // the counter stays main-thread only; for example, 3 unread
                                    // becomes 2. eaRedDot is not re-evaluated until the next
                                    // what-3 message.
                                    ThreadPools.commonPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            vo.setIs_read(true);
                                            ResultRespVO updateRsp = NetApi.getInstance().updateItem(vo.getId());
                                            if (updateRsp != null
                                                    && updateRsp.resultStatus()) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        unreadActivityCount--;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            } else {
                                inActivityCover.setVisibility(View.GONE);
                            }
                        } else {
                            // A null first item hides the pop-up. A read item only hides the cover
                            // in the branch above.
                            showEaLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    };

    /**
     * Launches the home screen with a plain intent that carries no extras or flags.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // this screen.
        BroadcastSender.registerReceiver(this, singleLoginReceiver, new IntentFilter("SINGLE_LOGIN_OK"));

        // The helper reads settings from the app's data store, starts enabled but not active, and
        // is refreshed on every onResume.
        homeHelper = new HomeHelper(this, netManager);
        homeHelper.settings = app.getDataStore();

        homeHelper.enabled = true;
        homeHelper.active = false;

        rootLayout = findViewById(R.id.rl_root);
        recordButtonRound = findViewById(R.id.img_start_record_btn_round);

        redDot = findViewById(R.id.iv_red_dot);
        messageCenterRedDot = findViewById(R.id.img_message_center_red_dot);
        noticesListView = findViewById(R.id.notices_list_view);
        noticesAdapter = new NoticeAdapter(this);
        noticesListView.setAdapter(noticesAdapter);

        // Turns from 360 to 0 degrees about the view's centre: a counter-clockwise turn every 8000
        // ms at constant speed, repeating forever on the ring around the start button.
        rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(8000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
        fadeOutAnimation.setDuration(300);
        fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(300);
        recordButtonRound.startAnimation(rotateAnimation);
        tvNickname = findViewById(R.id.tv_nickname);
        tvSignature = findViewById(R.id.tv_signature);
        myHeadPortrait = findViewById(R.id.img_my_head_portrait);
        myHeadPortrait2 = findViewById(R.id.img_my_head_portrait2);
        ivInPlay = findViewById(R.id.iv_in_play);
        eaRedDot = findViewById(R.id.iv_ea_red_dot);
        inActivityCover = findViewById(R.id.civ_in_activity_cover);
        showEaLayout = findViewById(R.id.rl_show_ea);
        eaCover = findViewById(R.id.tv_ea_cover);
        tvEaTitle = findViewById(R.id.tv_ea_title);
        tvEaStartTime = findViewById(R.id.tv_ea_stert_time);
        tvEaEndTime = findViewById(R.id.tv_ea_end_time);

        // Each view wired here must have a matching case in onClick. Ids without a case fall to
        // the default branch and do nothing.
        startButton = findViewById(R.id.bt_start);
        startButton.setOnClickListener(this);

        myCodeButton = findViewById(R.id.bt_my_code);
        myCodeButton.setOnClickListener(this);
        myCardButton = findViewById(R.id.bt_my_card);
        myCardButton.setOnClickListener(this);
        myOngoingScoreButton = findViewById(R.id.bt_my_ongoing_Score);
        myOngoingScoreButton.setOnClickListener(this);

        findViewById(R.id.img_my_head_portrait).setOnClickListener(this);
        findViewById(R.id.img_my_head_portrait2).setOnClickListener(this);
        findViewById(R.id.rl_home_head).setOnClickListener(this);
        findViewById(R.id.rl_point).setOnClickListener(this);
        findViewById(R.id.rl_information_about).setOnClickListener(this);
        findViewById(R.id.rl_message_center).setOnClickListener(this);
        findViewById(R.id.btn_in_activity).setOnClickListener(this);
        findViewById(R.id.bt_close_ea).setOnClickListener(this);
        findViewById(R.id.bt_select_ea_info).setOnClickListener(this);
        findViewById(R.id.rl_my_medel).setOnClickListener(this);

        findViewById(R.id.btn_live_plaza).setOnClickListener(this);

        showEaLayout.setOnClickListener(this);

        // Shown from message what 1 when there are ongoing scores. The left button only dismisses,
        // and the right one opens the score card list.
        String message = getString(R.string.my_ongoing);
        ongoingScoreDialog = new MessageDialog(this, null, message);
        ongoingScoreDialog.leftButtonText = getString(R.string.i_know);
        ongoingScoreDialog.rightButtonText = getString(R.string.check);
        ongoingScoreDialog.rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ScoreCardListActivity.class);
                startActivity(intent);
            }
        };

        // refreshUserInfo reads ivInPlay and the head views, so it must run after the findViewById
        // calls above.
        refreshUserInfo();
        // Fetches page 1 of the notices. Only a successful response is handed to the handler as
        // what 2, and a failure leaves the list empty.
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                FindNoticesRespVO noticesResp = netManager.findNotices(1);
                if (noticesResp != null && noticesResp.resultStatus()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = noticesResp;
                    handler.sendMessage(msg);
                }
            }
        });

        // A second notices request that drives both red dots. Unlike the what-2 path, it also
        // hides the message-center dot when nothing is unread. On failure both dots keep their
        // current state.
        new AsyncTask<Void, Void, FindNoticesRespVO>() {
            @Override
            protected FindNoticesRespVO doInBackground(Void... params) {
                return netManager.findNotices(1);
            }

            @Override
            protected void onPostExecute(FindNoticesRespVO result) {
                if (result != null && result.resultStatus()) {
                    if (result.getNotReadCount() > 0) {
                        redDot.setVisibility(View.VISIBLE);
                        messageCenterRedDot.setVisibility(View.VISIBLE);
                    } else {
                        messageCenterRedDot.setVisibility(View.GONE);
                    }
                } else {
                    super.onPostExecute(result);
                }
            };
        }.executeOnExecutor(ThreadPools.commonPool);

        // AppContext is initialised before dpToPx converts 10 dp to pixels. That pixel width is
        // the distance SlideTip is built with.
        AppContext.getInstance(this);
        int dpWidth = AppContext.dpToPx(10.0f);
        recordAnimator = new SlideTip(dpWidth);
        slidingMenu = this.findViewById(R.id.sliding_menu);
        loadActivities();
        // The fairway images are decrypted with the aesKey, which only user/getIndex.do returns.
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                // Posts an empty GetIndexReqVO serialised with fastjson. The key is stored under
                // "aesKey" only on success, so a failed call leaves any earlier key in place.
                GetIndexRespVO indexResp = HttpHelper.postJson(NetApi.buildUrl("user/getIndex.do"),
                        JSON.toJSONString(new GetIndexReqVO()), GetIndexRespVO.class);
                if (indexResp != null && indexResp.resultStatus()) {
                    app.getDataStore().put("aesKey", indexResp.getAesKey());
                }
            }
        });
        // Logs in to the IM service with the current user only when the manager reports it is not
        // logged in yet, so re-creating this screen does not log in twice.
        ImManager imManager = ImManager.getInstance();

        if (!imManager.isLoggedIn()) {
            imManager.login(app.getCurrentUser(), null);
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastSender.unregisterReceiver(this, singleLoginReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the profile, the ongoing-score indicator and the
        // activity items reflect changes made on other screens.
        refreshUserInfo();
        super.onResume();
        homeHelper.refresh();
        loadActivities();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used when InformationActivity is opened from onClick. A
        // "logout" action replaces this screen with the login screen. Any other return, including
        // a cancel with no data, just reloads the profile.
        if (requestCode == 1001) {
            if (data != null && data.getStringExtra("action") != null
                    && data.getStringExtra("action").equals("logout")) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                refreshUserInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the profile views and requests the ongoing score count. The indicator is hidden first
     * and only shown again by a what-1 message with a positive count. A failed request sends
     * nothing, so the indicator stays hidden. Nothing happens without a current user.
     */
    private void refreshUserInfo() {
        if (ivInPlay.getVisibility() == View.VISIBLE) {
            ivInPlay.setVisibility(View.INVISIBLE);
        }
        if (app.getCurrentUser() != null) {
            ImageLoader.displayImage(app.getCurrentUser().getSmall_icon(), myHeadPortrait,
                    R.drawable.user_head_portrait, 0);
            ImageLoader.displayImage(app.getCurrentUser().getSmall_icon(), myHeadPortrait2,
                    R.drawable.user_head_portrait, 0);
            tvNickname.setText(app.getCurrentUser().getNickname());
            // Origin 0 is shown with the tourist signature text and without the rl_point entry.
            // Any other origin shows its own signature and the entry.
            if (app.getCurrentUser().getOrigin() == 0) {
                tvSignature.setText(R.string.tv_tourist_signature_text);
                findViewById(R.id.rl_point).setVisibility(View.GONE);
            } else {
                tvSignature.setText(app.getCurrentUser().getSignature());
                findViewById(R.id.rl_point).setVisibility(View.VISIBLE);

            }

            app.getCurrentUser().getUser_id();
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Asks for page 1 of the ongoing score list. A null list is reported as 0,
                    // which stops the indicator animation.
                    GetOngoingScoreListReqVO request = new GetOngoingScoreListReqVO(1);
                    String url = NetApi.buildUrl("score/getOngoingScoreList.do");
                    String requestString = JSON.toJSONString(request);
                    GetOngoingScoreListRespVO response = HttpHelper.postJson(url, requestString,
                            GetOngoingScoreListRespVO.class);
                    if (response != null && response.resultStatus()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = response.getScoreList() != null ? response.getScoreList().size()
                                : 0;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Needs a current user. The user is checked again on the worker thread before the response is
     * cached under that user's id. The cache is written before the what-3 message is sent.
     */
    private void loadActivities() {
        if (app.getCurrentUser() != null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    FindItemsResp response = netManager.findItems(1);
                    if (response != null && response.resultStatus()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = response;
                        UserVO currentUser = app.getCurrentUser();
                        if (currentUser != null) {
                            BrassieCache
                                    .saveItems(response, currentUser.getUser_id());
                        }
                        handler.sendMessage(msg);
                    }

                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the QR code screen. User id and invitation code default to empty strings when
            // there is no user. The code fills the %1$s slot and user_id is appended, so code AB12
            // and user 7 end with ?code=AB12&user_id=7.
            case R.id.bt_my_code:
                Intent shareIntent = new Intent(HomeActivity.this, QRCodeActivity.class);
                String userId = "";
                String invitationCode = "";
                if (app.getCurrentUser() != null) {
                    userId = app.getCurrentUser().getUser_id();
                    invitationCode = app.getCurrentUser().getInvitation_code();
                }
                shareIntent.putExtra("footerDescription", getString(R.string.msg_my_code));
                shareIntent.putExtra("type", "userInfo");
                shareIntent.putExtra("title",
                        getString(R.string.tv_my_code));
                shareIntent.putExtra("url", String.format(
                        ShareUrls.buildShareUrl("mgolfshare/index.html?code=%1$s"),
                        invitationCode)
                        + "&user_id=" + userId);
                // Every navigation case uses a scale-up transition that grows from the tapped
                // view's bounds.
                ActivityCompat.startActivity(this, shareIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.bt_my_ongoing_Score:
                Intent ongoingScoereIntent = new Intent(this, ScoreCardListActivity.class);
                ActivityCompat.startActivity(this, ongoingScoereIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.bt_my_card:
                Intent i = new Intent(this, ScoreCardSearchActivity.class);
                ActivityCompat.startActivity(this, i,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            // Starting a new score needs a current user. Without one, the network-failure toast is
            // shown instead.
            case R.id.bt_start:
                if (app.getCurrentUser() != null) {
                    Intent intent = new Intent(this, SelectScoreModelActivity.class);
                    ActivityCompat.startActivity(this, intent,
                            ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                    .toBundle());
                } else {
                    AndroidUtils.showToast(this, R.string.network_connect_fail);
                }
                break;
            // Both views open the profile for result 1001, which onActivityResult handles, and
            // close the sliding menu first.
            case R.id.img_my_head_portrait2:
            case R.id.rl_home_head:
                if (app.getCurrentUser() != null) {
                    Intent intent = new Intent(this, InformationActivity.class);

                    ActivityCompat.startActivityForResult(this, intent, 1001,
                            ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                    .toBundle());
                    slidingMenu.setMenuVisible(false);
                } else {
                    AndroidUtils.showToast(this, R.string.network_connect_fail);
                }
                break;
            // When the menu pager is on page 0 or 2, the menu is forced open; on any other page it
            // is toggled. Either way the head red dot is cleared.
            case R.id.img_my_head_portrait:
                boolean needReturn = false;
                if (slidingMenu.pager.getCurrentItem() == 0 || slidingMenu.pager.getCurrentItem() == 2) {
                    needReturn = true;
                }

                if (needReturn) {
                    slidingMenu.setMenuVisible(true);
                } else {
                    slidingMenu.toggle();
                }
                redDot.setVisibility(View.GONE);

                break;
            case R.id.rl_point:
                Intent giftsIntent = new Intent(this, InviteFriendActivity.class);
                ActivityCompat.startActivity(this, giftsIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.rl_information_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                ActivityCompat.startActivity(this, aboutIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.rl_message_center:
                // Marks the notices read on the server and clears both red dots only on success.
                // The message center opens straight away without waiting for this result.
                new AsyncTask<Object, Object, ResultRespVO>() {
                    @Override
                    protected ResultRespVO doInBackground(Object... params) {
                        return netManager.updateNotice(1, 0);
                    }

                    @Override
                    protected void onPostExecute(ResultRespVO result) {
                        if (result != null && result.resultStatus()) {
                            messageCenterRedDot.setVisibility(View.GONE);
                            redDot.setVisibility(View.GONE);
                        } else {
                            super.onPostExecute(result);
                        }
                    };
                }.executeOnExecutor(ThreadPools.commonPool);

                Intent messageCenterIntent = new Intent(this, MessageCenterActivity.class);
                ActivityCompat.startActivity(this, messageCenterIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.btn_in_activity:
                if (app.getCurrentUser() != null) {
                    Intent inActivityIntent = new Intent(this, EventAndActivitiesActivity.class);
                    ActivityCompat.startActivity(this, inActivityIntent,
                            ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                    .toBundle());
                } else {
                    AndroidUtils.showToast(this, R.string.network_connect_fail);
                }
                break;
            // Opens the event list when there is a user. The pop-up is hidden in either case, so a
            // failed open does not leave it on screen.
            case R.id.bt_select_ea_info:
                if (app.getCurrentUser() != null) {
                    Intent eaInfoIntent = new Intent(this, EventAndActivitiesActivity.class);
                    ActivityCompat.startActivity(this, eaInfoIntent,
                            ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                    .toBundle());
                } else {
                    AndroidUtils.showToast(this, R.string.network_connect_fail);
                }
                showEaLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_close_ea:
            // The close button and a tap on the pop-up background both just hide the pop-up.
            case R.id.rl_show_ea:
                showEaLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_my_medel:
                Intent MyMedelIntent = new Intent(this, MyMedalActivity.class);
                ActivityCompat.startActivity(this, MyMedelIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            case R.id.btn_live_plaza:
                Intent plazaIntent = new Intent(this, PlazaActivity.class);
                ActivityCompat.startActivity(this, plazaIntent,
                        ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                                .toBundle());
                break;
            default:
                break;
        }

    }

}
