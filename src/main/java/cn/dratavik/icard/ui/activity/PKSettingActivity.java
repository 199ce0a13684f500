/*
 * Prepares a head-to-head match before scoring starts. It reads the players, course and game
 * module from the Intent, mounts the settings fragment for that game and sends a BEGIN request
 * over the socket client. The player marked as recorder is taken out of the list in onCreate and
 * added back just before the request is sent. A ScoreSession holds that request so a timeout
 * dialog can resend it, and onScoreBegin turns a successful reply into a ScoreActionBean for
 * ScoreActivity. The BEGIN listener registered in onCreate is removed in onDestroy.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dratavik.common.util.LanguageUtil;
import cn.dratavik.common.util.Utils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.deprecated.BaseFragmentActivity;
import cn.dratavik.icard.helper.session.ScoreSession;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.netty.action.ActionParser;
import cn.dratavik.icard.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.netty.client.ActionListener;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.client.SendCallback;
import cn.dratavik.icard.netty.manager.NettyManager;
import cn.dratavik.icard.share.UrlConfig;
import cn.dratavik.icard.ui.activity.score.ScoreActivity;
import cn.dratavik.icard.ui.bean.score.ScoreActionBean;
import cn.dratavik.icard.ui.dialog.ConfirmDialog;
import cn.dratavik.icard.ui.dialog.ConfirmListener;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.fragment.PK8421Fragment;
import cn.dratavik.icard.ui.fragment.PKBestsFragment;
import cn.dratavik.icard.ui.fragment.PKClubsAndHoleFragment;
import cn.dratavik.icard.ui.fragment.PKClubsFragment;
import cn.dratavik.icard.ui.fragment.PKHoleFragment;
import cn.dratavik.icard.ui.fragment.PKLandlordsFragment;
import cn.dratavik.icard.ui.fragment.PKLasVegasFragment;
import cn.dratavik.icard.ui.view.PKEditText;
import cn.dratavik.icard.ui.view.PKKeyboardView;

import java.util.List;

public class PKSettingActivity extends BaseFragmentActivity implements View.OnClickListener, ActionListener, SendCallback {
	private static final String TAG = PKSettingActivity.class.getSimpleName();
	/**
	 * Holds only the non-recorder players from onCreate until the pk_next tap adds the recorder
	 * back.
	 */
	public List<PlayerVO> playerList;
	public PKKeyboardView keyboardView;
	String ruleUrl;
	WebView webView;
	CourseVO course;
	/**
	 * The last player in the Intent list whose isRecord() is true, since the loop in onCreate
	 * overwrites it on each match.
	 */
	PlayerVO recordPlayer = null;
	String module;
	/**
	 * Stays NON_PK when the module extra is null or matches none of the known strings. It feeds
	 * the rule URL, the request type and the bean type.
	 */
	TypeEnum pkType = TypeEnum.NON_PK;
	/**
	 * Reset to 0 by resetPlayers, then copied into both the BEGIN request and the ScoreActionBean.
	 */
	public int config;
	View rulePanel;
	private FragmentManager fragmentManager;
	ProgressDialog progressDialog;
	private LoadingDialog loadingDialog;

	NettyClient scoreSender;
	ScoreSession scoreSession;

	/**
	 * 上次修改的成绩主键id
	 */
	private int oldCourseScoreId = -1;

	/**
	 * Nothing is posted to it here; onDestroy still clears its queue.
	 */
	private Handler handler = new Handler();

	/** 重置球员的分组和各项bar值，并清空配置 */
	private void resetPlayers() {
		for (PlayerVO playerVO : playerList) {
			playerVO.setGroup(null);
			playerVO.setTot_bar(0);
			playerVO.setThree_bar(0);
			playerVO.setFour_bar(0);
			playerVO.setFive_bar(0);
		}
		config = 0;
	}

	/** 隐藏加载Dialog */
	private void hideLoading() {
		// The isShowing guards make repeated calls harmless, for example hideLoading running from
		// both onScoreFailed and onScoreBegin.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public final void onScoreBegin(String data) {
		String action = ActionParser.getAction(data);
		if ("BEGIN".equals(action)) {
			ScoreBeginResp resp = (ScoreBeginResp) ActionParser.parse(data);
			if (resp != null && resp.isSuccess()) {

				int score_id = resp.getCourse_score_id();
				// A missing user gives player id 0 here, while the request in onClick uses -1 for
				// the same case.
				int playerId = this.userSession.getUser() == null ? 0 : this.userSession.getUser().getPlayer_id();
				ScoreActionBean scoreActionBean = new ScoreActionBean();
				scoreActionBean.start_time = System.currentTimeMillis();
				scoreActionBean.course_id = course.getId();
				scoreActionBean.course_name = course.getName();
				scoreActionBean.type = pkType.toString();
				scoreActionBean.config = config;
				scoreActionBean.course_score_id = score_id;
				scoreActionBean.score_no = resp.getScore_no();
				// Rebuilds the course from the reply's half courses rather than reusing the one
				// from the Intent.
				scoreActionBean.input_courses = CourseVO.build(course.getId(), course.getName(), resp.getHalfCourses());
				scoreActionBean.player_id = playerId;
				scoreActionBean.players = ScoreBeanConverter.convert(PlayerScoreBean.buildListFromPlayerVO(playerList));
				scoreActionBean.playerVOList = playerList;
				// Pairs the holes returned by the server with a freshly built player score list,
				// separate from the one converted for players.
				scoreActionBean.setCourseHoles(CourseHole.build(resp.getHoles(), PlayerScoreBean.buildListFromPlayerVO(playerList)));
				scoreActionBean.halfCourseNames = resp.getHalfCourseNames();

				// Result code 1000 is set before finish so the caller can tell that scoring
				// started.
				this.setResult(1000, null);
				Intent intent = new Intent(this, ScoreActivity.class);
				intent.putExtra("param", scoreActionBean);
				this.startActivity(intent);
				finish();
			} else {
				if (resp != null) {
					Utils.showToast(this, resp.getText());
				} else {
					Utils.showToast(this, R.string.not_connect);
				}
			}
			// Runs on both success and failure, so the session stops tracking the request once any
			// BEGIN reply arrives.
			scoreSession.reset();
			this.hideLoading();
		}
	}

	public final void setEditTextList(List<PKEditText> list) {
		this.keyboardView.setPkEditTextList(list);
	}

	@Override
	public final void onScoreFailed(boolean connected, String message) {
		// When still connected, the loading dialog is left up for the session to handle.
		if (!connected) {
			this.hideLoading();
		}
	}

	/**
	 * 返回键：规则界面显示时先关闭规则界面，否则退出当前界面
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_back) {
			if (rulePanel.getVisibility() == View.VISIBLE) {
				rulePanel.setVisibility(View.GONE);
				findViewById(R.id.pk_next).setVisibility(View.VISIBLE);
			} else {
				onBackPressed();
			}

		} else if (id == R.id.pk_container || id == R.id.pk_setting_layout) {
			keyboardView.hide();

		} else if (id == R.id.pk_next) {
			// Without a network only a toast is shown, and no request or session is started.
			if (Utils.isNetworkConnected(this)) {
				showLoading();
				int playerId = userSession.getUser() != null ? userSession.getUser().getPlayer_id() : -1;
				// The contains check stops repeated taps, including retries after a failure, from
				// adding the recorder twice.
				if (recordPlayer != null && !playerList.contains(recordPlayer)) {
					playerList.add(recordPlayer);
				}
				ScoreBeginReq req;
				if (oldCourseScoreId == -1) {
					req = ScoreBeginReq.createScoreRecordReq(playerId, course, playerList, true);
				} else {
					req = ScoreBeginReq.createScoreRecordReq(playerId, course, playerList, true, oldCourseScoreId);
				}
				req.setType(pkType.toString());
				req.setConfig(config);
				req.setUser_create_time(System.currentTimeMillis());

				scoreSender.send(req, this);
				// The request is stored so the timeout dialog's confirm handler can resend the
				// exact same object.
				scoreSession.request = req;
				scoreSession.start();
			} else {
				Utils.showToast(this, R.string.network_not_connect);
			}

		} else if (id == R.id.pk_rule) {
			if (rulePanel.getVisibility() == View.VISIBLE) {
				rulePanel.setVisibility(View.GONE);
				findViewById(R.id.pk_next).setVisibility(View.VISIBLE);
			} else {
				rulePanel.setVisibility(View.VISIBLE);
				findViewById(R.id.pk_next).setVisibility(View.INVISIBLE);
				webView.loadUrl(ruleUrl);
			}

		} else if (id == R.id.close_button) {
			rulePanel.setVisibility(View.GONE);
			findViewById(R.id.pk_next).setVisibility(View.VISIBLE);

		} else if (id == R.id.guide) {
			userSession.getSettings().put("guide_group", true);
			findViewById(R.id.guide).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The playerList and course extras are required, because resetPlayers iterates the list
		// and the rule URL and request read the course.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pk_setting);
		scoreSender = NettyManager.get(this).client;
		// Registers for BEGIN replies, which arrive in onScoreBegin.
		scoreSender.addListener("BEGIN", this);

		oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId", -1);

		progressDialog = new ProgressDialog(PKSettingActivity.this);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.network_connecting));

		keyboardView = (PKKeyboardView) this.findViewById(R.id.keyboard_view);
		this.loadingDialog = new LoadingDialog(this, R.string.loading);
		// Cancelling the loading dialog abandons the whole setup screen, not just the pending
		// request.
		this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				PKSettingActivity.this.finish();
			}
		});
		playerList = (List<PlayerVO>) this.getIntent().getSerializableExtra("playerList");
		course = (CourseVO) this.getIntent().getSerializableExtra("course");
		module = this.getIntent().getStringExtra("module");

		this.resetPlayers();
		for (PlayerVO playerVO : playerList) {
			if (playerVO.isRecord()) {
				recordPlayer = playerVO;
			}
		}
		if (recordPlayer != null) {
			// The recorder is removed after the reset, so it was also zeroed. The fragments then
			// see only the competing players.
			playerList.remove(recordPlayer);
		}
		rulePanel = findViewById(R.id.pk_rule_panel);

		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		this.findViewById(R.id.pk_next).setOnClickListener(this);
		this.findViewById(R.id.pk_container).setOnClickListener(this);
		this.findViewById(R.id.pk_setting_layout).setOnClickListener(this);
		this.findViewById(R.id.pk_rule).setOnClickListener(this);
		this.findViewById(R.id.close_button).setOnClickListener(this);

		BaseFragment fg = null;
		TextView pkModuleName = (TextView) findViewById(R.id.pk_module_name);

		this.fragmentManager = this.getSupportFragmentManager();
		// The module string picks the fragment, the title and pkType together. The rule URL below
		// depends on pkType, so it must be built after this block.
		if (this.module != null) {
			if (this.module.equals("clubs")) {
				fg = new PKClubsFragment();
				pkModuleName.setText(R.string.pk_clubs);
				pkType = TypeEnum.PK_TOT;

			} else if (this.module.equals("hole")) {
				fg = new PKHoleFragment();
				pkModuleName.setText(R.string.pk_hole);
				pkType = TypeEnum.PK_HOLE;

			} else if (this.module.equals("clubs_and_hole")) {
				fg = new PKClubsAndHoleFragment();
				pkModuleName.setText(R.string.pk_clubs_and_hole);
				pkType = TypeEnum.PK_TOT_HOLE;

			} else if (this.module.equals("las_vegas")) {
				fg = new PKLasVegasFragment();
				pkModuleName.setText(R.string.pk_las_vegas);
				pkType = TypeEnum.PK_LAS;

			} else if (this.module.equals("bests")) {
				fg = new PKBestsFragment();
				pkModuleName.setText(R.string.pk_bests);
				pkType = TypeEnum.PK_BEST;

			} else if (this.module.equals("landlords")) {
				fg = new PKLandlordsFragment();
				pkModuleName.setText(R.string.pk_landlords);
				pkType = TypeEnum.PK_LANDLORD;

			} else if (this.module.equals("8421")) {
				fg = new PK8421Fragment();
				pkModuleName.setText(R.string.pk_8421);
				pkType = TypeEnum.PK_MULTIPLE;

			}

			Bundle bundle = new Bundle();
			fg.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.pk_container, fg);
			transaction.commit();
		}
		this.webView = (WebView) this.findViewById(R.id.pk_rule_webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setBlockNetworkImage(false);
		this.webView.setWebChromeClient(new PKChromeClient(this));
		this.webView.getSettings().setSavePassword(false);

		// The template gets the game type as %1$s and the language as %2$s. For example, a hole
		// module yields type=PK_HOLE followed by the current language code.
		this.ruleUrl = UrlConfig.getUrl("rule.html?type=%1$s&lang=%2$s");
		// init runs before getLanguage so the language is read from this context.
		LanguageUtil.init(this);
		this.ruleUrl = String.format(this.ruleUrl, new Object[] { this.pkType.toString(), LanguageUtil.getLanguage() });

		this.scoreSession = new ScoreSession(this.scoreSender, this);
		this.scoreSession.loadingDialog = this.loadingDialog;
		// On confirm, the loading dialog is shown again, the stored request is resent and tracking
		// restarts.
		this.scoreSession.timeoutDialog = new ConfirmDialog(this, getString(R.string.err_io_time_out), new ConfirmListener() {

			@Override
			public void onConfirm() {
				PKSettingActivity.this.showLoading();
				PKSettingActivity.this.scoreSender.send(PKSettingActivity.this.scoreSession.request, PKSettingActivity.this);
				PKSettingActivity.this.scoreSession.start();
			}
		});

		// The guide overlay appears until it is tapped once, which stores guide_group=true in the
		// settings.
		if (!userSession.getSettings().get("guide_group", false)) {
			findViewById(R.id.guide).setVisibility(View.VISIBLE);
			findViewById(R.id.guide).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the client from delivering BEGIN replies to a destroyed activity.
		this.scoreSender.removeListener("BEGIN", this);
		this.scoreSession.reset();
		this.handler.removeCallbacksAndMessages(null);
		if (this.webView != null) {
			this.webView.destroy();
		}
		super.onDestroy();
	}
}
