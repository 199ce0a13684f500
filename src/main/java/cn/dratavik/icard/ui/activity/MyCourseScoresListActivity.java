/*
 * Shows the signed-in user's course scores as a paged list with pull-to-refresh and load-more.
 * loadScores first posts a cached page 1 if there is one. It then fetches the requested page on a
 * background executor and posts either the page or a failure to the handler, which updates the
 * shared scores list on the main thread. The paging counters are shared by the refresh and
 * load-more listeners, the handler and the worker. Tapping a row fetches that score's detail and
 * opens its history, and a long press opens an options dialog that removes the row once a delete
 * succeeds.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.mvp.model.ScoreDetailParams;
import cn.dratavik.icard.mvp.presenter.LoaderCallback;
import cn.dratavik.icard.mvp.presenter.LoaderPresenter;
import cn.dratavik.icard.mvp.view.MomentMediaHolder;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ActivitiesCache;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.score.FindCourseScoresReqVO;
import cn.dratavik.icard.net.vo.score.FindCourseScoresRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.score.history.activity.ScoreHistoryActivity;
import cn.dratavik.icard.ui.adapter.ScoreClickListener;
import cn.dratavik.icard.ui.adapter.ScoresAdapter;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.dialog.ScoreOptionsDialog;
import cn.dratavik.icard.ui.dialog.ScoreOptionsListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程/成绩列表页
 */
