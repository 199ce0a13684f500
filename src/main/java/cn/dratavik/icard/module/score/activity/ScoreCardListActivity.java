/*
 * Shows the player's scorecards as a paged sticky-header list and sends each tapped card to the
 * matching review or live-scoring screen. An AllCourseScoresPresenter fills the adapter through
 * setScores and drives the footer through setFooterState. The scroll listener asks it for the next
 * page when the list comes to rest at its end. A tap picks one of four network requests from the
 * card's score type and whether it has an end time. A long press offers quick exit for a running
 * card or delete for a finished one. Quick exit goes over the push connection, and its END replies
 * come back through onResult and onResponseReceived while the activity is registered, from
 * onCreate until onDestroy.
 */
package cn.dratavik.icard.module.score.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.score.adapter.ScoreListAdapter;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.DeleteScoreDialog;
import cn.dratavik.icard.module.score.dialog.QuickExitDialog;
import cn.dratavik.icard.module.score.presenter.AllCourseScoresPresenter;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.module.score.view.FooterView;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.module.user.ui.TelephoneLoginActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.JoinCourseProScoreRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own click, item-click and long-click listener, as the FooterView the presenter
 * drives, and as the router callback for END actions.
 */
public class ScoreCardListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, FooterView,
		ActionRouter.ResultCallback, ActionRouter.Callback {
	private StickyListHeadersListView listView;
	/**
	 * Created in onCreate. The scroll listener reads and advances its paging fields (pageIndex,
	 * totalPages, searchKey) directly instead of going through a method.
	 */
	AllCourseScoresPresenter pager;
	TextView footerTextView;
	ProgressBar footerProgressBar;
	private ScoreListAdapter adapter;

	/**
	 * Built on the first delete long-press and then reused, so each later press overwrites its
	 * scoreId and listener with the newly pressed card.
	 */
	private DeleteScoreDialog scoreDialog;

	private ActionRouter nettyClient;
	/**
	 * Sends quick-exit END requests and interprets the END responses handed in from
	 * onResponseReceived.
	 */
	private ScoreActionCallback endScorePresenter;

	@Override
	public void onBackPressed() {
		// Opens the home screen before the default back handling finishes this activity, so
		// leaving this list by back or the back button goes to home.
		Intent it = new Intent(this, HomeActivity.class);
		startActivity(it);

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			onBackPressed();
			break;
		case R.id.tv_login:
			// Both sign-in links start their screen and finish this one, so it does not stay on
			// the back stack.
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.tv_register:
			Intent intent = new Intent(this, TelephoneLoginActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.bt_search:
			Intent searchIntent = new Intent(this,
					ScoreCardSearchActivity.class);
			startActivity(searchIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_card_list);

		listView = findViewById(R.id.score_list_view);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.score_list_footer, null);
		// setFooterState toggles these two footer views to show idle, loading or end-of-list.
		footerTextView = footerView.findViewById(R.id.tv_load);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_prbar);

		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging starts only when scrolling stops with the last position, the footer,
					// in view. For example, pageIndex 2 of totalPages 3 loads page 3 with the
					// current searchKey and shows LOADING. At 3 of 3 the footer switches to FULL
					// instead.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 加载下一页，已到最后一页时显示加载完毕
						AllCourseScoresPresenter presenter = pager;
						if (presenter.pageIndex < presenter.totalPages) {
							presenter.pageIndex++;
							presenter.loadPage(presenter.searchKey,
									presenter.pageIndex);
							presenter.view
									.setFooterState(FooterView.FooterState.LOADING);
							break;
						}
						presenter.view
								.setFooterState(FooterView.FooterState.FULL);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The adapter starts with no scores. A player id of 0 is passed when there is no player.
		adapter = new ScoreListAdapter(this, null,
				app.getPlayer() != null ? app.getPlayer().getPlayer_id() : 0);

		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		pager = new AllCourseScoresPresenter(this, app.getScoreFilter(), this);

		listView.setOnItemClickListener(this);

		// 未登入
		if (app.getCurrentUser().getOrigin() == 0) {
			findViewById(R.id.rl_no_login).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			TextView loginView = findViewById(R.id.tv_login);
			findViewById(R.id.tv_register).setOnClickListener(this);
			loginView.setOnClickListener(this);

		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_no_login).setVisibility(View.GONE);
		}
		// The first page is requested only when a player exists, so without one the list stays
		// empty.
		if (app.getPlayer() != null) {
			pager.refresh();
		}

		// The shared push connector's sender carries quick-exit END requests and their replies.
		nettyClient = PushConnector.getInstance(this).actionSender;
		endScorePresenter = new ScorePresenter(this);
		// END replies reach this activity through onResponseReceived and onResult until onDestroy
		// unregisters it.
		nettyClient.register("END", this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		// The open delete dialog is dismissed before the activity goes away so it does not outlive
		// its window. Unregistering stops END callbacks from reaching a destroyed activity.
		if (scoreDialog != null && scoreDialog.isShowing()) {
			scoreDialog.dismiss();
		}

		nettyClient.unregister("END", this);
		super.onDestroy();
	}

	@Override
	public void setScores(List<ScoresVO> list) {
		adapter.setScores(list);
	}

	@Override
	public void onResult(boolean successful, String action) {
		// Only a failed END action produces a toast. Results for other actions are ignored here.
		if (!successful && "END".equals(ActionParser.parseAction(action))) {
			AndroidUtils.showToast(this, R.string.action_fail);
		}
	}

	@Override
	public void onResponseReceived(String jsonStr) {
		final String action = ActionParser.parseAction(jsonStr);
		if ("END".equals(action)) {
			// Only END responses are parsed. When the end succeeds, the server message is toasted
			// if there is no achievement, and the list is refreshed if there is one.
			ScoreEndResp scoreEndResp = (ScoreEndResp) ActionParser
					.parseResponse(jsonStr);
			endScorePresenter.handleEndResp(scoreEndResp,
					new ScoreActionCallback.ScoreSuccessCallback() {
						@Override
						public void onSuccess(int remain, String message) {
							AndroidUtils.showToast(ScoreCardListActivity.this,
									message);
						}

						@Override
						public void onSuccessWithAchievement(int remain,
								String message, Achievement achievement) {
							pager.refresh();
						}
					});
		}
	}

	/**
	 * 事件处理 Called when an item in the AdapterView has been clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Rows with a negative id are ignored. The tapped view's tag holds the ScoresVO the
		// adapter bound to that row.
		if (id >= 0) {

			showLoading();
			final ScoresVO score = ((ScoreListAdapter.ItemViewHolder) view
					.getTag()).score;
			if (score != null) {
				// Score type 2 goes to the AsyncTask flow below, which calls NetApi and opens
				// ProScoreActivity. Other types use networkManager with Handler callbacks. In both
				// flows an end time above 0 means a finished card to review, and otherwise the
				// player rejoins the running card.
				if (score.getScore_type() != 2) {// 普通记分模式
					if (score.getEnd_time() > 0) {// 结束
						final int scoreId = score.getId();
						final int playerId = app.getPlayer().getPlayer_id();
						networkManager.asyncViewCourseScoreResult(scoreId,
								playerId, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										// Only a message whose what is 1004 is acted on. A null
										// result is treated as a connection failure and shows the
										// network error toast.
										if (msg.what == 1004) {
											ViewCourseScoreResultRespVO rst = (ViewCourseScoreResultRespVO) msg.obj;
											if (rst != null) {
												if (rst.resultStatus()) {
													// The current player's id is set on the score before
													// it goes to the history screen with the result.
													score.setPlayer_id(playerId);
													ScoreHistoryActivity
															.startScoreActivity(
																	ScoreCardListActivity.this,
																	score,
																	rst);
												} else {
													AndroidUtils
															.showToast(
																	ScoreCardListActivity.this,
																	rst.getText());
												}
											} else {
												AndroidUtils
														.showToast(
																ScoreCardListActivity.this,
																R.string.network_connect_fail);
											}

											hideLoading();

										}

									}
								});

					} else {// 进行中
						networkManager.asyncJoinCourseScore(
								score.getId(),
								new Handler() {
									@Override
									public void handleMessage(Message msg) {

										JoinCourseScoreRespVO rst = (JoinCourseScoreRespVO) msg.obj;
										// This branch needs both what 1000 and a result. A join
										// the server rejects refreshes the list instead of opening
										// scoring. A missing result or any other what shows the
										// failure toast.
										if (msg.what == 1000
												&& rst != null) {
											if (rst.resultStatus()) {
												// ScoreParams collects the card's settings, players,
												// holes, half-course names, mode and course data.
												// ScoreActivity receives it as the extra_param
												// extra.
												ScoreParams scoreParams = new ScoreParams();
												scoreParams.setCreateTime(score
														.getCreate_time());
												// 设置记分牌配置
												scoreParams.setConfig(score
														.getConfig());
												scoreParams
														.setCourseName(score
																.getName());
												scoreParams.setCourseScoreId(score
														.getId());
												scoreParams
														.setScoreNo(score
																.getScore_no());
												scoreParams.setPlayerId(app
														.getPlayer()
														.getPlayer_id());
												List<PlayerInfo> pis = PlayerInfo
														.buildPlayerInfos(rst
																.getPlayers());
												scoreParams
														.setPlayerInfos(pis);
												List<PlayerVO> pvos = PlayerVO
														.buildFromPlayerScoreBean(rst
																.getPlayers());
												scoreParams
														.setPlayerVOs(pvos);
												List<HoleScoreInfo> his = HoleScoreInfo
														.buildHoleScoreInfos(rst
																.getHoles());
												scoreParams
														.setHoleScoreInfos(his);
												// 半场球场名（总杆成绩，前半场和后半场）
												scoreParams
														.setHalfCourseNames(rst
																.getHalfCourseNames());
												scoreParams.setPkMode(score
														.getType());
												// 球场VO
												scoreParams
														.setCourseVO(CourseVO
																.build(score
																		.getCourse_id(),
																		score.getName(),
																		rst.getHalfCourses()));

												// Each returned player whose status equals END has
												// its id added to the quit-player list.
												for (PlayerScoreBean player : rst
														.getPlayers()) {
													if (player
															.getStatus()
															.equals("END")) {// 弃权
														scoreParams
																.getQuitPlayers()
																.add(player
																		.getPlayer_id());
													}
												}

												scoreParams
														.setMatchType(score
																.getMatch_type());// 设置比赛类型

												Intent it = new Intent(
														ScoreCardListActivity.this,
														ScoreActivity.class);
												it.putExtra(
														"extra_param",
														scoreParams);
												startActivity(it);
											} else {
												pager.refresh();
											}
										} else {
											AndroidUtils
													.showToast(
															ScoreCardListActivity.this,
															R.string.action_fail);
										}
										hideLoading();
									}
								});

					}
				} else {// 普通模式
					showLoading();
					if (score.getEnd_time() > 0) {// 结束
						// Runs on ThreadPools.commonPool rather than the default AsyncTask
						// executor. onPostExecute hides loading before it shows either the result
						// or the failure toast.
						new AsyncTask<Void, Void, ViewCourseScoreProRespVO>() {

							@Override
							protected ViewCourseScoreProRespVO doInBackground(
									Void... params) {
								return NetApi.viewCourseScorePro(score
										.getId());
							}

							@Override
							protected void onPostExecute(
									ViewCourseScoreProRespVO rst) {
								hideLoading();
								if (rst != null && rst.resultStatus()) {
									// The create time from the list row is copied onto the
									// response before it is passed to the pro history screen.
									rst.setCreateTime(score
											.getCreate_time());
									// 跳转到普通成绩回顾
									ScoreHistoryActivity
											.startProScoreActivity(
													ScoreCardListActivity.this,
													score.getId(), rst);
								} else {
									AndroidUtils.showToast(
											ScoreCardListActivity.this,
											R.string.action_fail);
								}
							}

						}.executeOnExecutor(ThreadPools.commonPool);

					} else {// 进行中
						new AsyncTask<Void, Void, JoinCourseProScoreRespVO>() {
							@Override
							protected JoinCourseProScoreRespVO doInBackground(
									Void... params) {
								// Joining sends both the card id and the current player's id. A
								// successful reply is turned into ProScoreParams together with the
								// list row.
								return NetApi.joinCourseScore(score.getId(),
										app.getPlayer().getPlayer_id());
							}

							@Override
							protected void onPostExecute(
									JoinCourseProScoreRespVO rst) {
								hideLoading();
								if (rst != null && rst.resultStatus()) {
									ProScoreActivity.start(
											ScoreCardListActivity.this,
											ProScoreParams
													.buildParamsByServerBean(
															score, rst));
								} else {
									AndroidUtils.showToast(
											ScoreCardListActivity.this,
											R.string.action_fail);
								}
							}
						}.executeOnExecutor(ThreadPools.commonPool);
					}
				}
			}

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// Running cards, those with an end time of 0 or below, offer quick exit. Finished cards
		// offer deletion.
		if (id >= 0 && pos >= 0) {
			final ScoresVO score = adapter.getScore(pos);
			if (score != null) {
				if (score.getEnd_time() <= 0) {
					new QuickExitDialog(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming builds an END request for this card and the current
							// player. The reply returns asynchronously through onResult and
							// onResponseReceived, not through this listener.
							ScoreEndReq scoreEndReq = new ScoreEndReq();
							scoreEndReq.setCourse_score_id(score.getId());
							scoreEndReq.setPlayer_id(app.getPlayer().getPlayer_id());

							endScorePresenter.sendEnd(scoreEndReq,
									ScoreCardListActivity.this);
						}
					}).show();

				} else {
					int scoreId = score.getId();
					DeleteScoreDialog.DeleteScoreListener listener = new DeleteScoreDialog.DeleteScoreListener() {

						@Override
						public void onDeleteStarted() {
							// The listener's callbacks pair showLoading with hideLoading on both
							// the failure and the success path.
							showLoading();
						}

						@Override
						public void onDeleteFailed(String errMessage) {
							AndroidUtils.showToast(ScoreCardListActivity.this,
									errMessage);
							hideLoading();
						}

						@Override
						public void onDeleteSucceeded() {
							// After a successful delete the list is refreshed so the removed card
							// no longer appears.
							pager.refresh();
							hideLoading();
						}
					};

					if (scoreDialog == null) {
						scoreDialog = new DeleteScoreDialog(this, app.getPlayer()
								.getUser_id());
					}
					scoreDialog.scoreId = scoreId;
					scoreDialog.listener = listener;

					// The dialog is shown only if it is not already showing. A second long press
					// while it is open just retargets the open dialog to the new card.
					if (!scoreDialog.isShowing()) {
						scoreDialog.show();
					}

				}
			}
		}
		// Returning true consumes the long press, so onItemClick is not also triggered for the
		// same touch.
		return true;
	}

	@Override
	public void setFooterState(int state) {
		// Any state other than IDLE, LOADING or FULL leaves the footer as it was.
		switch (state) {
		case FooterView.FooterState.IDLE:
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setText("");
			break;
		case FooterView.FooterState.LOADING:
			footerProgressBar.setVisibility(View.VISIBLE);
			footerTextView.setText(R.string.load_ing);
			break;

		case FooterView.FooterState.FULL:
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setText(R.string.load_full);
			break;
		}
	}
}
