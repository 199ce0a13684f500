/*
 * Scoring screen that pages through a round's holes, shows a player score header and stays in sync
 * with the server through a socket client. onCreate reads ScoreParam from the saved state or the
 * intent, registers one listener per action type, builds the dialogs and popups and restores the
 * last viewed hole in the background. onDestroy saves that hole and removes the same listeners.
 * Incoming messages reach onMessage, which decodes each one by type and passes it to
 * ScoreActionHandler with this activity as the callback. Hole navigation, the score card screen
 * and photo or video capture meet in onClick and onActivityResult, keyed by request codes.
 */
package cn.dratavik.icard.ui.activity.score;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.HoleScoreInfo;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.database.manager.ScoreDao;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GroupEnum;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.netty.action.ActionCodec;
import cn.dratavik.icard.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreDeleteOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.netty.action.bean.score.PushUpdateGroupOk;
import cn.dratavik.icard.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreRestartReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreSingleEndResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateGroupResp;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.manager.NettyClientHolder;
import cn.dratavik.icard.score.dialog.ScoreCardDialog;
import cn.dratavik.icard.score.view.ScoreHeaderPresenter;
import cn.dratavik.icard.score.view.ScoreHorizontalView;
import cn.dratavik.icard.share.bean.ShareRequest;
import cn.dratavik.icard.share.holder.MomentMediaHolder;
import cn.dratavik.icard.share.loader.LoaderCallback;
import cn.dratavik.icard.share.loader.MomentMediaLoader;
import cn.dratavik.icard.ui.activity.MomentPhotoActivity;
import cn.dratavik.icard.ui.activity.MomentVideoActivity;
import cn.dratavik.icard.ui.activity.moment.MomentListActivity;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.dialog.PickerDialog;
import cn.dratavik.icard.ui.handler.MomentManager;
import cn.dratavik.icard.ui.handler.impl.MomentManagerImpl;
import cn.dratavik.icard.ui.score.callback.ScoreGroupCallback;
import cn.dratavik.icard.ui.score.callback.ScoreUiCallback;
import cn.dratavik.icard.ui.score.param.MomentListArgs;
import cn.dratavik.icard.ui.score.param.ScoreParam;
import cn.dratavik.icard.ui.view.HoleViewPager;
import cn.dratavik.icard.util.PhotoHelper;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.game.GameTypeUtils;
import cn.dratavik.icard.util.game.ScoreUtils;
import cn.dratavik.icard.widget.dialog.ConfirmDialog;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreActivity extends BaseActivity implements View.OnClickListener,
        ScoreUiCallback, ScoreGroupCallback {

    /**
     * Latest created instance; onDestroy clears it only while it still points to this screen, so a
     * newer screen's reference survives the teardown of an older one.
     */
    private static ScoreActivity instance = null;
    private static final String TAG = ScoreActivity.class.getSimpleName();

    /**
     * Presenter for the player score header; its game type, groups, current hole and batch id are
     * set in onCreate and again in reloadScore.
     */
    ScoreHeaderPresenter scoreHeader;

    private NettyClient nettyClient;

    /**
     * Round state shared with every inner callback and background task; when neither saved state
     * nor intent supplies it, onCreate skips listeners, the score card and confirm dialogs and the
     * receiver.
     */
    ScoreParam scoreData;

    private PopupWindow menuWindow;

    private PickerDialog pickerDialog;

    // 球洞切换的控制器
    HoleViewPager holePager;

    private HolePagerAdapter pagerAdapter;

    private LoadingDialog loadingDialog;

    private ScoreCardDialog scoreCardDialog;

    /**
     * DAO used by the background tasks that restore and save the last viewed hole position.
     */
    ScoreDao scoreDao;

    private MomentManager momentManager;

    private TextView holeNameView;

    private TextView courseNameView;

    private TextView titleView;

    private HolePageListener pageListener;

    private PhotoHelper photoHelper;

    private ImageView photoView;

    /**
     * Preview popup for a newly taken photo; handler message 2 closes it one second after it
     * appears.
     */
    PopupWindow photoPopup;

    View networkTipView;

    private ImageButton collectButton;

    /**
     * Result confirmation dialog, created only when scoreData is present; its confirm button opens
     * the score card screen.
     */
    ConfirmDialog confirmDialog;

    /**
     * Bound to the looper of the thread that creates the activity, so the restore task's message
     * moves the pager on the UI thread.
     */
    final Handler handler = new ScoreActivity$1(this);

    final View.OnClickListener selectHoleClickListener = new ScoreActivity$2(this);

    /**
     * Registered in onCreate and unregistered in onDestroy, in both places only when scoreData is
     * non-null.
     */
    private BroadcastReceiver connectivityReceiver = new ScoreActivity$3(this);

    /**
     * Stops the score card screen from opening twice; it is saved across recreation and reset only
     * after the card returns updated holes.
     */
    boolean scoreCardShown = false;

    /**
     * Returns the latest created screen, or null once it has been destroyed and no other replaced
     * it.
     */
    public static synchronized Activity getInstance() {
        return instance;
    }

    /**
     * True sets the normal drawable and false the pressed one; a pushed moment passes true and
     * opening the moment list passes false.
     */
    private void updateCollectButton(final boolean selected) {
        if (selected) {
            collectButton.setBackgroundResource(R.drawable.collect_btn_normal);
        } else {
            collectButton.setBackgroundResource(R.drawable.collect_btn_pressed);
        }
    }

    private void setCourseName(String courseName) {
        courseNameView.setText(GameTypeUtils.getGameName(courseName));
    }

    /**
     * Positions 0 to 8 use the front title format and 9 onward the back one; for example pos 10
     * formats the hole's name with format_hole_title_back.
     */
    private void updateHoleTitle(int pos) {
        String format;
        if (pos < 9) {
            format = getString(R.string.format_hole_title_front);
        } else {
            format = getString(R.string.format_hole_title_back);
        }
        CourseHole hole = scoreData.holes.get(pos);
        holeNameView.setText(String.format(format, ScoreUtils.formatHoleName(hole.getName())));
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * 分享截图.
     */
    final void shareScoreCard() {
        // The media holder wraps the root view together with the round id, and the loader uses a
        // request that carries the user, title, round id and start time.
        MomentMediaHolder mediaHolder = new MomentMediaHolder(this, findViewById(R.id.root_view),
                scoreData.courseScoreId, 5);
        LoaderCallback loaderCallback = new MomentMediaLoader(this, mediaHolder);
        ShareRequest request = new ShareRequest();
        request.userId = PreferenceHelper.getUserId();
        request.title = scoreData.title;
        request.courseScoreId = scoreData.courseScoreId;
        request.beginTime = scoreData.beginTime;
        loaderCallback.load(getApplicationContext(), request);
    }

    /**
     * 显示计分卡.
     */
    private void showCardDialogIfNeeded() {
        // The dialog opens only when the round is finished or 18 holes have scores, and not again
        // while it is already showing; for example 17 scored holes on an unfinished round show
        // nothing.
        if ((scoreData.finished || (scoreData.getScoredHoleCount() == 18)) && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 球洞结束，扫描球洞分数，确定选手分组.
     *
     * @return 返回true标识显示了计分卡
     */
    final boolean showEndPromptIfNeeded() {
        // The scan stops at the first hole with any player score above zero; if every score is
        // zero or missing, the method returns false without a prompt.
        ScoreParam param = this.scoreData;
        boolean scored = false;
        // 判断是否有的分数，如果没有分数则不显示计分卡
        if (param.holes != null) {
            int length = param.holes.size();
            for (int i = 0; i < length; i++) {
                CourseHole hole = param.holes.get(i);
                if (hole != null) {
                    List<HoleScoreInfo> scoreInfos = hole.scores;
                    if (scoreInfos != null) {
                        int l2 = scoreInfos.size();
                        for (int j = 0; j < l2; j++) {
                            HoleScoreInfo info = scoreInfos.get(j);
                            if (info != null && info.score > 0) {
                                scored = true;
                                break;
                            }
                        }
                    }
                }
                if (scored) {
                    break;
                }
            }
        }
        if (scored) {
            ScoreParam param1 = this.scoreData;
            boolean ready = false;
            // Only group games can become ready, and only when no player belongs to group A or B;
            // any other game type leaves ready false, so the method returns false.
            if (GameTypeUtils.isGroupGame(param1.gameType)) {
                ready = true;
                for (PlayerVO vo : param1.players) {
                    if ((ScoreUtils.isGroupA(vo.getGroup())
                            || ScoreUtils.isGroupB(vo.getGroup()))) {
                        ready = false;
                        break;
                    }
                }
            }
            // When ready, the score card dialog opens for the current hole; true is returned even
            // if it was already showing, so the next and previous buttons and pager swipes stop
            // their own action.
            if (ready) {
                int pos = holePager.getCurrentItem();
                String holeName = scoreData.holes.get(pos).getName();
                if (!scoreCardDialog.isShowing()) {
                    scoreCardDialog.holeName = holeName;
                    scoreCardDialog.show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the new batch id on the header; no refresh is triggered here.
     */
    @Override
    public final void onBatchChanged(int batchId) {
        scoreHeader.batchId = batchId;
    }

    /**
     * The base class handles the end result first, then this screen closes.
     */
    @Override
    public final void onScoreEnd(ScoreParam param, String errMsg, Achievement achievement) {
        super.onScoreEnd(param, errMsg, achievement);
        finish();
    }

    @Override
    public final void onMessage(String message) {
        // Each branch handles one of the 14 types registered in onCreate; any other type is
        // ignored.
        String type = ActionCodec.getType(message);
        if ("SCORE".equals(type)) {
            ScoreResp resp = (ScoreResp) ActionCodec.decode(message);
            ScoreActionHandler.handle(resp, scoreData, this);
        } else if ("SCORE_OK".equals(type)) {
            PushScoreOk resp = (PushScoreOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(resp, scoreData, this, false);
        } else if ("END".equals(type)) {
            ScoreEndResp resp = (ScoreEndResp) ActionCodec.decode(message);
            // Replies to end and single-end requests go to callback objects that drop results for
            // a different score id.
            ScoreActionHandler.handle(resp, new ScoreActivity$9(this));
        } else if ("SINGLE_END".equals(type)) {
            ScoreSingleEndResp resp = (ScoreSingleEndResp) ActionCodec.decode(message);
            ScoreActionHandler.handle(resp, new ScoreActivity$10(this));
        } else if ("END_OK".equals(type)) {
            PushScoreEndOk resp = (PushScoreEndOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("DELETE_SCORE_OK".equals(type)) {
            PushScoreDeleteOk resp = (PushScoreDeleteOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("SINGLE_END_OK".equals(type)) {
            PushScoreSingleEndOk resp = (PushScoreSingleEndOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp);
        } else if ("UPDATE_SCORE_OK".equals(type)) {
            PushScoreUpdateOk resp = (PushScoreUpdateOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("UPDATE_GROUP".equals(type)) {
            ScoreUpdateGroupResp resp = (ScoreUpdateGroupResp) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("UPDATE_GROUP_OK".equals(type)) {
            PushUpdateGroupOk resp = (PushUpdateGroupOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("RE_BEGIN".equals(type)) {
            ScoreRestartResp resp = (ScoreRestartResp) ActionCodec.decode(message);
            ScoreActionHandler.handle(resp, scoreData, this);
        } else if ("RE_BEGIN_OK".equals(type)) {
            PushScoreRestartOk resp = (PushScoreRestartOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("BEGIN_OK".equals(type)) {
            PushScoreBeginOk resp = (PushScoreBeginOk) ActionCodec.decode(message);
            ScoreActionHandler.handle(scoreData, resp, this);
        } else if ("PUSH_MOMENT_OK".equals(type)) {
            PushMomentOk resp = (PushMomentOk) ActionCodec.decode(message);
            // The pushed moment is recorded, then the collect button switches to its normal
            // drawable.
            momentManager.onMomentPushed(scoreData, resp);
            updateCollectButton(true);
        }
    }

    /**
     * The base class handles the restart with the new players, course and batch, then this screen
     * finishes.
     */
    @Override
    public final void onScoreRestart(List<PlayerVO> players, CourseVO course, int batchId) {
        super.onScoreRestart(players, course, batchId);
        finish();
    }

    /**
     * players maps player id to group name. Each hole's score entries take the mapped group, or
     * null when the id is missing. The player list changes only for names recognised as group A or
     * B, and then the scores refresh.
     */
    @Override
    public final void onGroupUpdated(final Map<Integer, String> players) {
        ScoreParam param = scoreData;
        if (param.holes != null)
            for (CourseHole hole : param.holes) {
                for (HoleScoreInfo scoreInfo : hole.scores) {
                    scoreInfo.group = players.get(scoreInfo.playerId);
                }
            }

        for (PlayerVO player : param.players) {
            String group = players.get(player.getPlayer_id());
            if (ScoreUtils.isGroupA(group)) {
                player.setGroup(GroupEnum.GA);
            } else if (ScoreUtils.isGroupB(group)) {
                player.setGroup(GroupEnum.GB);
            }
        }
        refreshScore();
    }

    /**
     * Only failed sends are handled. For restart and end requests the original message is parsed
     * to check the round id before loading is hidden and a network error is shown; a failed single
     * end does this without a round check.
     */
    @Override
    public final void onSendResult(boolean isOk, String msg) {
        if (!isOk) {
            String type = ActionCodec.getType(msg);
            if ("RE_BEGIN".equals(type)) {
                ScoreRestartReq req = JSON.parseObject(msg, ScoreRestartReq.class);
                if (scoreData.isCurrentScore(req.getCourse_score_id())) {
                    hideLoading();
                    ToastUtil.show(this, R.string.network_exception);
                }
            } else if ("END".equals(type)) {
                ScoreEndReq req = JSON.parseObject(msg, ScoreEndReq.class);
                if (scoreData.isCurrentScore(req.getCourse_score_id())) {
                    hideLoading();
                    ToastUtil.show(this, R.string.network_exception);
                }
            } else if ("SINGLE_END".equals(type)) {
                hideLoading();
                ToastUtil.show(this, R.string.network_exception);
            }
        }
    }

    /**
     * pickerDialog is always created in onCreate, but scoreCardDialog exists only when scoreData
     * was present, hence its null check.
     */
    @Override
    protected final void dismissAllDialogs() {
        super.dismissAllDialogs();
        hideLoading();

        if (pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }

        if (scoreCardDialog != null && scoreCardDialog.isShowing()) {
            scoreCardDialog.dismiss();
        }
    }

    /**
     * 构造计分卡的Intent.
     *
     * @return Intent
     */
    final Intent createScoreCardIntent() {
        // Passes the whole round under the key Params; callers start the screen with request code
        // 1002, whose result onActivityResult handles.
        Intent intent = new Intent(this, ScoreCardActivity.class);
        intent.putExtra("Params", scoreData);
        return intent;
    }

    @Override
    public final void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void refreshScore() {
        // 通知UI更新
        scoreHeader.refresh();

        // 显示计分卡
        showCardDialogIfNeeded();
        // In a match game, right after the first hole gets a score, the picker opens for the hole
        // with the lowest positive scoreOrder. Ties go to the later position because of <=, and if
        // no hole has an order, targetPos stays 0.
        if (GameTypeUtils.isMatchGame(scoreData.gameType) && scoreData.getScoredHoleCount() == 1) {
            // 弹出球洞选择的Dialog
            ScoreParam param = this.scoreData;
            int targetPos = 0;
            int order = Integer.MAX_VALUE;
            if (param.holes != null) {
                int size = param.holes.size();
                for (int i = 0; i < size; i++) {
                    CourseHole hole = param.holes.get(i);
                    if (hole.scoreOrder > 0 && hole.scoreOrder <= order) {
                        order = hole.scoreOrder;
                        targetPos = i;
                    }
                }
            }
            String holeName = scoreData.holes.get(targetPos).getName();
            // 获取球洞的类型
            String holeType = "";
            // With fewer than two hole types, the type stays empty; otherwise positions 0 to 8
            // take the first type and later ones the second, for example position 12 takes
            // holeTypes.get(1).
            if (scoreData.holeTypes.size() >= 2) {
                if (targetPos < 9) {
                    holeType = scoreData.holeTypes.get(0);
                } else {
                    holeType = scoreData.holeTypes.get(1);
                }
            }
            pickerDialog.holeName = holeName;
            pickerDialog.holeType = holeType;
            pickerDialog.show();
        }
    }

    /**
     * Rebuilds the screen from a replaced scoreData. It closes the dialogs, rebinds the user to
     * players and holes, resets the header groups and batch, and installs a fresh pager adapter at
     * hole 0 that reuses the existing page listener.
     */
    @Override
    public final void reloadScore() {
        dismissAllDialogs();

        scoreCardDialog.gameType = scoreData.gameType;
        scoreCardDialog.setPlayers(PlayerVO.filterNoPlayer(scoreData.players));
        scoreCardDialog.courseScoreId = scoreData.courseScoreId;
        ScoreBeanConverter.bindUser(scoreData.userId, scoreData.scorePlayers);
        CourseHole.bindUser(scoreData.userId, scoreData.holes);
        setTitleText(scoreData.title);
        setCourseName(scoreData.gameType);
        scoreHeader.setPlayerCount(scoreData.scorePlayers.size());
        scoreHeader.gameType = scoreData.gameType;
        scoreHeader.setGroupPlayers(ScoreBeanConverter.filterGroupA(scoreData.scorePlayers), 0);
        scoreHeader.setGroupPlayers(ScoreBeanConverter.filterGroupB(scoreData.scorePlayers), 1);
        scoreHeader.currentHole = scoreData.holes.get(0);
        scoreHeader.batchId = scoreData.batchId;
        scoreHeader.refresh();

        pagerAdapter = new HolePagerAdapter(this);
        holePager.setAdapter(pagerAdapter);
        holePager.setOnPageChangeListener(pageListener);
        holePager.setCurrentItem(0);

        updateHoleTitle(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with result 1000 comes from the hole selection screen; a missing
        // selectPosition extra falls back to hole 0.
        if (requestCode == 1001 && resultCode == 1000) {
            // 选择球洞后，切换
            int selectedPos = data.getIntExtra("selectPosition", 0);
            holePager.setCurrentItem(selectedPos);
        } else if (requestCode == 1002) {
            if (resultCode == 1000) {
                // 用计分卡返回的数据更新球洞
                ScoreParam param = (ScoreParam) data.getSerializableExtra(
                        "new_score_data");
                // Returned holes are keyed by getId() + getType() before scoreData.updateHoles
                // merges them; clearing scoreCardShown afterwards lets the card be opened again.
                Map newHoles = new HashMap<>();
                for (CourseHole hole : param.holes) {
                    newHoles.put(hole.getId() + hole.getType(), hole);
                }
                scoreData.updateHoles(newHoles);
                refreshScore();
                scoreCardShown = false;
            } else if (resultCode == 1001) {
                finish();
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 拍摄成功，读取文件
            String photoPath = data.getStringExtra("extra_photo_url");
            // Request 1000 with RESULT_OK shows the photo in the preview popup; the hasMessages
            // check keeps at most one pending close message.
            ImageLoader2.display(photoPath, photoView, R.drawable.bg_thumb_normal);
            try {
                photoPopup.showAtLocation(findViewById(R.id.root_view), Gravity.CENTER, 0, 0);
                // 1s 消失
                if (!handler.hasMessages(2)) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4369) {
            // 拍摄照片后的回调
            File photoFile = photoHelper.photoFile;
            new StringBuilder("photoFile: ").append(photoFile);
            if (photoFile != null) {
                if (resultCode == RESULT_OK) {
                    // 拍照成功
                    int position = holePager.getCurrentItem();
                    CourseHole hole = scoreData.holes.get(position);
                    MomentPhotoActivity.start(this, photoFile, scoreData.courseScoreId, hole);
                } else {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
            } else {
                Toast.makeText(ScoreActivity.this, R.string.toast_take_photo_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back never leaves directly; it shows the base class's exit dialog if it is not already
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the card here sets scoreCardShown, so the confirm dialog will not launch it a
        // second time.
        if (id == R.id.score_card) {
            android.support.v4.app.e options = android.support.v4.app.e.a(v, v.getWidth(), v.getHeight());
            android.support.v4.app.a_2.a(this, createScoreCardIntent(), 1002, options.a());
            scoreCardShown = true;
        } else if (id == R.id.menu) {
            onBackPressed();
        } else if (id == R.id.declare_end) {
            showDeclareEndDialog(v, scoreData, false);
        } else if (id == R.id.nextBtn) {
            // If any hole is unscored, move one page forward, or from the last page jump to
            // nextUnscoredHole. For example, with 18 holes on page 17 a result of 17 wraps to page
            // 0. With every hole scored, the result dialog may appear instead.
            if (!showEndPromptIfNeeded()) {
                final int size = scoreData.holes.size();
                for (int i = 0; i < size; i++) {
                    if (!scoreData.holes.get(i).scored) {
                        int nextPos;
                        if (size == holePager.getCurrentItem() + 1) {
                            nextPos = scoreData.nextUnscoredHole(holePager.getCurrentItem());
                            if (nextPos == holePager.getCurrentItem()) {
                                nextPos = 0;
                            }
                        } else {
                            nextPos = holePager.getCurrentItem() + 1;
                        }
                        holePager.setCurrentItem(nextPos);
                        return;
                    }
                }
                showCardDialogIfNeeded();
            }
        } else if (id == R.id.preBtn) {
            // Mirrors the next button: step back one page, or from page 0 ask nextUnscoredHole(0)
            // and wrap to the last page, size - 1, when it returns 0.
            if (!showEndPromptIfNeeded()) {
                final int size = scoreData.holes.size();
                for (int i = 0; i < size; i++) {
                    if (!scoreData.holes.get(i).scored) {
                        int nextPos;
                        if (holePager.getCurrentItem() == 0) {
                            nextPos = scoreData.nextUnscoredHole(holePager.getCurrentItem());
                            if (nextPos == holePager.getCurrentItem()) {
                                nextPos = size - 1;
                            }
                        } else {
                            nextPos = holePager.getCurrentItem() - 1;
                        }
                        holePager.setCurrentItem(nextPos);
                        return;
                    }
                }
                showCardDialogIfNeeded();
            }
        } else if (id == R.id.video) {
            // The video screen gets the round id and the current hole's id, type and name, and is
            // started without a result.
            Intent intent = new Intent(this, MomentVideoActivity.class);
            CourseHole hole = scoreData.holes.get(holePager.getCurrentItem());
            intent.putExtra("courseScoreId", scoreData.courseScoreId);
            intent.putExtra("holeId", hole.getId());
            intent.putExtra("holeType", hole.getType());
            intent.putExtra("holeName", hole.getName());
            android.support.v4.app.e options = android.support.v4.app.e.a(v, v.getWidth(), v.getHeight());
            android.support.v4.app.a_2.a(this, intent, options.a());
            menuWindow.dismiss();
        } else if (id == R.id.photo) {
            photoHelper.takePhoto();
            menuWindow.dismiss();
        } else if (id == R.id.collect) {
            // 打开动态列表
            MomentListArgs args = new MomentListArgs();
            args.courseScoreId = scoreData.courseScoreId;
            args.hole = scoreData.holes.get(holePager.getCurrentItem());
            args.gameType = scoreData.gameType;
            args.title = scoreData.title;
            // Hole types are set only when at least two exist, as in refreshScore.
            if (scoreData.holeTypes.size() >= 2) {
                args.frontHoleType = scoreData.holeTypes.get(0);
                args.backHoleType = scoreData.holeTypes.get(1);
            }
            args.users = SimpleUserInfo.buildSimpleInfo(scoreData.scorePlayers);
            MomentListActivity.start(this, args);
            menuWindow.dismiss();

            // Opening the list switches the collect button to its pressed drawable until a new
            // moment push sets it back.
            updateCollectButton(false);
        } else if (id == R.id.guide) {
            // Storing the flag makes onCreate stop showing the guide overlay on later openings.
            PreferenceHelper.getInstance().putBoolean("guide_change_hole_v2",
                    true);
            findViewById(R.id.guide).setVisibility(View.GONE);
        } else if (id == R.id.cancel) {
            menuWindow.dismiss();
        } else if (id == R.id.hole_button) {
            menuWindow.showAtLocation(findViewById(R.id.root_view), Gravity.CENTER, 0, 0);
        } else if (id == R.id.share_btn) {
            // 分享图片
            if (PreferenceHelper.getInstance().getBoolean(
                    scoreData.userId + "show_score_play_direct",
                    true)) {
                // This prompt appears while the per-user preference, keyed by user id plus
                // show_score_play_direct, is true or unset; when it is false, sharing starts
                // without asking.
                String title = getString(R.string.dialog_title_share_score);
                String message = getString(R.string.dialog_msg_share_score);
                final ConfirmDialog dialog = new ConfirmDialog(this, title,
                        message);
                dialog.confirmText = getString(R.string.global_okay);
                dialog.onConfirmListener = new ScoreActivity$8(this, dialog);
                dialog.show();
            } else {
                shareScoreCard();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this screen while the base
        // class is created.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_layout);
        photoHelper = new PhotoHelper(this);

        nettyClient = NettyClientHolder.getInstance(this).client;
        courseNameView = (TextView) findViewById(R.id.course_name);
        holeNameView = (TextView) findViewById(R.id.hole_name);
        networkTipView = findViewById(R.id.network_tip);
        titleView = (TextView) findViewById(R.id.title_txt);
        scoreHeader = new ScoreHeaderPresenter((ScoreHorizontalView) findViewById(R.id.score_header));
        holePager = (HoleViewPager) findViewById(R.id.hole_category_viewpager);

        holePager.setOnInterceptTouch(new ScoreActivity$4(this));

        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.score_card).setOnClickListener(this);
        findViewById(R.id.declare_end).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.preBtn).setOnClickListener(this);
        findViewById(R.id.hole_button).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        // The photo preview is a square four fifths of the screen width, with the image 30 pixels
        // smaller so a white border shows; on a 1080-pixel-wide screen the popup is 864 and the
        // image 834.
        int width = (ToastUtil.getScreenWidth(this) * 4) / 5;
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(android.R.color.white);
        int padding = 30;
        photoView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width - padding, width - padding);
        photoView.setLayoutParams(params);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(photoView);
        photoPopup = new PopupWindow(layout);
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // The empty BitmapDrawable background lets a tap outside close the popup on older Android
        // versions; the menu popup sets one for the same reason.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setWidth(width);
        photoPopup.setHeight(width);
        photoPopup.setAnimationStyle(R.style.com_animation_fade);

        // 初始化表态按钮的PopupWindow
        View popLayout = View.inflate(this, R.layout.score_pop_menu_layout, null);
        popLayout.findViewById(R.id.cancel).setOnClickListener(this);
        popLayout.findViewById(R.id.video).setOnClickListener(this);
        popLayout.findViewById(R.id.photo).setOnClickListener(this);
        popLayout.findViewById(R.id.collect).setOnClickListener(this);
        collectButton = (ImageButton) popLayout.findViewById(R.id.collect);
        collectButton.setOnClickListener(this);
        menuWindow = new PopupWindow(popLayout);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        pickerDialog = new PickerDialog(this);

        loadingDialog = new LoadingDialog(this);

        scoreDao = new ScoreDao(this);

        // Saved state takes priority over the intent, so a recreated screen keeps its updated
        // round; a null result skips all of the round setup below.
        scoreData = savedInstanceState != null
                ? (ScoreParam) savedInstanceState.getSerializable("param")
                : (ScoreParam) getIntent().getSerializableExtra("param");
        if (scoreData != null) {

            // These 14 types must match the removeListener calls in onDestroy and the branches in
            // onMessage.
            nettyClient.addListener("SCORE", this);
            nettyClient.addListener("SCORE_OK", this);
            nettyClient.addListener("UPDATE_SCORE_OK", this);
            nettyClient.addListener("BEGIN_OK", this);
            nettyClient.addListener("RE_BEGIN", this);
            nettyClient.addListener("RE_BEGIN_OK", this);
            nettyClient.addListener("SINGLE_END", this);
            nettyClient.addListener("SINGLE_END_OK", this);
            nettyClient.addListener("DELETE_SCORE_OK", this);
            nettyClient.addListener("END", this);
            nettyClient.addListener("END_OK", this);
            nettyClient.addListener("PUSH_MOMENT_OK", this);
            nettyClient.addListener("UPDATE_GROUP", this);
            nettyClient.addListener("UPDATE_GROUP_OK", this);

            momentManager = new MomentManagerImpl();

            scoreCardDialog = new ScoreCardDialog(this);
            scoreCardDialog.gameType = scoreData.gameType;
            scoreCardDialog.userId = scoreData.userId;
            scoreCardDialog.setPlayers(scoreData.players);
            scoreCardDialog.courseScoreId = scoreData.courseScoreId;
            scoreCardDialog.listener = this;

            // 初始化confirm分数Dialog
            String title = getString(R.string.dialog_title_confirm_result);
            String message = getString(R.string.dialog_msg_confirm_result);
            confirmDialog = new ConfirmDialog(this, title, message);
            confirmDialog.confirmText = getString(R.string.dialog_confirm_view_score_card);
            confirmDialog.cancelText = getString(R.string.global_cancel);
            confirmDialog.onConfirmListener = new ScoreActivity$5(this);

            // This binding and header setup is repeated by reloadScore when a new scoreData
            // arrives.
            ScoreBeanConverter.bindUser(scoreData.userId, scoreData.scorePlayers);
            CourseHole.bindUser(scoreData.userId, scoreData.holes);
            setTitleText(scoreData.title);
            setCourseName(scoreData.gameType);
            scoreHeader.setPlayerCount(scoreData.scorePlayers.size());
            scoreHeader.gameType = scoreData.gameType;
            scoreHeader.setGroupAPlayers(ScoreBeanConverter.filterGroupA(scoreData.scorePlayers));
            scoreHeader.setGroupBPlayers(ScoreBeanConverter.filterGroupB(scoreData.scorePlayers));
            scoreHeader.currentHole = scoreData.holes.get(0);
            scoreHeader.batchId = scoreData.batchId;
            scoreHeader.refresh();

            pagerAdapter = new HolePagerAdapter(this);
            holePager.setAdapter(pagerAdapter);
            pageListener = new HolePageListener(this);
            holePager.setOnPageChangeListener(pageListener);

            // 显示球洞序号以及类型
            updateHoleTitle(0);

            // Restores the last viewed hole off the main thread; the pager jump arrives one second
            // later through handler message 1.
            ThreadPools.EXECUTOR.execute(new ScoreActivity$6(this));

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }

        // The guide overlay keeps showing until a tap on it stores guide_change_hole_v2 as true.
        if (!PreferenceHelper.getInstance().getBoolean("guide_change_hole_v2", false)) {
            findViewById(R.id.guide).setVisibility(View.VISIBLE);
            findViewById(R.id.guide).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }

        // Saves the pager position for this user and round on a worker thread; the onCreate
        // restore task reads it back.
        ThreadPools.EXECUTOR.execute(new ScoreActivity$7(this));

        // Removal uses the same scoreData condition as registration in onCreate.
        if (scoreData != null) {
            nettyClient.removeListener("SCORE", this);
            nettyClient.removeListener("SCORE_OK", this);
            nettyClient.removeListener("UPDATE_SCORE_OK", this);
            nettyClient.removeListener("BEGIN_OK", this);
            nettyClient.removeListener("RE_BEGIN", this);
            nettyClient.removeListener("RE_BEGIN_OK", this);
            nettyClient.removeListener("SINGLE_END", this);
            nettyClient.removeListener("SINGLE_END_OK", this);
            nettyClient.removeListener("DELETE_SCORE_OK", this);
            nettyClient.removeListener("END", this);
            nettyClient.removeListener("END_OK", this);
            nettyClient.removeListener("PUSH_MOMENT_OK", this);
            nettyClient.removeListener("UPDATE_GROUP", this);
            nettyClient.removeListener("UPDATE_GROUP_OK", this);

            unregisterReceiver(connectivityReceiver);
        }

        // Dialogs are closed before super.onDestroy so none stays attached to the finishing
        // window.
        dismissAllDialogs();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and replaces scoreData with the saved copy again; it also restores
        // the score card flag and the pending photo file, so a camera result that arrives after
        // recreation can still find the file.
        scoreData = (ScoreParam) savedInstanceState.getSerializable("param");
        scoreCardShown = savedInstanceState.getBoolean("restore_score_card");
        File photoFile = (File) savedInstanceState.getSerializable("restore_photo_file");
        if (photoFile != null) {
            photoHelper.photoFile = photoFile;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceHelper.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the round, the score card flag and any pending camera file under the keys that
        // onCreate and onRestoreInstanceState read back.
        outState.putSerializable("param", scoreData);
        outState.putBoolean("restore_score_card", scoreCardShown);
        File photoFile = photoHelper.photoFile;
        if (photoFile != null) {
            outState.putSerializable("restore_photo_file", photoFile);
        }
    }

}
