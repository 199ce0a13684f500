/*
 * Lets the user pick a PK scoring mode for the players and course passed in the launching intent,
 * or start scoring straight away. Mode buttons open PKSettingActivity for a result and pass it a
 * module name; when that screen returns code 1000, the result is passed up and this screen closes.
 * The start button sends a BEGIN request over the shared Netty client and hands the request to a
 * ScoreBeginRequester, whose retry dialog can resend it. BEGIN responses reach onScoreBegin only
 * between onResume and onPause, because the listener is registered and unregistered there. A
 * successful response opens ScoreActivity and finishes this screen.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.request.ScoreBeginRequester;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.client.NettyMessageListener;
import cn.dratavik.icard.netty.client.NettyResultListener;
import cn.dratavik.icard.netty.action.ActionCodec;
import cn.dratavik.icard.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.netty.manager.NettyClientHolder;
import cn.dratavik.icard.ui.activity.score.ScoreActivity;
import cn.dratavik.icard.ui.model.score.ScoreParam;
import cn.dratavik.icard.ui.dialog.ConfirmCallback;
import cn.dratavik.icard.ui.dialog.ConfirmDialog;
import cn.dratavik.icard.ui.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.List;

/**
 * 选择PK模式Activity
 */
public class SelectPKModeActivity extends BaseActivity implements View.OnClickListener,
		NettyMessageListener, NettyResultListener {

	/**
	 * Players and course are read from the intent in onCreate and handed on unchanged to the
	 * settings, back and scoring screens.
	 */
	List<PlayerVO> playerList;
	CourseVO course;
	NettyClient nettyClient;
	private LoadingDialog loadingDialog;

	ScoreBeginRequester scoreBeginRequester;
	/**
	 * -1 means there is no earlier course score record; any other value is forwarded to the
	 * settings screen and into the start request.
	 */
	private int oldCourseScoreId = -1;

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Removes this activity as the BEGIN listener; called from onPause and onDestroy so responses
	 * stop arriving once the screen leaves the foreground.
	 */
	private void stopScoreListening() {
		nettyClient.unregister("BEGIN", this);
	}

	/**
	 * 接收开始记分的响应，成功则进入记分页面
	 */
	@Override
	public final void onScoreBegin(String msg) {
		// Only BEGIN messages are handled; any other action leaves the dialog and the requester
		// untouched.
		if ("BEGIN".equals(ActionCodec.getAction(msg))) {
			ScoreBeginResp resp = (ScoreBeginResp) ActionCodec.parse(msg);
			if (resp.isSuccess()) {
				// The scoring parameters come from three sources: the course and players held
				// here, the ids, holes and half courses from the response, and the current player
				// from the session.
				ScoreParam param = new ScoreParam();
				param.startTime = System.currentTimeMillis();
				param.courseId = course.getId();
				param.courseName = course.getName();
				param.courseScoreId = resp.getCourse_score_id();
				param.scoreNo = resp.getScore_no();
				param.playerId = userSession.getPlayer().getPlayer_id();
				param.course = CourseVO.build(course.getId(), course.getName(), resp.getHalfCourses());
				param.playerScores = ScoreBeanConverter.convert(PlayerScoreBean.buildListFromPlayerVO(playerList));
				param.players = playerList;
				// A second score list is built from playerList here for the hole scores, separate
				// from the converted list above.
				param.setHoleScores(CourseHole.build(resp.getHoles(), PlayerScoreBean.buildListFromPlayerVO(playerList)));
				param.halfCourseNames = resp.getHalfCourseNames();

				Intent intent = new Intent(this, ScoreActivity.class);
				intent.putExtra("param", param);

				View contentView = findViewById(R.id.pk_contentview);
				// Opens the scoring screen with a scale-up from the start button's bounds, then
				// finishes so that back does not return here.
				ActivityCompat.startActivity(this, intent,
						android.support.v4.app.ActivityOptionsCompat.makeScaleUpAnimation(contentView, 0, 0, contentView.getWidth(), contentView.getHeight()).toBundle());
				this.finish();
			} else {
				ToastUtil.show(this, resp.getText());
			}
			// This runs after both success and failure, so the requester stops and the loading
			// dialog closes once any BEGIN response arrives.
			scoreBeginRequester.cancel();
			hideLoading();
		}
	}

	/** 处理在请求的过程中发生的失败问题 **/
	@Override
	public final void onScoreFailed(boolean isTimeout, String reason) {
		// On a timeout the loading dialog is left showing; only other failures close it here.
		if (!isTimeout) {
			// 不是因为请求发送超时，则关闭弹出框
			this.hideLoading();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used for every PKSettingActivity launch below; when that screen
		// also returns 1000, its result and data are relayed to whoever started this activity and
		// this one closes.
		if (requestCode == 1000 && resultCode == 1000) {
			setResult(resultCode, data);
			finish();
		}
	};

	/* 带上玩家列表和球场信息，返回添加球员页面 */
	public void onBackPressed() {
		// Instead of the default back behaviour, this restarts the player screen with the current
		// list and course and the origin "pk_setting", then finishes.
		Intent mIntent = new Intent(this, AddPlayerForRadarActivity.class);
		mIntent.putExtra("playerList", (Serializable) playerList);
		mIntent.putExtra("course", course);
		mIntent.putExtra("origin", "pk_setting");
		startActivity(mIntent);
		this.finish();
	};

	/**
	 * 对各类PK模式点击做处理
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The title back button reuses onBackPressed, so it also returns to the player screen.
		if (viewId == R.id.title_back) {
			this.onBackPressed();
			return;
		} else if (viewId == R.id.pk_contentview) {
			if (ToastUtil.isNetworkAvailable((Context) this)) {
				showLoading();
				ScoreBeginReq action;
				// Falls back to -1 when the session holds no player.
				int player_id = userSession.getPlayer() != null ? userSession.getPlayer().getPlayer_id() : -1;
				// The overload that takes oldCourseScoreId is used only when a previous record id
				// came in with the intent.
				if (oldCourseScoreId == -1) {
					action = ScoreBeginReq.createScoreRecordReq(player_id, course, playerList, true);
				} else {
					action = ScoreBeginReq.createScoreRecordReq(player_id, course, playerList, true, oldCourseScoreId);
				}
				action.setUser_create_time(System.currentTimeMillis());

				// The request is sent first, then stored on the requester so the retry dialog's
				// callback can resend the same object.
				nettyClient.send(action, this);
				scoreBeginRequester.request = action;
				scoreBeginRequester.start();
			} else {
				ToastUtil.show(this, R.string.na);
			}
			return;
		} else {
			// 开始设置
			Intent mIntent = new Intent(this, PKSettingActivity.class);
			// Every other clicked view opens the settings screen; a view id not matched below just
			// gets no module extra.
			mIntent.putExtra("playerList", (Serializable) playerList);
			mIntent.putExtra("course", course);
			if (oldCourseScoreId != -1) {
				mIntent.putExtra("oldCourseScoreId", oldCourseScoreId);
			}

			if (viewId == R.id.pk_clubs) {
				mIntent.putExtra("module", "clubs");
			} else if (viewId == R.id.pk_hole) {
				mIntent.putExtra("module", "hole");
			} else if (viewId == R.id.pk_holeandclub) {
				mIntent.putExtra("module", "clubs_and_hole");
			} else if (viewId == R.id.pk_lasvegas) {
				mIntent.putExtra("module", "las_vegas");
			} else if (viewId == R.id.pk_best) {
				mIntent.putExtra("module", "bests");
			} else if (viewId == R.id.pk_landlords) {
				mIntent.putExtra("module", "landlords");
			} else if (viewId == R.id.pk_8421) {
				mIntent.putExtra("module", "8421");
			}

			// ActivityOptions needs API 16, so older devices start the screen without the
			// scale-up; both paths use request code 1000.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				startActivityForResult(mIntent, 1000);
			} else {
				ActivityOptions option = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
				startActivityForResult(mIntent, 1000, option.toBundle());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry playerList, because the loop below iterates it without a null
		// check.
		playerList = (List<PlayerVO>) this.getIntent().getSerializableExtra("playerList");
		course = (CourseVO) this.getIntent().getSerializableExtra("course");
		oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId", -1);
		setContentView(R.layout.pk_activity_setting);
		// 开始设置对应控件的点击动作
		findViewById(R.id.pk_clubs).setOnClickListener(this);
		findViewById(R.id.pk_hole).setOnClickListener(this);
		findViewById(R.id.pk_holeandclub).setOnClickListener(this);
		findViewById(R.id.pk_lasvegas).setOnClickListener(this);
		findViewById(R.id.pk_best).setOnClickListener(this);
		findViewById(R.id.pk_landlords).setOnClickListener(this);
		// 返回按钮
		findViewById(R.id.title_back).setOnClickListener(this);
		// 开始按钮
		findViewById(R.id.pk_contentview).setOnClickListener(this);
		// 8421
		findViewById(R.id.pk_8421).setOnClickListener(this);

		// Counts the players whose isRecord() is false. With 2, only clubs, hole and
		// clubs-and-hole stay visible. With 3, landlords also stays. With 4, everything except
		// landlords shows. Any other count hides nothing.
		int validPlayerSize = 0;
		for (PlayerVO p : playerList) {
			if (!p.isRecord())
				validPlayerSize++;
		}
		if (validPlayerSize == 2) {
			findViewById(R.id.pk_lasvegas).setVisibility(View.GONE);
			findViewById(R.id.pk_best).setVisibility(View.GONE);
			findViewById(R.id.pk_landlords).setVisibility(View.GONE);
			findViewById(R.id.pk_8421).setVisibility(View.GONE);
		} else if (validPlayerSize == 3) {
			findViewById(R.id.pk_lasvegas).setVisibility(View.GONE);
			findViewById(R.id.pk_best).setVisibility(View.GONE);
			findViewById(R.id.pk_8421).setVisibility(View.GONE);
		} else if (validPlayerSize == 4) {
			findViewById(R.id.pk_landlords).setVisibility(View.GONE);
		}

		loadingDialog = new LoadingDialog(this, 2131165280);
		// Cancelling the loading dialog, for example with back while a request is pending, closes
		// the whole screen.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Registering, unregistering and sending all go through this one shared client instance.
		nettyClient = NettyClientHolder.getInstance(this).client;

		scoreBeginRequester = new ScoreBeginRequester(nettyClient, this);
		scoreBeginRequester.loadingDialog = loadingDialog;
		scoreBeginRequester.retryDialog = new ConfirmDialog(SelectPKModeActivity.this, getString(R.string.failed_to_connect),
				new ConfirmCallback() {
					@Override
					public final void onConfirm() {
						// Resends the request last built in onClick instead of building a new one,
						// so its create time stays that of the first attempt.
						showLoading();
						nettyClient.send(scoreBeginRequester.request, SelectPKModeActivity.this);
						scoreBeginRequester.start();
					}
				});
	}

	@Override
	protected void onDestroy() {
		stopScoreListening();
		// Also cancels the requester, as onScoreBegin does after a response.
		scoreBeginRequester.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		stopScoreListening();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Because registration happens here and is undone in onPause, a BEGIN response that
		// arrives while another screen is on top is not delivered to this activity.
		nettyClient.register("BEGIN", this);
		super.onResume();
	}
}
