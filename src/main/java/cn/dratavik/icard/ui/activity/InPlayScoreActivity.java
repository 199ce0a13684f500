/*
 * Lists the current user's unfinished scorecards in a list with pull-to-refresh and load-more, and
 * opens a card by joining it on the server and handing a ScoreParam to ScoreActivity. Each page is
 * fetched on a background executor and sent to the main-thread handler as a what==1 message whose
 * arg1 is the page number. Page 1 replaces the list and later pages are appended. Page 1 is shown
 * from ActivitiesCache first and then refreshed from the server. The activity subscribes to the
 * shared Netty client's END and DELETE_SCORE messages in onCreate and unsubscribes in onDestroy,
 * and a successful end or delete reloads page 1.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.content.Intent;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ActivitiesCache;
import cn.dratavik.icard.util.course.CourseTypes;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.ScoreJoinTask;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreListRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.netty.connection.NettyClient;
import cn.dratavik.icard.netty.connection.NettyMessageListener;
import cn.dratavik.icard.netty.connection.NettyResultListener;
import cn.dratavik.icard.netty.action.ActionCodec;
import cn.dratavik.icard.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.netty.manager.NettyClientHolder;
import cn.dratavik.icard.ui.adapter.ScoreListAdapter;
import cn.dratavik.icard.ui.adapter.ScoreViewHolder;
import cn.dratavik.icard.ui.activity.score.ScoreActivity;
import cn.dratavik.icard.ui.model.score.ScoreParam;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.operator.ScoreDeleteCallback;
import cn.dratavik.icard.ui.operator.ScoreEndCallback;
import cn.dratavik.icard.ui.operator.ScoreOperator;
import cn.dratavik.icard.ui.operator.impl.ScoreOperatorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 未结束记录
 */
