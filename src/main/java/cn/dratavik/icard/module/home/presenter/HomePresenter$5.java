package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.score.activity.ProScoreActivity;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseProScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

public final class HomePresenter$5 extends ApiTask {

	final HomePresenter presenter;
	
	final ScoresVO scores;
	
	final int playerId;
	
	public HomePresenter$5(HomePresenter presenter, IView view, ScoresVO scores, int playerId) {
		super(view);
		this.presenter = presenter;
		this.scores = scores;
		this.playerId = playerId;
	}

	@Override
	protected ResultRespVO doRequest() {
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
	
}
