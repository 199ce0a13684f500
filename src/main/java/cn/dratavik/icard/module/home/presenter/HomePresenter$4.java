package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;

public final class HomePresenter$4 extends ApiTask {

	final HomePresenter presenter;
	
	final ScoresVO scores;
	
	public HomePresenter$4(HomePresenter presenter, IView view, ScoresVO scores) {
		super(view);
		this.presenter = presenter;
		this.scores = scores;
	}

	@Override
	protected ResultRespVO doRequest() {
		return NetApi.viewCourseScorePro(scores.getId());
	}
	
	@Override
	public void onSuccess(ResultRespVO result) {
		ViewCourseScoreProRespVO resp = (ViewCourseScoreProRespVO) result;
		ScoreHistoryActivity.startProScoreActivity(presenter.context, scores.getId(), resp);
		presenter.homeView.hideLoading();
	}
	
	@Override
	public void onFailure(String message) {
		presenter.homeView.hideLoading();
		presenter.homeView.showMessage(message);
	}
	
}
