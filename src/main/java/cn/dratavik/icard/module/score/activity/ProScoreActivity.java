/*
 * Screen for entering one player's professional score hole by hole: strokes, putts, bunker and
 * penalty counts, ball direction, start distance, club, and on/push flags. Prev/next buttons and
 * pager swipes call buildScoreFromViews and hand the result to ProScorePresenter.saveScore; the
 * presenter calls back through the ScoreDetailView methods such as updateHoleScore, showPlayerInfo
 * and startTimer. scoreParams is shared with the presenter, the pager adapter and the score-card
 * screen, so edits made here are seen there. Fairway images arrive later as an RxBus event.
 * onDestroy saves the current hole in preferences and detaches the presenter from its push events.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.OfflineProScoreReqDao;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.module.components.dialog.ConfirmDialog;
import cn.dratavik.icard.module.components.dialog.FairwayDialog;
import cn.dratavik.icard.module.components.keyboard.BaseKeyboard;
import cn.dratavik.icard.module.components.keyboard.KeyboardManager;
import cn.dratavik.icard.module.components.sensor.OrientationHelper;
import cn.dratavik.icard.module.createscore.activity.ScanQRCodeActivity;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.other.activity.SelectBrassieActivity;
import cn.dratavik.icard.module.score.adapter.ProHoleInfoAdapter;
import cn.dratavik.icard.module.score.bean.ScoreSaveResultVO;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleSelectParams;
import cn.dratavik.icard.module.score.component.ProScoreItemView;
import cn.dratavik.icard.module.score.component.ScoreInputHandler;
import cn.dratavik.icard.module.score.dialog.ProScoreOptionsDialog;
import cn.dratavik.icard.module.score.presenter.FairwayDownloader;
import cn.dratavik.icard.module.score.presenter.ProScorePresenter;
import cn.dratavik.icard.module.score.presenter.ScoreButtonsController;
import cn.dratavik.icard.module.score.view.ScoreDetailView;
import cn.dratavik.icard.net.netty.action.bean.radar.AddCaddyReq;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.rx.event.FairwayUpdateEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.rx.rxBus.Subscribe;
import cn.dratavik.icard.rx.rxBus.ThreadMode;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.MessageDialog;

import java.util.List;

public class ProScoreActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ScoreDetailView {
    /**
     * Request code for the caddie QR scan; onActivityResult matches it through the literal 4.
     */
    private static final int REQUEST_SCAN_CADDIE_RECORD = 0x04;

    TextView btnCard;

    private OrientationHelper orientationListener;
    private ViewPager holeViewPager;
    /**
     * Index of the hole whose data is in the input widgets. Both save paths pass it to saveScore,
     * and getPlayerCount returns it so onDestroy can store it.
     */
    private int currentHole = 0;
    /**
     * Stays null until the first FairwayUpdateEvent arrives; the fairway button is disabled until
     * then.
     */
    private List<CourseFairwayEntity> fairways;

    EditText etYard;
    ProScorePresenter presenter;
    private ProScoreItemView totalScore, pushScore, bunkerScore, penaltyScore;
    private RadioGroup rgBallDirection;
    ProScoreParams scoreParams;
    private CheckBox cbPush, cbOn;
    private TextView tvPole;

    private KeyboardManager keyboardHelper;
    private FairwayDialog fairwayDialog;
    private LinearLayout  fairwayButton, selectHoleLayout, selectPoleLayout;
    private TextView courseNameView;
    private ImageView ivCaddieAvatar;
    private ImageView  ivCoderArrow;
    private Button  btnPreHole, btnNextHole;
    private LinearLayout rootLayout2;

    private TextView tvCaddieName;
    private LinearLayout backButton;
    private RelativeLayout titleBar;
    private ProScoreOptionsDialog moreMenu;
    MessageDialog quitDialog;
    MessageDialog endDialog;
    MessageDialog backDialog;
    MessageDialog overTipsDialog;
    /**
     * Set when updateLayout shows the finish tips. While it is true, every onResume shows the tips
     * dialog again.
     */
    private boolean overTipsPending;

    private LinearLayout bottomMenu;
    private ConfirmDialog unfinishedDialog;

    private RadioButton rbDirectionTop,rbDirectionTopLeft,rbDirectionOk,rbDirectionTopRight,rbDirectionDown;

    /**
     * Half alpha plus disabled marks the fairway button as unavailable while no fairway list is
     * loaded.
     */
    private void setFairwayEnabled(boolean enabled) {
        if (enabled) {
            fairwayButton.setAlpha(1f);
            fairwayButton.setEnabled(true);
        } else {
            fairwayButton.setAlpha(0.5f);
            fairwayButton.setEnabled(false);
        }
    }

    /**
     * Gets the current hole's par as its threshold in updateHoleScore, and reports high or low
     * score hints that drive the on checkbox.
     */
    private ScoreButtonsController scoreInputHelper;

    /**
     * Reads the current hole's entries back from the widgets. An empty yard field leaves the start
     * distance unset; other text must be a number, because Float.parseFloat throws
     * NumberFormatException on anything else.
     */
    private ProPlayerScore buildScoreFromViews() {
        ProPlayerScore pps = new ProPlayerScore();
        pps.setScore(totalScore.getScore());
        pps.setPush_score(pushScore.getScore());
        pps.setSandball(bunkerScore.getScore());
        pps.setPenalty(penaltyScore.getScore());

        // With no radio button checked, getCheckedRadioButtonId returns -1. That matches no case,
        // so the direction stays 0.
        int checkedRadioButtonId = rgBallDirection.getCheckedRadioButtonId();
        int fairway_direction = 0;
        switch (checkedRadioButtonId){
            case R.id.rb_direction_top:
                fairway_direction=ProPlayerScore.DIRECTION_TOP;
                break;
            case R.id.rb_direction_top_left:
                fairway_direction=ProPlayerScore.DIRECTION_TOP_LEFT;
                break;
            case R.id.rb_direction_ok:
                fairway_direction=ProPlayerScore.DIRECTION_ON;
                break;
            case R.id.rb_direction_top_right:
                fairway_direction=ProPlayerScore.DIRECTION_TOP_RIGHT;
                break;
            case R.id.rb_direction_down:
                fairway_direction=ProPlayerScore.DIRECTION_DOWN;
                break;
        }

        String yardText = etYard.getText().toString();
        if (!TextUtils.isEmpty(yardText)) {
            pps.setStart_distance(Float.parseFloat(yardText));
        }
        pps.setFairway_direction(fairway_direction);
        // Converts the club label back to an id through scoreParams. This depends on tvPole
        // holding a name that scoreParams knows.
        pps.setBrassie_type(scoreParams.getBrassieIdByName(tvPole.getText().toString()));
        // The two checkboxes are stored as 1/0 ints rather than booleans.
        pps.setIs_on(cbOn.isChecked() ? 1 : 0);
        pps.setIs_push(cbPush.isChecked() ? 1 : 0);
        return pps;
    }

    @Override
    public final void updateHoleScore(int position, ProHoleScoreInfo info) {
        // currentHole is set before the pager moves. When onPageSelected fires for this change it
        // sees currentHole == position, so it does not save again.
        this.currentHole = position;
        if (this.currentHole != holeViewPager.getCurrentItem()) {
            holeViewPager.setCurrentItem(position);
        }
        // Only the first player score of the hole is shown, because this screen edits a single
        // player.
        ProPlayerScore score = info.getPlayerScores().get(0);
        totalScore.setScore(score.getScore());
        totalScore.setInitSpanScore(info.getPar());
        pushScore.setScore(score.getPush_score());
        bunkerScore.setScore(score.getSandball());
        penaltyScore.setScore(score.getPenalty());

        // Reverse of the mapping in buildScoreFromViews. An unknown or zero direction clears the
        // group, so no stale choice from the previous hole remains.
        switch (score.getFairway_direction()){
            case ProPlayerScore.DIRECTION_TOP:
                rbDirectionTop.setChecked(true);
                break;
            case ProPlayerScore.DIRECTION_TOP_LEFT:
                rbDirectionTopLeft.setChecked(true);
                break;
            case ProPlayerScore.DIRECTION_ON:
                rbDirectionOk.setChecked(true);
                break;
            case ProPlayerScore.DIRECTION_TOP_RIGHT:
                rbDirectionTopRight.setChecked(true);
                break;
            case ProPlayerScore.DIRECTION_DOWN:
                rbDirectionDown.setChecked(true);
                break;
            default:
                rgBallDirection.clearCheck();
                break;
        }

        etYard.setText(score.getUiStartDistance());
        String poleText = score.getBrassie_name();
        // An empty club name shows the none_selected placeholder instead of blank text.
        tvPole.setText(TextUtils.isEmpty(poleText) ? getString(R.string.none_selected) : poleText);
        cbOn.setChecked(score.isOn());
        cbPush.setChecked(score.isPush());

        ScoreButtonsController controller = scoreInputHelper;
        // Par becomes the controller's reference value. refreshState(false) then recomputes the
        // button state for the new hole.
        controller.threshold = info.getPar();
        controller.refreshState(false);
    }

    @Override
    public final void showPlayerInfo(PlayerVO play) {

        ImageLoader.displayImage(play.getSmall_icon(), ivCaddieAvatar, R.drawable.user_head_portrait, 0);
        tvCaddieName.setText(play.getNickname());
        ivCaddieAvatar.setVisibility(View.VISIBLE);
        // Once a caddie is shown, the caddie row stops responding to clicks and loses its trailing
        // drawable, so a second scan cannot start.
        findViewById(R.id.ll_caddie_record).setClickable(false);
        tvCaddieName.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);
    }

    @Override
    public final Dialog createConfirmDialog() {
        // Returns the base activity's loading dialog for the presenter to use.
        return super.getLoadingDialog();
    }

    @Override
    public final void ensureDialog() {
        // Each dialog is null-checked and dismissed only if showing, so this is harmless to call
        // at any time, including before onCreate builds them.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        if (endDialog != null && endDialog.isShowing()) {
            endDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        if (overTipsDialog != null && overTipsDialog.isShowing()) {
            overTipsDialog.dismiss();
        }
    }

    @Override
    public final Dialog createScoreDialog() {
        // unfinishedDialog's action calls presenter.submitEnd.
        return unfinishedDialog;
    }

    @Override
    public final void startTimer() {
        // Builds the summary from the shared scoreParams, opens the result screen and finishes
        // this one, so back does not return to a finished round.
        ScoreSaveResultVO stat = ScoreSaveResultVO.buildProScoreResult(scoreParams);
        ScoreSaveResultActivity.start(this, stat);
        finish();
    }

    @Override
    public final void updateLayout() {
        // The flag is set so that onResume shows the tips again after the user leaves and returns.
        overTipsPending = true;
        overTipsDialog.show();
    }

    @Override
    public final int getPlayerCount() {
        // Returns the current hole index, not a count. onDestroy stores this value as the saved
        // hole position.
        return currentHole;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Club selection result. The name is written both to the label and to the hole at the
        // pager's current position, so the next build/save picks it up.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String brassieName = data.getStringExtra("data");
            tvPole.setText(brassieName);
            int currentItem = holeViewPager.getCurrentItem();
            ProHoleScoreInfo hole = scoreParams.getHoleScoreInfos().get(currentItem);
            hole.getPlayerScores().get(0).setBrassie_name(brassieName);
            ResultRespVO bean = (ResultRespVO) data.getSerializableExtra("bean");
            // The optional bean carries club data from the server; scoreParams takes it only if it
            // is a GetBrassieDataRespVO.
            if (bean instanceof GetBrassieDataRespVO) {
                scoreParams.mapServerBeanToBrassieData((GetBrassieDataRespVO) bean);
            }
        } else if (requestCode == 2 && resultCode == 1000 && data != null) {
            int postion = data.getIntExtra("selectPosition", 0);
            presenter.showHole(postion);
        } else if (requestCode == 3 && resultCode == 1) {
            presenter.submitEnd();
        } else if (requestCode == 4 && data != null) {
            PlayerVO player = (PlayerVO) data.getSerializableExtra("play");
            if (player != null) {
                // Register the scanned player as the caddie of this course score
                ProScorePresenter scorePresenter = presenter;
                // The loading indicator is shown and the player kept on the presenter before the
                // add-caddie request goes out. The presenter is passed as the response callback.
                scorePresenter.view.showLoading();
                scorePresenter.player = player;
                AddCaddyReq req = new AddCaddyReq();
                req.setCourse_score_id(scorePresenter.scoreParams.getCourseScoreId());
                req.setPlayer_id(player.getPlayer_id());
                scorePresenter.client.sendRequest(req, scorePresenter);
            } else {
                // A null player in the scan result is reported as an existing caddie.
                Toast.makeText(this, R.string.caddy_is_exist, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the custom keyboard is showing, back goes to the keyboard manager rather than
        // leaving the screen.
        if (keyboardHelper != null && etYard != null && keyboardHelper.visible) {
            keyboardHelper.restoreFocus(etYard);
        } else {
            // Opens HomeActivity without calling finish here.
            HomeActivity.start(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fairway:
                if(fairways!=null&&fairways.size()>0){
                    // The fairway is taken at the pager's position. The fairway list is assumed to
                    // be indexed like the holes.
                    CourseFairwayEntity currentFairWay = fairways.get(holeViewPager.getCurrentItem());
                    currentFairWay.fairwayNote = scoreParams.getCourseName();
                    // Holes 0–8 use the first half-course name and the rest use the second. For
                    // example, currentHole 10 picks getHalfCourseNames().get(1).
                    currentFairWay.fairwayExtra= currentHole<9?scoreParams.getHalfCourseNames().get(0):scoreParams.getHalfCourseNames().get(1);
                    currentFairWay.fairwayTag= scoreParams.getHoleScoreInfos().get(currentHole).getName();
                    fairwayDialog.loadImage(currentFairWay);
                    fairwayDialog.show();
                }
                break;
            case R.id.ll_select_hole:
                // Request code 2 ties this launch to the hole-picker branch of onActivityResult.
                SelectHoleActivity.launch(this, new HoleSelectParams(scoreParams.getHoleScoreInfos(), scoreParams.getHalfCourseNames()), 2);
                break;
            case R.id.ll_caddie_record:
                ScanQRCodeActivity.startScan(this, REQUEST_SCAN_CADDIE_RECORD, "addRecord");
                break;
            case R.id.btn_pre_hole:
                // The widgets are saved for the hole being left. false marks a backward move, the
                // same as a right-to-left page change in onPageSelected.
                ProPlayerScore lastPps = buildScoreFromViews();
                presenter.saveScore(currentHole, lastPps, false);
                break;
                case R.id.btn_card:
                // Passes the same scoreParams instance so the card reflects entries saved so far.
                ProScoreCardActivity.start(this, scoreParams);
                break;
            case R.id.btn_next_hole:
                ProPlayerScore ppsBeforeSaveNext = buildScoreFromViews();
                // true marks a forward move, matching onPageSelected when the new page index is
                // higher.
                presenter.saveScore(currentHole, ppsBeforeSaveNext, true);
                break;
            case R.id.ll_select_pole:
                SelectBrassieActivity.start(this);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.img_btn_more:
                moreMenu.showAt(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_score);
        // Translucent status bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Reads the key written by start. Every later use of scoreParams assumes it is present.
        scoreParams = (ProScoreParams) getIntent().getSerializableExtra("mParams");

        rootLayout2 = findViewById(R.id.ll_root);
        titleBar = findViewById(R.id.rl_title_bar);
        backButton = findViewById(R.id.back);
        courseNameView = findViewById(R.id.tv_course_name);


        holeViewPager = findViewById(R.id.vp_score_hole);
        fairwayButton = findViewById(R.id.ll_fairway);

        selectHoleLayout = findViewById(R.id.ll_select_hole);

        bottomMenu = findViewById(R.id.ll_bottom_menu);
        btnPreHole = findViewById(R.id.btn_pre_hole);
        btnCard = findViewById(R.id.btn_card);
        btnNextHole = findViewById(R.id.btn_next_hole);

        rbDirectionTop=findViewById(R.id.rb_direction_top);
        rbDirectionTopLeft=findViewById(R.id.rb_direction_top_left);
        rbDirectionOk=findViewById(R.id.rb_direction_ok);
        rbDirectionTopRight=findViewById(R.id.rb_direction_top_right);
        rbDirectionDown=findViewById(R.id.rb_direction_down);

        ivCoderArrow = findViewById(R.id.iv_coder_arrow);
        etYard = findViewById(R.id.et_yard);
        totalScore = findViewById(R.id.total_score);
        pushScore = findViewById(R.id.push_score);
        bunkerScore = findViewById(R.id.bunker_score);
        penaltyScore = findViewById(R.id.penalty_score);
        cbPush = findViewById(R.id.cb_yiqieyitui);
        cbOn = findViewById(R.id.cb_on);
        rgBallDirection = findViewById(R.id.rg_ball_direction);

        selectPoleLayout = findViewById(R.id.ll_select_pole);
        tvPole = findViewById(R.id.tv_pole);
        ivCaddieAvatar = findViewById(R.id.iv_caddie_avatar);
        tvCaddieName = findViewById(R.id.tv_caddie_name);


        fairwayDialog = new FairwayDialog(ProScoreActivity.this, app.getDataStore());
        moreMenu = new ProScoreOptionsDialog(this);
        // The end dialog's text is rebuilt on each menu use because the completed-hole count
        // changes as holes are saved. The count set in onCreate would be stale.
        moreMenu.listener = new ProScoreOptionsDialog.EndScoreListener() {
            @Override
            public final void onEndScore() {
                String endContent = getString(R.string.score_end_content, scoreParams.getCompletedCount(scoreParams.getPlayerId()) + "");
                endDialog.content = endContent;
                endDialog.show();
            }
        };

        String quitTitle = getString(R.string.score_quit_title);
        String quitContent = getString(R.string.score_quit_content);
        quitDialog = new MessageDialog(this, quitTitle, quitContent);
        String right = getString(R.string.confirm);
        quitDialog.rightButtonText = right;
        String left = getString(R.string.cancel);
        quitDialog.leftButtonText = left;
        // Confirming quit submits the end of the score through the presenter and closes the
        // dialog.
        quitDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                presenter.submitEnd();
                quitDialog.dismiss();
            }
        };

        String endTitle = getString(R.string.score_end_title);
        endDialog = new MessageDialog(this, endTitle, null);
        // Initial content is the number of holes the player has completed, formatted into
        // score_end_content.
        String endContent = getString(R.string.score_end_content, scoreParams.getCompletedCount(scoreParams.getPlayerId()) + "");
        endDialog.content = endContent;
        endDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                presenter.submitEnd();
                endDialog.dismiss();
            }
        };

        String backTitle = getString(R.string.score_back_title);
        String backContent = getString(R.string.score_back_content);
        backDialog = new MessageDialog(this, backTitle, backContent);
        // Confirming back goes to the home screen and finishes this activity.
        backDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                backDialog.dismiss();
                startActivity(new Intent(ProScoreActivity.this, HomeActivity.class));
                finish();
            }
        };

        String overTitle = getString(R.string.score_over_tips_title);
        String overContent = getString(R.string.score_over_tips_content);
        overTipsDialog = new MessageDialog(this, overTitle, overContent);
        overTipsDialog.setCanceledOnTouchOutside(true);
        String check = getString(R.string.check_score_card);
        overTipsDialog.leftButtonText = check;
        String finish = getString(R.string.complete_the_game);
        overTipsDialog.rightButtonText = finish;
        // "Check score card" dismisses the tips and reuses the card button's click path, which
        // opens ProScoreCardActivity.
        overTipsDialog.leftClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overTipsDialog.dismiss();
                btnCard.performClick();
            }
        };
        // "Complete the game" submits the end without dismissing this dialog. ensureDialog can
        // close it later.
        overTipsDialog.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                presenter.submitEnd();
            }
        };

        overTipsDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface arg0) {

                    }
                }
        );

        getString(R.string.network_timeout);
        String unfinTips = getString(R.string.score_un_over_content);
        unfinishedDialog = new ConfirmDialog(this, unfinTips, new ConfirmDialog.Callback() {
            @Override
            public final void onAction() {
                presenter.submitEnd();
            }
        });
        orientationListener = new OrientationHelper(this);
        orientationListener.listener = new OrientationHelper.OrientationListener() {
            @Override
            public final void onOrientationChanged(int arg0) {
                // A reading of 90 or 270 degrees means landscape, which opens the score card. The
                // listener is only active between onResume and onPause.
                if (arg0 == 90 || arg0 == 270) {
                    ProScoreCardActivity.start(ProScoreActivity.this, scoreParams);
                }
            }
        };
        holeViewPager.setAdapter(new ProHoleInfoAdapter(this,rootLayout2, scoreParams,app.getDataStore(),fairwayDialog));
        holeViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe first saves the widgets for the hole being left. For example, from
                // currentHole 3 to page 4, hole 3 is saved with true (forward); from 3 to 2 it is
                // saved with false.
                if (currentHole != position) {
                    if (currentHole < position) {
                        ProPlayerScore lastPps = buildScoreFromViews();
                        presenter.saveScore(currentHole, lastPps, true);
                    } else {
                        ProPlayerScore ppsBeforeSaveNext = buildScoreFromViews();
                        presenter.saveScore(currentHole, ppsBeforeSaveNext, false);
                    }
                }
            }
        });
        courseNameView.setText(scoreParams.getCourseName());

        boolean hasPlayer = false;
        // The first player marked as a record is shown as the caddie. The loop stops there, and
        // hasPlayer later disables the caddie row's click listener.
        for (PlayerVO vo : scoreParams.getPlayerVOs()) {
            if (vo.isRecord()) {
                hasPlayer = true;
                showPlayerInfo(vo);
                break;
            }
        }
        keyboardHelper = new KeyboardManager(this);

        KeyboardManager mgr = keyboardHelper;
        EditText editText = etYard;
        BaseKeyboard keyboard = new ScoreInputHandler(this);
        // The system soft keyboard is suppressed. The custom ScoreInputHandler is bound to the
        // yard field through a view tag, and the manager shows it on focus.
        KeyboardManager.disableSoftInput(editText);
        editText.setTag(R.id.edittext_bind_keyboard, keyboard);
        // The keyboard keeps any listener it already has and only falls back to the manager's
        // listener.
        if (keyboard.getListener() == null) {
            keyboard.setListener(mgr.listener);
        }
        editText.setOnFocusChangeListener(mgr);
        // The fairway button starts disabled; onFairwayLoadSuccess enables it.
        setFairwayEnabled(false);
        findViewById(R.id.img_btn_more).setOnClickListener(this);
        rgBallDirection.setOnCheckedChangeListener(this);
        btnNextHole.setOnClickListener(this);
        btnPreHole.setOnClickListener(this);
        selectHoleLayout.setOnClickListener(this);
        btnCard.setOnClickListener(this);
        fairwayButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.ll_caddie_record).setOnClickListener(hasPlayer ? null : this);
        // Push and on exclude each other: checking one unchecks the other. Both may be unchecked.
        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbOn.setChecked(false);
                }
            }
        });
        cbOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbPush.setChecked(false);
                }
            }
        });
        selectPoleLayout.setOnClickListener(this);
        // updateHoleScore dereferences scoreInputHelper, so this must run before any presenter
        // callback reaches that method.
        scoreInputHelper = new ScoreButtonsController(totalScore, pushScore, bunkerScore, penaltyScore);
        scoreInputHelper.scoreListener = new ScoreButtonsController.ScoreChangeListener() {
            @Override
            public final void onScoreChanged(int flag) {
                if (flag == ScoreButtonsController.ScoreHint.HINT_HIGH) {
                    cbOn.setChecked(true);
                } else if (flag == ScoreButtonsController.ScoreHint.HINT_LOW) {
                    cbOn.setChecked(false);
                }
            }
        };
        // The presenter gets the push connector's sender, the application, the shared scoreParams,
        // the offline score DAO and the data store.
        presenter = new ProScorePresenter(this, PushConnector.getInstance(this).actionSender,
                (ICardApplication) ICardApplication.getAppContext(),
                scoreParams, (OfflineProScoreReqDao) GreenDaoManager.getDao(1000),app.getDataStore());
        presenter.showHole(-1);
        // The activity is registered for FairwayUpdateEvent before the download sync starts, so a
        // result posted during the sync is not missed.
        RxBus.getInstance().register(this);
        FairwayDownloader.getInstance(this).syncFairways(scoreParams.getCourseVO().getId(), scoreParams.getHoleScoreInfos());
    }

    @Override
    protected void onDestroy() {
        ProScorePresenter scorePresenter = this.presenter;
        // Remember the current hole unless the score is finished
        if (scorePresenter.scoreParams.isScoreIsEnd()) {
            scorePresenter.preferences.remove("coursePos" + scorePresenter.scoreParams.getCourseScoreId());
        } else {
            IcardPreferences preferences = scorePresenter.preferences;
            int courseScoreId = scorePresenter.scoreParams.getCourseScoreId();
            int hole = scorePresenter.view.getPlayerCount();
            if (courseScoreId > 0 && hole >= 0) {
                preferences.put("coursePos" + courseScoreId, Integer.valueOf(hole));
            }
        }
        // view is cleared and the presenter is unregistered from all six push event names, so late
        // responses do not reach a destroyed activity.
        scorePresenter.view = null;
        scorePresenter.client.unregister("PROFESSION_SCORE_OK", scorePresenter);
        scorePresenter.client.unregister("PROFESSION_SCORE", scorePresenter);
        scorePresenter.client.unregister("END", scorePresenter);
        scorePresenter.client.unregister("END_OK", scorePresenter);
        scorePresenter.client.unregister("ADD_PLAYER", scorePresenter);
        scorePresenter.client.unregister("ADD_PLAYER_OK", scorePresenter);
        RxBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFairwayLoadSuccess(FairwayUpdateEvent msg) {
        new StringBuilder("load fairway success,size:").append(msg.fairways.size());
        AppLogger.debug();
        if (fairways == null) {
            setFairwayEnabled(true);
            fairways = msg.fairways;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turned off while paused so device rotation does not open the score card from the
        // background.
        orientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // Shows the finish tips again if updateLayout ran earlier.
        if (overTipsPending) {
            overTipsDialog.show();
        }
    }

    /**
     * Stores the params under "mParams", the key onCreate reads back.
     */
    public static void start(Context context, ProScoreParams mParams) {
        Intent starter = new Intent(context, ProScoreActivity.class);
        starter.putExtra("mParams", mParams);
        context.startActivity(starter);
    }
}
