/*
 * Home-screen presenter that runs network calls on the shared common thread pool and feeds the
 * results into a ScoreView. Most methods start an ApiTask, where doRequest runs in the background
 * and onSuccess, onFailure or onFallback update the view. updateItem uses a bare AsyncTask
 * instead, and two openScore branches use NetApi async calls that answer through a Handler. The
 * fields set in the constructor (view, NetApi singleton, context, preferences, unread DAO,
 * application) are shared by every callback. openScore shows the loading indicator first, then
 * hides it from whichever callback ends the request.
 */
package cn.dratavik.icard.module.home.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.dao.UnreadCountDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.home.view2.ScoreView;
import cn.dratavik.icard.module.score.activity.ProScoreActivity;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.home.GetIndexRespVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.JoinCourseProScoreRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * Holds the view and its collaborators so the anonymous tasks below can reach them after the
 * calling method has returned.
 */
public final class HomePresenter {

	public ScoreView homeView;
	
	public NetApi api;
	
	Context context;
	
	protected ICardApplication app;
	
	UnreadCountDao dao;
	
	IcardPreferences preferences;
	
	public HomePresenter(Context context, IcardPreferences preferences, ScoreView view) {
		homeView = view;
		api = NetApi.getInstance();
		this.context = context;
		this.preferences = preferences;
		// The cast requires the factory to return an UnreadCountDao for this key; any other type
		// throws ClassCastException while the presenter is being built.
		dao = (UnreadCountDao) DatabaseFactory.createDatabase(context, 1007);
		// Kept so loadIndex can look up the current user when it counts unread items.
		this.app = (ICardApplication) ICardApplication.getAppContext();
	}

	/**
	 * 获取活动列表: page 1 of item/findItems.do, cached for the user; a first item is shown
	 * while the view is visible, otherwise the view refreshes.
	 */
	public void loadActivities(final UserVO user) {
		// Captured so the anonymous task's callbacks can reach the presenter's fields; this is the
		// same object as HomePresenter.this.
		final HomePresenter presenter = this;
		new ApiTask(this.homeView) {

			@Override
			protected ResultRespVO doRequest() {
				// The response is returned even when it is null or reports a failed status. Only a
				// successful one is cached, and ApiTask decides which callback runs.
				FindItemsResp resp = NetApi.findItems(1);
				if (resp != null && resp.resultStatus()) {
					// user must be non-null, since its id keys the cached items.
					BrassieCache.saveItems(resp, user.getUser_id());
				}
				return resp;
			}

			@Override
			public void onSuccess(ResultRespVO result) {
				FindItemsResp resp = (FindItemsResp) result;
				// Only the first item is shown, and only while the view is visible. An empty list
				// or a hidden view falls through to refresh.
				if (resp.getItems().size() > 0 && presenter.homeView.isVisible())
					presenter.homeView.showActivities(resp.getItems().get(0));
				else
					presenter.homeView.refresh();
			}

		}.executeOnExecutor(ThreadPools.commonPool);
	}

