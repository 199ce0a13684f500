/*
 * Activity opened from a push notification click that routes on the EXTRA_TYPE extra. Type 1 opens
 * the user's reward page in the in-app browser. Type 2 fetches the ongoing score record for
 * COURSE_SCORE_ID, then either views its result or joins it and opens live scoring. Any other
 * value closes the activity at once. The branches that navigate or report an error close the
 * screen with finish(), and one LoadingDialog covers each network step.
 */
package cn.dratavik.icard.xiaomi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.ThreadPools;

public class XMPushJumpActivity extends BaseActivity {
  /**
   * Created in onCreate and shared by the first request and both follow-up calls; onDestroy
   * dismisses it if it is still showing.
   */
  LoadingDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_xm_push_jump);
    progressDialog = new LoadingDialog(this);

    // An absent extra yields 0, which reaches the final else and just closes the activity.
    int type = getIntent().getIntExtra("EXTRA_TYPE", 0);
    // Read before branching so the anonymous ApiTask and handlers can capture it; 0 if the extra
    // is missing.
    final int finalCourseScoreId = getIntent().getIntExtra("COURSE_SCORE_ID", 0);
    if (type == 1) {
      // %1$s is the current user id and %2$s the current time in milliseconds, so user 42 gives
      // user_id=42&t=<millis>.
      String url = String.format(ShareUrls.buildShareUrl("live/my-reward.html?user_id=%1$s&t=%2$s"),
          app.getCurrentUser().getUser_id(), System.currentTimeMillis());
      SimpleBrowserActivity.startUrl(this, url);
      finish();
    } else if (type == 2) {
      final NetApi netApi = NetApi.getInstance();
      // Shown before the request starts; onFailure dismisses it, and onDestroy dismisses it if it
      // is still up.
      progressDialog.show();
      // doRequest runs getOngoingScore off the main thread on ThreadPools.commonPool, and
      // onSuccess or onFailure then handles the result.
      new ApiTask(this) {
        @Override protected final ResultRespVO doRequest() {
          return netApi.getOngoingScore(finalCourseScoreId);
        }

        @Override public final void onFailure(String message) {
          progressDialog.dismiss();
          // A null or empty server message falls back to the generic network_connect_fail text.
          AndroidUtils.showToast(XMPushJumpActivity.this, TextUtils.isEmpty(message) ? getString(R.string.network_connect_fail) : message);
          finish();
        }

        @Override public final void onSuccess(ResultRespVO resultRespVO) {
          // The cast relies on getOngoingScore answering with a GetOngoingScoreRespVO.
          final ScoresVO scoresVO = ((GetOngoingScoreRespVO) resultRespVO).getOngoingScore();
          if (scoresVO == null) {
            AndroidUtils.showToast(XMPushJumpActivity.this, getString(R.string.network_connect_fail));
            finish();
            return;
          }
          // An end time above 0 sends the record to the result view; 0 or less joins the round
          // instead.
          if (scoresVO.getEnd_time() > 0) {
            progressDialog.show();
            final int courseScoreId = scoresVO.getId();
            final int playerId = app.getCurrentUser().getPlayer_id();
            networkManager.asyncViewCourseScoreResult(courseScoreId, playerId, new Handler() {
              @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1004 is acted on, and the view result arrives in msg.obj.
                if (msg.what == 1004) {
                  ViewCourseScoreResultRespVO respVO = (ViewCourseScoreResultRespVO) msg.obj;
                  if (respVO != null) {
                    if (respVO.resultStatus()) {
                      // The current player's id is set on the record before it goes to the history
                      // screen along with the result.
                      scoresVO.setPlayer_id(playerId);
                      ScoreHistoryActivity.startScoreActivity(XMPushJumpActivity.this, scoresVO, respVO);
                    } else {
                      AndroidUtils.showToast(XMPushJumpActivity.this, respVO.getText());
                    }
                  } else {
                    AndroidUtils.showToast(XMPushJumpActivity.this, R.string.network_connect_fail);
                  }
                  progressDialog.dismiss();
                  finish();
                }
              }
            });
          } else {
            progressDialog.show();
            networkManager.asyncJoinCourseScore(scoresVO.getId(), new Handler() {
              @Override public void handleMessage(Message msg) {
                JoinCourseScoreRespVO respVO = (JoinCourseScoreRespVO) msg.obj;
                // Needs both code 1000 and a non-null response; anything else shows action_fail
                // and closes.
                if (msg.what == 1000 && respVO != null) {
                  progressDialog.dismiss();
                  if (respVO.resultStatus()) {
                    // Combines course metadata from the ongoing record with the players, holes and
                    // half courses returned by the join.
                    ScoreParams params = new ScoreParams();
                    params.setCreateTime(scoresVO.getCreate_time());
                    params.setConfig(scoresVO.getConfig());
                    params.setCourseName(scoresVO.getName());
                    params.setCourseScoreId(scoresVO.getId());
                    params.setScoreNo(scoresVO.getScore_no());
                    params.setPlayerId(app.getCurrentUser().getPlayer_id());
                    params.setPlayerInfos(PlayerInfo.buildPlayerInfos(respVO.getPlayers()));
                    params.setPlayerVOs(PlayerVO.buildFromPlayerScoreBean(respVO.getPlayers()));
                    params.setHoleScoreInfos(HoleScoreInfo.buildHoleScoreInfos(respVO.getHoles()));
                    params.setHalfCourseNames(respVO.getHalfCourseNames());
                    params.setPkMode(scoresVO.getType());
                    params.setCourseVO(CourseVO.build(scoresVO.getCourse_id(), scoresVO.getName(), respVO.getHalfCourses()));
                    // Players whose status is "END" are added to the quit list, so ScoreActivity
                    // starts knowing who has left.
                    for (PlayerScoreBean playerScoreBean : respVO.getPlayers()) {
                      if (playerScoreBean.getStatus().equals("END")) {
                        params.getQuitPlayers().add(playerScoreBean.getPlayer_id());
                      }
                    }
                    params.setMatchType(scoresVO.getMatch_type());
                    Intent intent = new Intent(XMPushJumpActivity.this, ScoreActivity.class);
                    // ScoreParams travels as an intent extra under "extra_param", so it must
                    // remain Parcelable or Serializable.
                    intent.putExtra("extra_param", params);
                    startActivity(intent);
                  } else {
                    AndroidUtils.showToast(XMPushJumpActivity.this, R.string.action_fail);
                  }
                  finish();
                } else {
                  AndroidUtils.showToast(XMPushJumpActivity.this, R.string.action_fail);
                  finish();
                }
              }
            });
          }
        }
      }.executeOnExecutor(ThreadPools.commonPool);
    } else {
      // Unknown or missing types have nothing to show.
      finish();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Guards against closing a dialog that was never shown or is already closed, for example when
    // the activity is destroyed while a request is pending.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }
}
