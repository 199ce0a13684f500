package cn.dratavik.icard.module.home.presenter;

import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;

public final class HomePresenter$6 extends Handler {

	final HomePresenter presenter;
	
	final ScoresVO scores;
	
	final int playerId;
	
	public HomePresenter$6(HomePresenter presenter, ScoresVO scores, int playerId) {
		this.presenter = presenter;
		this.scores = scores;
		this.playerId = playerId;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1004) {
			ViewCourseScoreResultRespVO resp = (ViewCourseScoreResultRespVO) msg.obj;
			presenter.homeView.hideLoading();
			if (resp == null) {
				presenter.homeView.showMessage("");
			} else if (!resp.resultStatus()){
				presenter.homeView.showMessage(resp.getText());
			} else {
				scores.setPlayer_id(playerId);
				presenter.homeView.showCourseScore(resp, scores);
			}
		}
	}
	
}