public class InPlayScoreActivity extends BaseActivity implements View.OnClickListener, NettyMessageListener,
		NettyResultListener {

	DataLoadRefreshListView listView;
	ScoreListAdapter adapter;

	List<ScoresVO> scores = new ArrayList<ScoresVO>();
	/**
	 * 1-based number of the last page requested; refresh, rejected joins and end/delete events
	 * reset it to 1.
	 */
	int currentPage = 1;
	/**
	 * Page count reported by the server or the cache; load-more stops once currentPage reaches it.
	 */
	int totalPages = 1;

	private NettyClient connection;

	LoadingDialog loadingDialog;
	ScoreOperator scoreOperator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_play_score);
		// The client comes from NettyClientHolder, so listeners added here stay registered on it
		// until onDestroy removes them.
		connection = NettyClientHolder.get(this).client;
		scoreOperator = new ScoreOperatorImpl(this);
		connection.addListener("END", this);
		connection.addListener("DELETE_SCORE", this);
		listView = (DataLoadRefreshListView) findViewById(R.id.score_list);
		listView.setOnItemLongClickListener(new ScoreItemLongClickListener(this));
		loadingDialog = new LoadingDialog(this);
		// With no current user, no adapter is set and no page is loaded.
		if(session.getCurrentUser() != null) {
			adapter = new ScoreListAdapter(this, scores, session.getCurrentUser().getPlayer_id());
			listView.setAdapter(adapter);
			loadScores(session.getCurrentUser().getUser_id(), currentPage);
		}

		findViewById(R.id.ib_back).setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row view's tag carries the ScoreViewHolder, and its score is the record that
				// was tapped.
				ScoreViewHolder holder = (ScoreViewHolder) arg1.getTag();
				if(holder != null && session.getCurrentUser() != null) {
					loadingDialog.show();
					final ScoresVO score = holder.score;
					ApiClient apiClient = InPlayScoreActivity.this.apiClient;
					int id = score.getId();
					// The Handler is created inside the click callback on the main thread, so the
					// join result is handled on the UI thread while the task runs on the
					// background executor.
					ScoreJoinTask task = new ScoreJoinTask(apiClient, id, new Handler() {

						@Override
						public void handleMessage(Message msg) {
							JoinCourseScoreRespVO resp = (JoinCourseScoreRespVO) msg.obj;
							// A reply counts only with what 1000 and a non-null body; anything
							// else shows request_fail.
							if (msg.what == 1000 && resp != null) {
								if (resp.resultStatus()) {
									// The screen parameters combine fields from the list record
									// with the players, holes and half courses returned by the
									// join.
									ScoreParam param = new ScoreParam();
									param.createTime = score.getCreate_time();
									param.courseId = score.getCourse_id();
									param.config = score.getConfig();
									param.name = score.getName();
									param.id = score.getId();
									param.scoreNo = score.getScore_no();

									param.playerId = session.getCurrentUser().getPlayer_id();
									param.playerBeans = ScoreBeanConverter.convert(resp.getPlayers());
									param.playerVos = PlayerVO.buildFromPlayerScoreBean(resp.getPlayers());

									param.setHoles(CourseHole.fromHoles(resp.getHoles()));
									param.halfCourseNames = resp.getHalfCourseNames();
									param.type = score.getType();
									param.courseVo = CourseVO.build(score.getCourse_id(),
											score.getName(), resp.getHalfCourses());

									// Players whose status is "END" are recorded so the score
									// screen knows who has already finished.
									for(PlayerScoreBean bean : resp.getPlayers()) {
										if (bean.getStatus().equals("END")) {
											param.endedPlayerIds.add(bean.getPlayer_id());
										}
									}

									// For half-course types, updatePlayers runs once for each
									// unfinished hole; with three unfinished holes it runs three
									// times.
									if (CourseTypes.isHalfCourse(param.type)) {
										int length = param.holes.size();
										for(int i = 0; i < length; i++) {
											if(!param.holes.get(i).finished) {
												param.updatePlayers(resp.getPlayers());
											}
										}
									}

									Intent intent = new Intent(InPlayScoreActivity.this, ScoreActivity.class);
									intent.putExtra("param", param);
									startActivity(intent);
								} else {
									// The server rejected the join, so its text is shown and page
									// 1 is reloaded.
									ToastUtil.show(InPlayScoreActivity.this, resp.getText());
									if(session.getCurrentUser() != null) {
										currentPage = 1;
										loadScores(session.getCurrentUser().getUser_id(), currentPage);
									}
								}
							} else {
								ToastUtil.show(InPlayScoreActivity.this, R.string.request_fail);
							}
							// The loading dialog is dismissed on every path, success or failure.
							loadingDialog.dismiss();
						}
					});
					ThreadPools.BackgroundExecutor.execute(task);
				}
			}
		});

		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// At page 2 of 3 this requests page 3. At page 3 of 3 an empty message only ends
				// the loading state and clears hasMore.
				if(currentPage < totalPages) {
					loadScores(session.getCurrentUser().getUser_id(), ++currentPage);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the handler replace the list instead of appending to
				// it.
				currentPage = 1;
				loadScores(session.getCurrentUser().getUser_id(), currentPage);
			}
		});

	}

	@Override
	protected void onDestroy() {
		connection.removeListener("END", this);
		connection.removeListener("DELETE_SCORE", this);
		super.onDestroy();
	}

	public void loadScores(final String userId, final int page) {
		// Show the cached first page right away, then refresh it from the server
		if (page == 1) {
			GetOngoingScoreListRespVO resp = ActivitiesCache.getCached(userId);
			if (resp != null) {
				// Taking totalPages from the cache lets load-more work before the network reply
				// arrives.
				totalPages = resp.getTotalPage();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = resp.getScoreList();
				msg.arg1 = page;
				// With arg1 = 1 the cached list replaces the current one, and the network result
				// later replaces it again.
				handler.sendMessage(msg);
			}
		}
		ThreadPools.BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				GetOngoingScoreListRespVO list = ApiClient.getOngoingScoreList(userId, page);
				if (list != null && list.resultStatus()) {
					totalPages = list.getTotalPage();
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = list.getScoreList();
					msg.arg1 = page;
					handler.sendMessage(msg);
					// Only a successful first page is cached, which is the only page read back at
					// 193.
					if (page == 1) {
						ActivitiesCache.save(userId, list);
					}
				} else {
					// If a later page fails, currentPage is stepped back on the main thread so the
					// next load-more retries that page. The equality check skips the rollback if a
					// refresh has already reset the counter.
					if (page > 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (currentPage == page) {
									currentPage = page - 1;
								}
							}
						});
					}
					// Sent with no obj, this only stops the loading indicator and updates hasMore.
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Loading completes for every what==1 message, including empty ones from failures
				// or the last page.
				listView.onLoadComplete();
				if (msg.obj != null) {
					List<ScoresVO> sds = (List<ScoresVO>) msg.obj;
					if (sds != null) {
						// Page 1 swaps in the received list object, so adapter.list is reassigned
						// to keep the adapter on the same list that later pages append to.
						if (msg.arg1 == 1) {
							scores = sds;
						} else {
							scores.addAll(sds);
						}
						adapter.list = scores;
						adapter.notifyDataSetChanged();
					}
				}
				// hasMore is recomputed after each delivery from the shared page counters.
				listView.setHasMore(currentPage < totalPages);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other view ids fall through.
		switch ((v.getId())) {
		case R.id.ib_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScoreMessage(String recieveMessage) {
		// The action type is read before decoding, and only END and DELETE_SCORE are acted on.
		String msgType = ActionCodec.getActionType(recieveMessage);
		if ("END".equals(msgType)) {
			ScoreEndResp resp = (ScoreEndResp) ActionCodec.decode(recieveMessage);
			// The end is handled by ScoreOperatorImpl. On success page 1 is reloaded so the ended
			// card drops out of the list.
			scoreOperator.endScore(resp, new ScoreEndCallback() {

				@Override
				public void onEndSuccess(int code, String text, Achievement achievement) {
					currentPage = 1;
					loadScores(session.getCurrentUser().getUser_id(), currentPage);
				}

				@Override
				public void onEndFailure(int code, String text) {
					ToastUtil.show(InPlayScoreActivity.this, text);
				}
			});
		} else if ("DELETE_SCORE".equals(msgType)) {
			ScoreDeleteResp resp = (ScoreDeleteResp) ActionCodec.decode(recieveMessage);
			// Deletion goes through the same operator, and on success page 1 is reloaded to remove
			// the deleted card.
			scoreOperator.deleteScore(resp, new ScoreDeleteCallback() {

				@Override
				public void onDeleteSuccess() {
					currentPage = 1;
					loadScores(session.getCurrentUser().getUser_id(), currentPage);
				}

				@Override
				public void onDeleteFailure(String text) {
					ToastUtil.show(InPlayScoreActivity.this, text);
				}
			});
		}
	}

	@Override
	public void onScoreFailure(boolean isSuccess, String recieveMessage) {
		// When a sent END or DELETE_SCORE action fails, a generic request failure toast is shown,
		// and other action types are ignored.
		if (!isSuccess) {
			String msgType = ActionCodec.getActionType(recieveMessage);
			if ("END".equals(msgType)) {
				ToastUtil.show(this, R.string.request_fail);
			} else if ("DELETE_SCORE".equals(msgType)) {
				ToastUtil.show(this, R.string.request_fail);
			}
		}
	}

}