public class MyCourseScoresListActivity extends BaseActivity implements View.OnClickListener
		,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	DataLoadRefreshListView scoresListView;          //成绩列表
	ScoresAdapter adapter;                           //列表适配器
	List<ScoresVO> scores = new ArrayList<ScoresVO>();
	private LoadingDialog loadingDialog;
	private ScoreOptionsDialog optionsDialog;
	/**
	 * Pages are counted from 1: currentPage is the page last requested and totalPage comes from
	 * the latest successful response, so load-more requests a page only while currentPage <
	 * totalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	
	/**
	 * Message what 1 carries a page of scores in obj and its page number in arg1, and what 2
	 * reports a failed request for page arg1. An empty what 1 with null obj skips the list update
	 * but still makes the two list-view calls.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1) {
				if(msg.obj != null) {
					List<ScoresVO> data = (List<ScoresVO>) msg.obj;
					if(data != null) {
						// Page 1 replaces the list whether it comes from the cache or the network,
						// so a cached page 1 followed by the fresh one shows no duplicates; any
						// later page is appended to the end.
						if(msg.arg1 ==1) {
							scores = data;
						} else {
							scores.addAll(data);
						}
						// The adapter's field is reassigned because a page-1 result replaces the
						// list reference rather than filling the old list.
						adapter.scores = scores;
						adapter.notifyDataSetChanged();
					}
				}
				scoresListView.b();
				scoresListView.a(currentPage < totalPage);
			} else if(msg.what == 2) {
				// A later page that failed is requested again on the next load-more.
				if(msg.arg1 > 1 && msg.arg1 == currentPage) {
					// Example: load-more moves currentPage from 2 to 3 and page 3 fails, so it
					// drops back to 2; a failure for an older page that no longer equals
					// currentPage leaves the counter alone.
					currentPage--;
				}
				scoresListView.b();	
				scoresListView.a(currentPage < totalPage);
				ToastUtil.show(MyCourseScoresListActivity.this, R.string.tip_data_error);
			}
		};
	};

	/**
	 * The dialog is created on first use and shown only if not already visible, so repeated calls
	 * do not open a second one.
	 */
	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * 加载课程成绩
	 * @param player_id
	 * @param page
	 */
	public final void loadScores(final int player_id,final int page) {
		// Without a signed-in user nothing is loaded, neither from the cache nor from the network.
		if(userSession.getCurrentUser() == null) {
			return;
		}
		//先尝试从缓存读取
		if(page == 1) {
			// The cache is keyed by user id and holds only a page-1 response; a non-empty cached
			// list is shown at once while the network request still runs.
			final FindCourseScoresRespVO  vo = ActivitiesCache.get(userSession.getCurrentUser().getUser_id());
			if(vo != null && vo.getCourseScores() != null && vo.getCourseScores().size() > 0) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = vo.getCourseScores();
				msg.arg1 = page;
				handler.sendMessage(msg);
			}
		}

		//第page页
		ThreadPools.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread; page and player_id are captured as finals, and
				// each outcome reaches the UI only through a handler message.
				FindCourseScoresReqVO reqVO = new FindCourseScoresReqVO(player_id, page);
				FindCourseScoresRespVO result = HttpRequester.post(ApiClient.buildUrl("score/findCourseScores.do"), JSON.toJSONString(reqVO), FindCourseScoresRespVO.class);
				// A null result or a failed status becomes a what 2 message carrying the page
				// number in arg1.
				if(result == null || !result.resultStatus()) {
					handler.sendMessage(handler.obtainMessage(2, page, 0));
				} else {
					// totalPage is written before the page is posted, so the handler compares
					// against the new page count.
					totalPage = result.getTotalPage();
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = result.getCourseScores();
					msg.arg1 = page;
					handler.sendMessage(msg);
					
					// Only page-1 responses are cached, matching the page-1 lookup at the top of
					// this method.
					if(page ==1 ) {
						ActivitiesCache.save(result, userSession.getCurrentUser().getUser_id());
					}
					
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// HomeActivity is started before the normal back handling finishes this page, so leaving
		// the list always opens the home screen.
		startActivity(new Intent(this, HomeActivity.class));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.tv_direct_login:
				//直接登录
				startActivity(new Intent(this, LoginActivity.class));
				// finish() takes this page off the back stack once the login or register page is
				// opened.
				finish();
				break;

			case R.id.tv_signup:
				//注册
				startActivity(new Intent(this, RegisterActivity.class));
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_score_list);
	
		scoresListView = (DataLoadRefreshListView) findViewById(R.id.lv_scores);
		adapter = new ScoresAdapter(this, scores, new ScoreClickListener() {
			
			@Override
			public void onScoreClick(ScoresVO vo) {
				// A tap on a score inside a row builds detail parameters from that row and passes
				// them to a LoaderPresenter that wraps a MomentMediaHolder anchored at the divider
				// line view.
				MomentMediaHolder holder = new MomentMediaHolder(MyCourseScoresListActivity.this, findViewById(R.id.divider_line), vo.getId(), 1);
				LoaderCallback callback = new LoaderPresenter(holder);
				ScoreDetailParams params = new ScoreDetailParams();
				params.user = userSession.getCurrentUser();
				params.name = vo.getName();
				params.id = vo.getId();
				params.scoreNo = vo.getScore_no();
				callback.load(getApplicationContext(), params);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		scoresListView.setAdapter(adapter);
		scoresListView.setOnItemLongClickListener(this);
		scoresListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// At the last page no request is sent; the empty what 1 message only resets the
				// list view's loading state.
				if(currentPage < totalPage) {
					currentPage++;
					loadScores(userSession.getCurrentUser().getPlayer_id() , currentPage);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});
		scoresListView.setOnItemClickListener(this);
		scoresListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts paging at page 1, whose result replaces the whole list.
				currentPage = 1;
				loadScores(userSession.getCurrentUser().getPlayer_id() , currentPage);
			}
		});
		
		// Origin 0 is the offline case: the list is hidden and a hint with login and register
		// links is shown in its place.
		if(userSession.getCurrentUser() != null && userSession.getCurrentUser().getOrigin() == 0) {
			//离线
			findViewById(R.id.offline_hint).setVisibility(View.VISIBLE);
			scoresListView.setVisibility(View.GONE);
			TextView tvLogin = (TextView) findViewById(R.id.tv_direct_login);
			TextView tvRegister = (TextView) findViewById(R.id.tv_signup);
			tvRegister.setOnClickListener(this);
			tvLogin.setOnClickListener(this);
		} else {
			scoresListView.setVisibility(View.VISIBLE);
			findViewById(R.id.offline_hint).setVisibility(View.GONE);
		}
		// Scores are still requested in the offline case, though the list stays hidden.
		if(userSession.getCurrentUser() != null) {
			currentPage = 1;
			loadScores(userSession.getCurrentUser().getPlayer_id(), currentPage);
		}
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed here so that neither outlives the activity's window.
		hideLoading();
		if (optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 成绩列表项单击查看历史
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Negative ids are rows outside the data. Positions count one leading row before the
			// data, so position 1 maps to scores index 0.
			if(id <0 || parent != scoresListView) {
				return;
			}
			showLoading();
			final ScoresVO score = scores.get(position - 1);
			int scoreId = score.getId();
			int playerId = userSession.getCurrentUser().getPlayer_id();
			// The result arrives on this handler as what 1004 with the response in obj.
			requestHelper.viewCourseScore(scoreId, playerId, new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// A success opens the history screen with the tapped score and the result. A
					// failed status shows the server's text and a null result shows the generic
					// error, and every 1004 message closes the loading dialog.
					if(msg.what == 1004) {
						ViewCourseScoreResultRespVO result = (ViewCourseScoreResultRespVO) msg.obj;
						if(result != null) {
							if(result.resultStatus()) {
								ScoreHistoryActivity.start(MyCourseScoresListActivity.this, score, result);
							} else {
								ToastUtil.show(MyCourseScoresListActivity.this, result.getText());
							}
						} else {
							ToastUtil.show(MyCourseScoresListActivity.this, R.string.tip_data_error);
						}
						hideLoading();
					}
				};
			});
	}

	/**
	 * 列表项长按删除
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Uses the same one-row offset as onItemClick and skips position 0 and negative ids; true
		// is returned in every case, so the long press is always consumed.
		if(parent == scoresListView && id >=0 && position > 0) {
			final int index = position -1;
			int scoreId = scores.get(index).getId();
			
			// The listener captures index, so a successful delete removes the row at that index
			// from the shared list and refreshes the adapter.
			ScoreOptionsListener listener = new ScoreOptionsListener() {
				
				@Override
				public void onStart() {
					showLoading();
				}
				
				@Override
				public void onError(String msg) {
					ToastUtil.show(MyCourseScoresListActivity.this, msg);
					hideLoading();
				}
				
				@Override
				public void onDeleteSuccess() {
					scores.remove(index);
					adapter.notifyDataSetChanged();
					hideLoading();
				}
			};
			
			// A single dialog is reused across long presses, and each press sets its target score
			// id and listener before showing it.
			if(optionsDialog == null) {
				optionsDialog = new ScoreOptionsDialog(this, userSession.getCurrentUser().getUser_id());
			} 
			optionsDialog.id  = scoreId;
			optionsDialog.listener = listener;
			if(!optionsDialog.isShowing()) {
				optionsDialog.show();
			}
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads from the first page, whose result replaces the list.
		currentPage = 1;
		loadScores(userSession.getCurrentUser().getPlayer_id(), currentPage);
	}

}