	/**
	 * Marks an activity as seen: item/updateItem.do.
	 */
	public void updateItem(final ActivitiesVO activities) {
		// Runs in the background with no result handling and no UI callback.
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				NetApi.updateItem(activities.getId());
				return null;
			}

		}.executeOnExecutor(ThreadPools.commonPool);
	}

	/**
	 * 获取首页显示内容
	 */
	public void loadIndex() {
		new ApiTask(this.homeView) {

			@Override
			protected ResultRespVO doRequest() {
				// The body is an empty RequestVO serialized to JSON by fastjson.
				return HttpHelper.postJson(
						NetApi.buildUrl("user/getIndex.do"),
						JSON.toJSONString(new RequestVO()),
						GetIndexRespVO.class);
			}

			@Override
			public void onSuccess(ResultRespVO result) {
				GetIndexRespVO resp = (GetIndexRespVO) result;
				// The aesKey from the server overwrites the stored value on every successful index
				// load.
				preferences.put("aesKey", resp.getAesKey());
				// Any positive count adds just 1 to the stored unread count, not the count itself:
				// a notReadCount of 5 increments by 1. The step is skipped when no user is logged
				// in.
				if (resp.getNotReadCount() > 0 &&
				        HomePresenter.this.app.getCurrentUser() != null)
					dao.incrementUnread(HomePresenter.this.app.getCurrentUser().getPlayer_id(), 1);
				
				homeView.showIndex(resp);
			}
			
		}.executeOnExecutor(ThreadPools.commonPool);
	}

	/**
	 * Opens a score card of the list for the player: pro cards (score_type 2) open the pro
	 * history when finished, else are joined on the pro screen; other cards show their result
	 * when finished, else are joined and handed to the view as score parameters.
	 */
	public void openScore(final ScoresVO scores, final int playerId) {
		final HomePresenter presenter = this;
		// Every branch below hides this again from its own callbacks.
		homeView.showLoading();
		// score_type 2 selects the pro flow. In both flows, an end_time above 0 means the card is
		// finished and is opened read-only instead of joined.
		if (scores.getScore_type() == 2) {
			if (scores.getEnd_time() > 0) {
				new ApiTask(this.homeView) {

					@Override
					protected ResultRespVO doRequest() {
						return NetApi.viewCourseScorePro(scores.getId());
					}

					@Override
					public void onSuccess(ResultRespVO result) {
						ViewCourseScoreProRespVO resp = (ViewCourseScoreProRespVO) result;
						ScoreHistoryActivity.startProScoreActivity(presenter.context, scores.getId(), resp);
						// Loading is hidden after the history screen is started.
						presenter.homeView.hideLoading();
					}

					@Override
					public void onFailure(String message) {
						presenter.homeView.hideLoading();
						presenter.homeView.showMessage(message);
					}

				}.executeOnExecutor(ThreadPools.commonPool);
			} else {
				new ApiTask(this.homeView) {

					@Override
					protected ResultRespVO doRequest() {
						// Joins the pro card for playerId; onSuccess treats the result as a
						// JoinCourseProScoreRespVO.
						return NetApi.joinCourseScore(scores.getId(), playerId);
					}

					@Override
					public void onSuccess(ResultRespVO result) {
						JoinCourseProScoreRespVO resp = (JoinCourseProScoreRespVO) result;
						presenter.homeView.hideLoading();
						ProScoreActivity.start(presenter.context, ProScoreParams.buildParamsByServerBean(scores, resp));
					}

					@Override
					public void onFailure(String message) {
						presenter.homeView.hideLoading();
						presenter.homeView.showMessage(message);
					}

				}.executeOnExecutor(ThreadPools.commonPool);
			}
		} else if (scores.getEnd_time() > 0) {
			// A no-argument Handler binds to the calling thread's Looper, so openScore must be
			// called from a thread that has one, such as the main thread.
			api.asyncViewCourseScoreResult(scores.getId(), playerId, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only message code 1004 is handled; for it, loading is hidden before the
					// response is checked.
					if (msg.what == 1004) {
						ViewCourseScoreResultRespVO resp = (ViewCourseScoreResultRespVO) msg.obj;
						presenter.homeView.hideLoading();
						if (resp == null) {
							// A null response shows an empty message.
							presenter.homeView.showMessage("");
						} else if (!resp.resultStatus()){
							presenter.homeView.showMessage(resp.getText());
						} else {
							// The player id is set on the card before it goes to the view, so
							// showCourseScore sees whose result was fetched.
							scores.setPlayer_id(playerId);
							presenter.homeView.showCourseScore(resp, scores);
						}
					}
				}

			});
		} else {
			api.asyncJoinCourseScore(scores.getId(), new Handler() {

				@Override
				public void handleMessage(Message msg) {
					JoinCourseScoreRespVO resp = (JoinCourseScoreRespVO) msg.obj;
					// Success needs code 1000 and a non-null response; anything else shows an
					// empty message. Loading is hidden afterwards on every path.
					if (msg.what == 1000 && resp != null) {
						if (resp.resultStatus()) {
							ScoreParams scoreParams = new ScoreParams();
							scoreParams.setCreateTime(scores.getCreate_time());
							scoreParams.setConfig(scores.getConfig());
							scoreParams.setCourseName(scores.getName());
							scoreParams.setCourseScoreId(scores.getId());
							scoreParams.setScoreNo(scores.getScore_no());
							scoreParams.setPlayerId(playerId);
							scoreParams.setPlayerInfos(PlayerInfo.buildPlayerInfos(resp.getPlayers()));
							scoreParams.setPlayerVOs(PlayerVO.buildFromPlayerScoreBean(resp.getPlayers()));
							scoreParams.setHoleScoreInfos(HoleScoreInfo.buildHoleScoreInfos(resp.getHoles()));
							scoreParams.setHalfCourseNames(resp.getHalfCourseNames());
							scoreParams.setPkMode(scores.getType());
							scoreParams.setCourseVO(CourseVO.build(scores.getCourse_id(), scores.getName(), resp.getHalfCourses()));
							// Players whose status is "END" are recorded as quit players by id.
							// For example, with three players and one marked END, quitPlayers
							// receives that one id.
							for (PlayerScoreBean psb : resp.getPlayers()) {
								if ("END".equals(psb.getStatus())) {
									scoreParams.getQuitPlayers().add(psb.getPlayer_id());
								}
							}
							scoreParams.setMatchType(scores.getMatch_type());
							presenter.homeView.showScoreParams(scoreParams);
						} else {
							presenter.homeView.showMessage(resp.getText());
						}
					} else {
						presenter.homeView.showMessage("");
					}
					presenter.homeView.hideLoading();
				}
			});
		}
	}

	/**
	 * 获取首页广告
	 *
	 */
	public void loadIndexAd() {
		final HomePresenter presenter = this;
		new ApiTask(this.homeView) {

			@Override
			protected ResultRespVO doRequest() {
				return NetApi.getOpenAd("INDEX");
			}

			@Override
			public void onSuccess(ResultRespVO result) {
				GetOpenAdRespVO resp = (GetOpenAdRespVO) result;
				// A response without an ad stores an empty path, replacing any previously cached
				// one.
				String filePath = resp.getAd() != null ? resp.getAd().getFile_url() : "";
				presenter.preferences.put("index_ad_path", filePath);
				presenter.homeView.showTip(filePath);
			}

			@Override
			protected void onFallback() {
				// Falls back to the last stored ad path, or an empty string if none was ever
				// saved.
				String ad = presenter.preferences.get("index_ad_path", "");
				presenter.homeView.showTip(ad);
			}

		}.executeOnExecutor(ThreadPools.commonPool);
	}

}
