/*
 * Runs the hole-by-hole score entry screen for one scoring session, held in a ScoreData read from
 * the saved state or the launch intent under "Param". onCreate binds that data to a ScoreBoard and
 * a HoleViewPager and registers this activity on the shared Netty client. onNettyMessage routes
 * each server action by type to an ActionSender or a moment presenter, which update scoreData and
 * call back here through methods such as refreshScoreView, bindScoreData and hideLoading. The
 * next/previous buttons, the select-hole button and pager swipes first call tryShowPlayerDialog,
 * which can block movement until players are grouped. The last viewed hole is read from the
 * database after creation and written back on destroy, both on a background executor.
 */
package cn.dratavik.icard.ui.activity.score;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseScore;
import cn.dratavik.icard.bean.PlayerScore;
import cn.dratavik.icard.bean.ScorePlayer;
import cn.dratavik.icard.database.dao.HolePositionDao;
import cn.dratavik.icard.database.entity.HolePosition;
import cn.dratavik.icard.database.service.HolePositionService;
import cn.dratavik.icard.util.AppExecutor;
import cn.dratavik.icard.util.share.ScoreShareHelper;
import cn.dratavik.icard.util.score.ScoreRules;
import cn.dratavik.icard.util.score.ScoreTypeChecker;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.action.ActionParser;
import cn.dratavik.icard.netty.provider.NettyClientProvider;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GroupEnum;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.netty.action.bean.score.AdvertisementInfo;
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
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateGroupResp;
import cn.dratavik.icard.score.view.ScoreBoard;
import cn.dratavik.icard.score.view.ScoreHorizontalView;
import cn.dratavik.icard.ui.activity.MomentPhotoActivity;
import cn.dratavik.icard.ui.activity.MomentVideoActivity;
import cn.dratavik.icard.ui.model.param.ScoreData;
import cn.dratavik.icard.ui.model.param.ScoreShareInfo;
import cn.dratavik.icard.ui.model.param.SelectHoleParams;
import cn.dratavik.icard.ui.model.listener.ScoreDataListener;
import cn.dratavik.icard.ui.model.listener.ScoreEventListener;
import cn.dratavik.icard.ui.dialog.GroupConfirmDialog;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.dialog.PlayerGroupDialog;
import cn.dratavik.icard.ui.presenter.ActionSender;
import cn.dratavik.icard.ui.presenter.MomentPresenter;
import cn.dratavik.icard.ui.presenter.ScoreEndCallback;
import cn.dratavik.icard.ui.presenter.impl.DefaultActionSender;
import cn.dratavik.icard.ui.presenter.impl.DefaultMomentPresenter;
import cn.dratavik.icard.ui.view.HoleViewPager;
import cn.dratavik.icard.ui.view.OnInterceptTouchListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreRecordActivity extends BaseScoreActivity implements View.OnClickListener, ScoreEventListener, ScoreDataListener {
    private static final String TAG = ScoreRecordActivity.class.getSimpleName();

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points at this object, so a newer instance is never wiped out by an older one being
     * destroyed.
     */
    private static ScoreRecordActivity currentInstance;

    /**
     * Shared client from NettyClientProvider; this activity adds itself for thirteen action types
     * in onCreate and removes the same thirteen in onDestroy.
     */
    private NettyClient nettyClient;

    /**
     * Used only inside executor tasks to load and store the last viewed hole, keyed by user id and
     * course score id.
     */
    HolePositionService database;

    /**
     * Null when neither the saved state nor the intent carried "Param"; in that case no listeners,
     * receiver or player dialog are set up.
     */
    ScoreData scoreData;

    private TextView titleView;
    HoleViewPager holePager;
    /**
     * Shown or hidden by networkReceiver as connectivity changes.
     */
    View networkTipView;
    private TextView holeInfoView;
    private TextView courseNameView;
    ScoreBoard scoreView;

    /**
     * Replaced with a fresh adapter whenever bindScoreData rebinds, so the pager rebuilds its
     * pages from the new holeScores list.
     */
    private HolePagerAdapter pagerAdapter;
    /**
     * Created once in onCreate and reattached by bindScoreData, so it stays null if onCreate had
     * no scoreData.
     */
    private HolePageChangeListener pageListener;

    private GroupConfirmDialog groupDialog;
    private PlayerGroupDialog playerDialog;
    /**
     * groupDialog and loadingDialog are always built in onCreate; playerDialog only when scoreData
     * exists, which is why some code checks it for null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Handles the parsed server actions, applying them to scoreData and calling back into this
     * activity as the listener.
     */
    ActionSender scoreCallback;
    private MomentPresenter momentHandler;

    // 是否已打开记分表
    private boolean cardOpened = false;

    /**
     * Shows the photo just uploaded from the photo screen and is closed one second later by
     * handler message 2.
     */
    PopupWindow photoPopup;
    private ImageView photoView;

    /**
     * Returns the live instance, or null between destroy and the next create.
     */
    public static synchronized Activity getInstance() {
        return currentInstance;
    }

    /**
     * Message 1 moves the pager to the saved hole in arg1, with -1 meaning nothing was stored;
     * message 2 closes the photo popup. Built with no looper argument, it runs on the thread that
     * created the activity, so the executor task can post here to touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                if(msg.arg1 != -1) {
                    holePager.setCurrentItem(msg.arg1);
                }
            } else if(msg.what == 2) {
                photoPopup.dismiss();
            }
        }
    };

    // 选择球洞
    final View.OnClickListener selectHoleListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // A true result means the grouping dialog took over, so the select-hole screen is not
            // opened.
            if(!tryShowPlayerDialog()) {
                Intent intent = new Intent(ScoreRecordActivity.this, SelectHoleActivity.class);
                SelectHoleParams params = new SelectHoleParams();
                // The select-hole screen gets the hole scores and teams; its pick comes back in
                // onActivityResult under request 1001 as "selectPosition".
                params.holeScores = scoreData.holeScores;
                params.teams = scoreData.teams;
                intent.putExtra("PARAMS", params);
                ActivityOptionsCompat activityOptions
                    = ActivityOptionsCompat.a(v, v.getWidth(), v.getHeight());
                ActivityCompat.startActivityForResult(ScoreRecordActivity.this, intent, 1001, activityOptions.toBundle());
            }
        }
    };

    @Override
    protected final void resetDialogs() {
        super.resetDialogs();
        hideLoading();
        if(groupDialog.isShowing()) {
            groupDialog.dismiss();
        }
        if(playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
        }
    }

    @Override
    public final void onCourseSelected(final List<PlayerVO> one, final CourseVO two, final int three) {
        super.onCourseSelected(one, two, three);
        finish();
    }

    @Override
    public final void onPlayerGroupsUpdated(final Map<Integer, String> groups) {
        ScoreData data = scoreData;
        if(data.holeScores != null) {
            for(CourseScore scoreVO : data.holeScores) {
                for(PlayerScore holeVO : scoreVO.playerScores) {
                    holeVO.group = groups.get(holeVO.playerId);
                }
            }
        }
        // 重新设置球员分组
        for(PlayerVO vo : data.playerList) {
            String groupName = groups.get(vo.getPlayer_id());
            if(ScoreRules.isGroupA(groupName)) {
                vo.setGroup(GroupEnum.GA);
            } else if(ScoreRules.isGroupB(groupName)) {
                vo.setGroup(GroupEnum.GB);
            }
        }
        // Redraws the board and can trigger the card or group-confirm logic in refreshScoreView.
        refreshScoreView();
    }

    @Override
    public final void bindScoreData() {
        // 取消弹出的各种对话框，再根据传入的参数重新初始化
        resetDialogs();
        playerDialog.setPlayers(PlayerVO.filterNoPlayer(scoreData.playerList));
        playerDialog.courseScoreId = scoreData.courseScoreId;

        // Both prepare calls take the user id and must run before the board reads the player rows
        // and hole scores below.
        ScorePlayer.prepare(scoreData.userId, scoreData.players);
        CourseScore.prepare(scoreData.userId, scoreData.holeScores);

        setTitleText(scoreData.title);
        setCourseNameText(scoreData.scoreType);
        scoreView.setPlayerCount(scoreData.players.size());
        scoreView.scoreType = scoreData.scoreType;
        scoreView.setRowPlayers(ScorePlayer.getFirstRow(scoreData.players), 0);
        scoreView.setRowPlayers(ScorePlayer.getSecondRow(scoreData.players), 1);
        // The board starts on the first hole; this throws if holeScores is empty.
        scoreView.currentHoleScore = scoreData.holeScores.get(0);
        scoreView.currentHole = scoreData.currentHole;
        scoreView.refresh();

        pagerAdapter = new HolePagerAdapter(this, (byte) 0);
        // The page change listener is reattached after the adapter is swapped.
        holePager.setAdapter(pagerAdapter);
        // 滑动变换也要重新设置
        holePager.setOnPageChangeListener(pageListener);
        // 初始化默认页面
        holePager.setCurrentItem(0);
        // 设置初始球洞信息
        updateHoleText(0);
    }

    /**
     * Pager positions 0 to 8 use the front-nine format and 9 and above the back-nine format; for
     * example pos 9 (the tenth page) uses the back format. pos must be a valid index into
     * holeScores.
     */
    final void updateHoleText(final int pos) {
        String format = pos < 9 ? getString(R.string.score_hole_format_front) : getString(R.string.score_hole_format_back);
        CourseScore holeScore = scoreData.holeScores.get(pos);
        holeInfoView.setText(String.format(format, ScoreRules.formatHoleName(holeScore.getHoleName())));
    }

    private void setTitleText(final String s) {
        titleView.setText(s);
    }

    private void setCourseNameText(final String s) {
        // The label shown is the score type's name from ScoreTypeChecker, not a course name.
        courseNameView.setText(ScoreTypeChecker.getTypeName(s));
    }

    // 刷新记分视图，全部完成时弹出记分表
    @Override
    public final void refreshScoreView() {
        int pos = 0;
        scoreView.refresh();
        if(scoreData.autoShowCard && scoreData.getFinishedCount() == 18) {
            openScoreCard();
        }
        // 如果是配置分组比赛，则弹出分组确认对话框
        if(ScoreTypeChecker.needsGroupSetup(scoreData.scoreType) && scoreData.getFinishedCount() == 1) {
            // 找出顺序最小的球洞
            int minCount = Integer.MAX_VALUE;
            if(scoreData.holeScores != null) {
                int count = scoreData.holeScores.size();
                for(int i = 0; i < count; i++) {
                    CourseScore CourseScore = scoreData.holeScores.get(i);
                    // Using <= lets ties go to the later index; for sequences [0, 3, 2, 2] pos
                    // ends at 3. When no sequence is positive, pos stays 0.
                    if(CourseScore.sequence > 0 && CourseScore.sequence <= minCount) {
                        minCount = CourseScore.sequence;
                        pos = i;
                    }
                }
            }

            String holeName = scoreData.holeScores.get(pos).getHoleName();
            // Both branches set the hole name, but show is called only when the dialog is hidden,
            // so repeated refreshes do not show it again.
            if(groupDialog.isShowing()) {
                groupDialog.setHoleName(holeName);
            } else {
                groupDialog.setHoleName(holeName);
                groupDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键只弹出对话框
        if(exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    // 请求发送失败时关闭等待框并提示
    @Override
    public final void onRequestFailed(boolean isResponse, final String action) {
        if(isResponse) return;

        String type = ActionParser.getAction(action);
        if("RE_BEGIN".equals(type)) {
            ScoreRestartReq objInRequest = JSON.parseObject(action, ScoreRestartReq.class);
            if(scoreData.isSameScore(objInRequest.getCourse_score_id())) {
                hideLoading();
                ToastUtil.show(this, R.string.error_network);
            }
        } else if("END".equals(type)) {
            ScoreEndReq objInRequest = JSON.parseObject(action, ScoreEndReq.class);
            if(scoreData.isSameScore(objInRequest.getCourse_score_id())) {
                hideLoading();
                ToastUtil.show(this, R.string.error_network);
            }
        }
    }

    @Override
    public final void onNettyMessage(final String message) {
        String type = ActionParser.getAction(message);
        if("SCORE".equals(type)) {
            ScoreResp action = (ScoreResp) ActionParser.parse(message);
            scoreCallback.handle(action, scoreData, this);
        } else if("SCORE_OK".equals(type)) {
            PushScoreOk action = (PushScoreOk) ActionParser.parse(message);
            scoreCallback.handle(action, scoreData, this, false);
        } else if("END".equals(type)) {
            ScoreEndResp action = (ScoreEndResp) ActionParser.parse(message);
            // End responses for other course score ids are ignored, so a response for another
            // session cannot close this one.
            scoreCallback.handle(action, new ScoreEndCallback() {
                @Override
                public final void onEndFailed(int courseScoreId, String message) {
                    if(scoreData.isSameScore(courseScoreId)) {
                        hideLoading();
                        ToastUtil.show(ScoreRecordActivity.this, message);
                    }
                }

                @Override
                public final void onEnd(int courseScoreId, String title, AdvertisementInfo action) {
                    if(scoreData.isSameScore(courseScoreId)) {
                        hideLoading();
                        // hideLoading runs before onEndWithAd, which finishes this screen.
                        onEndWithAd(scoreData, title, action);
                    }
                }
            });
        } else if("END_OK".equals(type)) {
            PushScoreEndOk action = (PushScoreEndOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("DELETE_SCORE_OK".equals(type)) {
            PushScoreDeleteOk action = (PushScoreDeleteOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("SINGLE_END_OK".equals(type)) {
            PushScoreSingleEndOk action = (PushScoreSingleEndOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action);
        } else if("UPDATE_SCORE_OK".equals(type)) {
            PushScoreUpdateOk action = (PushScoreUpdateOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("UPDATE_GROUP".equals(type)) {
            ScoreUpdateGroupResp action = (ScoreUpdateGroupResp) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("UPDATE_GROUP_OK".equals(type)) {
            PushUpdateGroupOk action = (PushUpdateGroupOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("RE_BEGIN".equals(type)) {
            ScoreRestartResp action = (ScoreRestartResp) ActionParser.parse(message);
            scoreCallback.handle(action, scoreData, this);
        } else if("RE_BEGIN_OK".equals(type)) {
            PushScoreRestartOk action = (PushScoreRestartOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("BEGIN_OK".equals(type)) {
            PushScoreBeginOk action = (PushScoreBeginOk) ActionParser.parse(message);
            scoreCallback.handle(scoreData, action, this);
        } else if("PUSH_MOMENT_OK".equals(type)) {
            PushMomentOk action = (PushMomentOk) ActionParser.parse(message);
            // Moment pushes go to the moment presenter together with the session data, not through
            // scoreCallback.
            momentHandler.handle(scoreData, action);
        }
    }

    @Override
    public final void setCurrentHole(final int hole) {
        scoreView.currentHole = hole;
    }

    @Override
    public final void showLoading() {
        // The showing checks make repeated show or hide calls harmless, and the null check covers
        // calls before onCreate created the dialog.
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 弹出记分表
    private void openScoreCard() {
        // Request code 1002 brings edits or an exit request back through onActivityResult.
        if(!cardOpened) {
            startActivityForResult(createScoreCardIntent(), 1002);
            cardOpened = true;
        }
    }

    // 已有记分但球员尚未分组时弹出球员分组对话框，返回是否弹出
    final boolean tryShowPlayerDialog() {
        boolean hasCount = false;
        ScoreData scoreData = this.scoreData;
        if(scoreData.holeScores != null) {
            int size = scoreData.holeScores.size();
            for(int i = 0; i < size; i++) {
                CourseScore scoreVO = scoreData.holeScores.get(i);
                if(scoreVO == null) continue;
                List<PlayerScore> holes = scoreVO.playerScores;
                if(holes == null) continue;
                int playerCount = holes.size();
                for(int j = 0; j < playerCount; j++) {
                    PlayerScore holeVO = holes.get(j);
                    if(holeVO != null && holeVO.score > 0) {
                        hasCount = true;
                        break;
                    }
                }
                if(hasCount) {
                    break;
                }
            }
        }
        if(hasCount) {
            boolean isUngrouped = false;
            if(ScoreTypeChecker.isTeamType(scoreData.scoreType)) {
                isUngrouped = true;
                for(PlayerVO player : scoreData.playerList) {
                    if(ScoreRules.isGroupA(player.getGroup()) || ScoreRules.isGroupB(player.getGroup())) {
                        isUngrouped = false;
                        break;
                    }
                }
            }
            if(isUngrouped) {
                // The title comes from the hole on the current pager page.
                int currentPos = holePager.getCurrentItem();
                String title = scoreData.holeScores.get(currentPos).getHoleName();

                // Returns true even when the dialog is already showing or null, so navigation
                // stays blocked until grouping is done.
                if(playerDialog != null && !playerDialog.isShowing()) {
                    PlayerGroupDialog dialog = playerDialog;
                    dialog.holeName = title;
                    if(dialog.holeNameView != null && !TextUtils.isEmpty(title)) {
                        dialog.holeNameView.setText(title);
                    }
                    playerDialog.show();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onEndWithAd(final ScoreData scoreData, String hint, final AdvertisementInfo info) {
        super.onEndWithAd(scoreData, hint, info);
        finish();
    }

    /**
     * The card screen receives the whole session under "Params" and sends edits back as
     * "new_score_data".
     */
    private Intent createScoreCardIntent() {
        Intent intent = new Intent(this, ScoreCardActivity.class);
        intent.putExtra("Params", scoreData);
        return intent;
    }

    /**
     * Registered in onCreate only when scoreData exists; it toggles the offline tip on each
     * connectivity broadcast.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            boolean isNetworkConnected = ToastUtil.isNetworkConnected(context);
            if(isNetworkConnected) {
                networkTipView.setVisibility(View.GONE);
            } else {
                networkTipView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001 && resultCode == 1000) { // 跳转到选择的球洞
            // A missing extra falls back to the first hole.
            int position = data.getIntExtra("selectPosition", 0);
            holePager.setCurrentItem(position);
        } else if(requestCode == 1002) {
            if(resultCode == 1000) { // 记分表修改
                ScoreData newData =
                    (ScoreData)data.getSerializableExtra("new_score_data");
                // Only the edited holeScores are taken from the card's copy, keyed by the
                // getHoleId() + getHoleType() expression, and merged into the current scoreData,
                // so players, title and other fields keep their values from this screen.
                Map scoreMap = new HashMap<>();
                for(CourseScore CourseScore : newData.holeScores) {
                    scoreMap.put(CourseScore.getHoleId() + CourseScore.getHoleType(), CourseScore);
                }
                this.scoreData.mergeHoleScores(scoreMap);
                // 记分表修改后，重新显示
                refreshScoreView();
                // Cleared after the refresh, so refreshScoreView above still skips the automatic
                // launch and a later refresh may open the card again.
                cardOpened = false;
            } else if(resultCode == 1001) { // 记分表要求退出
                finish();
            }
        } else if(requestCode == 1000 && resultCode == Activity.RESULT_OK) { // 显示拍照后上传的图片
            String photoUrl = data.getStringExtra("PhotoUrl");
            ImageLoader.display(photoUrl, photoView, R.drawable.default_score_record_photo);
            photoPopup.showAtLocation(findViewById(R.id.score_record_root), Gravity.CENTER, 0, 0);
            // Photos arriving in quick succession do not queue extra dismiss messages; the first
            // pending one still closes the popup one second after it was posted.
            if(!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();

        if(viewId == R.id.back) {
            onBackPressed();
        } else if(viewId == R.id.title_bar_right) {
            // Opens the base class's score menu for this session; the meaning of the false flag is
            // defined there.
            showScoreMenu(scoreData, false);
        } else if(viewId == R.id.score_hole_score_card) { // 记分表
            // 带动画
            ActivityOptionsCompat activityOptions
                = ActivityOptionsCompat.a(v
                , v.getWidth(), v.getHeight()
            );
            ActivityCompat.startActivityForResult(this, createScoreCardIntent(), 1002, activityOptions.toBundle());
            // Set here as well, so the automatic launch does not open a second card while this one
            // is open.
            cardOpened = true;
        } else if(viewId == R.id.score_hole_next) { // 下一个
            // The loop only checks whether any hole is unfinished and returns on the first; its
            // index is not used to pick the target. From a middle page it moves to the next page.
            // From the last page it asks findUnfinishedHole for a target and falls back to page 0
            // when that returns the current page. For example, on page 5 with any hole unfinished
            // it goes to page 6.
            if(tryShowPlayerDialog()) return;
            int tryCount = scoreData.holeScores.size();
            for(int i = 0; i < tryCount; i++) {
                // 还有未填写的球洞
                if(!scoreData.holeScores.get(i).finished) {
                    int nextHole;
                    // 最后一个球洞时跳到未填写的球洞
                    if(tryCount == holePager.getCurrentItem() + 1) {
                        nextHole
                            = scoreData.findUnfinishedHole(holePager.getCurrentItem());
                        // 找不到其他未填写球洞时回到第一个
                        if(nextHole == holePager.getCurrentItem()) {
                            nextHole = 0;
                        }
                    } else {
                        nextHole = holePager.getCurrentItem() + 1;
                    }
                    holePager.setCurrentItem(nextHole);
                    return;
                }
            }
            // 都填满了。弹出记分表
            holePager.setCurrentItem(0);
            openScoreCard();
        } else if(viewId == R.id.score_hole_previous) { // 上一个
            // Mirrors the next button: from a later page it moves back one. From page 0 it uses
            // findUnfinishedHole and falls back to the last page, tryCount - 1, when that returns
            // 0.
            if(tryShowPlayerDialog()) return;
            int tryCount = scoreData.holeScores.size();
            for(int i = 0; i < tryCount; i++) {
                if(!scoreData.holeScores.get(i).finished) {
                    int previousHole;
                    if(holePager.getCurrentItem() == 0) {
                        previousHole = scoreData.findUnfinishedHole(holePager.getCurrentItem());
                        // 找不到其他未填写球洞时跳到最后球洞
                        if(previousHole == holePager.getCurrentItem()) {
                            previousHole = tryCount - 1;
                        }
                    } else {
                        previousHole = holePager.getCurrentItem() - 1;
                    }
                    holePager.setCurrentItem(previousHole);
                    return;
                }
            }
            // 都填满了。弹出记分表
            holePager.setCurrentItem(0);
            openScoreCard();
        } else if(viewId == R.id.score_hole_video) { // 视频
            // Only users whose origin value is 1 may post videos, photos or shares; everyone else
            // gets a toast.
            if(UserSession.getUserInfo().getOrigin() == 1) {
                Intent intent = new Intent(this, MomentVideoActivity.class);
                // The current hole's id, type and name go with the session id so the video screen
                // can attach the moment to that hole.
                CourseScore holeScore = scoreData.holeScores.get(holePager.getCurrentItem());
                intent.putExtra("courseScoreId", scoreData.courseScoreId);
                intent.putExtra("holeId", holeScore.getHoleId());
                intent.putExtra("holeType", holeScore.getHoleType());
                intent.putExtra("holeName", holeScore.getHoleName());
                // 打开新界面
                ActivityOptionsCompat activityOptions
                    = ActivityOptionsCompat.a(v, v.getWidth(), v.getHeight());
                ActivityCompat.startActivity(this, intent, activityOptions.toBundle());
            } else {
                ToastUtil.show(this, R.string.hint_updown_moment_only_chatlink);
            }
        } else if(viewId == R.id.score_hole_photo) { // 相册
            if(UserSession.getUserInfo().getOrigin() == 1) {
                Intent intent = new Intent(this, MomentPhotoActivity.class);
                CourseScore holeScore = scoreData.holeScores.get(holePager.getCurrentItem());
                intent.putExtra("courseScoreId", scoreData.courseScoreId);
                intent.putExtra("holeId", holeScore.getHoleId());
                intent.putExtra("holeType", holeScore.getHoleType());
                intent.putExtra("holeName", holeScore.getHoleName());
                // 打开新界面
                ActivityOptionsCompat activityOptions
                    = ActivityOptionsCompat.a(v, v.getWidth(), v.getHeight());
                // Unlike video, the photo screen is opened for result 1000, so its "PhotoUrl" can
                // be previewed in the popup.
                ActivityCompat.startActivityForResult(this, intent, 1000, activityOptions.toBundle());
            } else {
                ToastUtil.show(this, R.string.hint_updown_moment_only_chatlink);
            }
        } else if(viewId == R.id.score_hole_share) { // 分享
            if(UserSession.getUserInfo().getOrigin() == 1) {
                ScoreShareInfo info = new ScoreShareInfo();
                info.courseScoreId = scoreData.courseScoreId;
                info.holeScore
                    = scoreData.holeScores.get(holePager.getCurrentItem());
                info.scoreType = scoreData.scoreType;
                info.title = scoreData.title;
                // Sharing reads teams at indexes 0 and 1, so it needs at least two teams or get
                // throws.
                info.firstTeam
                    = scoreData.teams.get(0);
                info.secondTeam
                    = scoreData.teams.get(1);
                info.users
                    = SimpleUserInfo.buildSimpleInfo(scoreData.players);
                ScoreShareHelper.share(this, info);
            } else {
                ToastUtil.show(this, R.string.hint_updown_moment_only_chatlink);
            }
        } else if(viewId == R.id.guide_change_hole_v2) { // 确定知晓新功能
            // 记录新功能引导已经显示过
            UserSession.getPreferences().putBoolean("guide_change_hole_v2", true);
            // 关闭提示
            findViewById(R.id.guide_change_hole_v2).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        currentInstance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_record);

        nettyClient = NettyClientProvider.getInstance(this).client;
        // Marks this screen as the current page in the session; onDestroy clears it.
        UserSession.setCurrentPage(20000);

        courseNameView = (TextView)findViewById(R.id.score_hole_course_name);
        holeInfoView = (TextView)findViewById(R.id.score_hole_info_txt);
        networkTipView = findViewById(R.id.score_tip);
        titleView = (TextView)findViewById(R.id.title);

        scoreView = new ScoreBoard((ScoreHorizontalView)findViewById(R.id.score_hole_hole_score));

        holePager = (HoleViewPager)findViewById(R.id.score_hole_view_pager);
        // A true result from tryShowPlayerDialog consumes the touch, so swipes cannot leave the
        // hole while grouping is pending.
        holePager.setOnInterceptTouch(new OnInterceptTouchListener() {
            @Override
            public final boolean onInterceptTouch() {
                return tryShowPlayerDialog();
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.title_bar_right).setOnClickListener(this);

        findViewById(R.id.score_hole_score_card).setOnClickListener(this);

        findViewById(R.id.score_hole_next).setOnClickListener(this);
        findViewById(R.id.score_hole_previous).setOnClickListener(this);

        findViewById(R.id.score_hole_video).setOnClickListener(this);
        findViewById(R.id.score_hole_photo).setOnClickListener(this);
        findViewById(R.id.score_hole_share).setOnClickListener(this);

        // 拍照后显示大图的弹窗
        int slotSize = ToastUtil.getScreenWidth(this) * 4 / 5;
        LinearLayout parentView = new LinearLayout(this);
        LinearLayout.LayoutParams parentViewParams = new LinearLayout.LayoutParams(slotSize, slotSize);
        parentView.setLayoutParams(parentViewParams);
        parentView.setGravity(Gravity.CENTER);
        parentView.setBackgroundResource(android.R.color.white);
        ViewGroup.LayoutParams imageViewParams
            = new ViewGroup.LayoutParams(slotSize - 30, slotSize - 30);
        photoView = new ImageView(this);
        photoView.setLayoutParams(imageViewParams);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parentView.addView(photoView);
        photoPopup = new PopupWindow(parentView);
        // Focusable plus outside touchable lets a tap outside close the popup early; on older
        // platform versions a non-null background is needed for that outside-touch dismissal.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // 这个BitmapDrawable貌似很重要
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setWidth(slotSize);
        photoPopup.setHeight(slotSize);
        photoPopup.setAnimationStyle(R.style.bottom_up_popup);

        groupDialog = new GroupConfirmDialog(this);
        loadingDialog = new LoadingDialog(this);
        // 获得数据库
        database
            = new HolePositionService(this);
        // The saved state wins over the intent, so a recreated screen keeps the session it had
        // instead of the one it was launched with.
        scoreData = savedInstanceState != null
            ? (ScoreData)savedInstanceState.getSerializable("Param")
            : (ScoreData)getIntent().getSerializableExtra("Param");
        if(scoreData != null) {
            // These thirteen registrations are undone one by one in onDestroy under the same null
            // check.
            nettyClient.addListener("SCORE", this);
            nettyClient.addListener("SCORE_OK", this);
            nettyClient.addListener("UPDATE_SCORE_OK", this);
            nettyClient.addListener("BEGIN_OK", this);
            nettyClient.addListener("RE_BEGIN", this);
            nettyClient.addListener("RE_BEGIN_OK", this);
            nettyClient.addListener("SINGLE_END_OK", this);
            nettyClient.addListener("DELETE_SCORE_OK", this);
            nettyClient.addListener("END", this);
            nettyClient.addListener("END_OK", this);
            nettyClient.addListener("PUSH_MOMENT_OK", this);
            nettyClient.addListener("UPDATE_GROUP", this);
            nettyClient.addListener("UPDATE_GROUP_OK", this);

            scoreCallback = new DefaultActionSender(this);
            momentHandler = new DefaultMomentPresenter();
            // The dialog reports group changes back through onPlayerGroupsUpdated via its listener
            // field.
            playerDialog
                = new PlayerGroupDialog(this, scoreData.userId);
            playerDialog.setPlayers(scoreData.playerList);
            playerDialog.courseScoreId = scoreData.courseScoreId;
            playerDialog.listener = this;
            ScorePlayer.prepare(scoreData.userId, scoreData.players);
            CourseScore.prepare(scoreData.userId, scoreData.holeScores);
            setTitleText(scoreData.title);
            setCourseNameText(scoreData.scoreType);
            scoreView.setPlayerCount(scoreData.players.size());
            scoreView.scoreType = scoreData.scoreType;
            scoreView.setTopPlayers(ScorePlayer.getFirstRow(scoreData.players));
            scoreView.setBottomPlayers(ScorePlayer.getSecondRow(scoreData.players));
            // The same binding steps as bindScoreData, except that rows go through setTopPlayers
            // and setBottomPlayers.
            scoreView.currentHoleScore = scoreData.holeScores.get(0);
            scoreView.currentHole = scoreData.currentHole;
            scoreView.refresh();
            pagerAdapter = new HolePagerAdapter(this, (byte) 0);
            holePager.setAdapter(pagerAdapter);
            pageListener = new HolePageChangeListener(this, (byte) 0);
            holePager.setOnPageChangeListener(pageListener);
            // 设置初始球洞信息
            updateHoleText(0);
            // 异步读取上次停留的球洞位置，防止数据库操作阻塞主线程
            AppExecutor.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    HolePositionService service = database;
                    int userId = scoreData.userId;
                    int courseScoreId = scoreData.courseScoreId;
                    HolePosition saved = service.dao.find(userId, courseScoreId);
                    // A -1 tells the handler nothing was stored, leaving the pager on the first
                    // hole; any stored value is posted as message 1 one second later.
                    int savedPosition = saved != null ? saved.position : -1;

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = savedPosition;
                    handler.sendMessageDelayed(msg, 1000);
                }
            });
            // Registered only with scoreData, matching the unregister in onDestroy, which is
            // guarded the same way.
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        }

        // The guide shows until the user taps it once, which stores the flag in onClick.
        boolean isGuideChangeHoleShownV2
            = UserSession.getPreferences().getBoolean("guide_change_hole_v2", false);
        if(!isGuideChangeHoleShownV2) { // 没有显示过，显示新功能引导
            findViewById(R.id.guide_change_hole_v2).setVisibility(View.VISIBLE);
            // 点击后消失
            findViewById(R.id.guide_change_hole_v2).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        if(currentInstance == this) {
            currentInstance = null;
        }
        // 异步保存当前球洞位置
        AppExecutor.executor.execute(new Runnable() {
            @Override
            public final void run() {
                if(scoreData == null) return;
                HolePositionService service = database;
                int userId = scoreData.userId;
                int courseScoreId = scoreData.courseScoreId;
                // The pager position is read on the executor thread after destroy has started, so
                // it is the last page shown.
                int currentItem = holePager.getCurrentItem();
                HolePosition saved = service.dao.find(userId, courseScoreId);
                if(saved != null) {
                    saved.position = currentItem;
                    HolePositionDao dao = service.dao;
                    if(saved != null) {
                        List<HolePosition> list = new ArrayList<>();
                        list.add(saved);
                        dao.update(list);
                    }
                } else {
                    HolePosition created = new HolePosition();
                    created.courseScoreId = courseScoreId;
                    created.userId = userId;
                    created.position = currentItem;
                    HolePositionDao dao = service.dao;
                    List<HolePosition> list = new ArrayList<>();
                    list.add(created);
                    dao.insert(list);
                }
            }
        });
        // Listener removal and receiver unregistering only happen when onCreate registered them,
        // that is when scoreData was non-null.
        if(scoreData != null) {
            nettyClient.removeListener("SCORE", this);
            nettyClient.removeListener("SCORE_OK", this);
            nettyClient.removeListener("UPDATE_SCORE_OK", this);
            nettyClient.removeListener("BEGIN_OK", this);
            nettyClient.removeListener("RE_BEGIN", this);
            nettyClient.removeListener("RE_BEGIN_OK", this);
            nettyClient.removeListener("SINGLE_END_OK", this);
            nettyClient.removeListener("DELETE_SCORE_OK", this);
            nettyClient.removeListener("END", this);
            nettyClient.removeListener("END_OK", this);
            nettyClient.removeListener("PUSH_MOMENT_OK", this);
            nettyClient.removeListener("UPDATE_GROUP", this);
            nettyClient.removeListener("UPDATE_GROUP_OK", this);
            unregisterReceiver(networkReceiver);
        }
        resetDialogs();
        UserSession.clearCurrentPage();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        scoreData =
            (ScoreData)savedInstanceState.getSerializable("Param");
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Param", scoreData);
    }
}
