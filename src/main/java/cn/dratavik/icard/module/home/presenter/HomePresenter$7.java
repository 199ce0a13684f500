package cn.dratavik.icard.module.home.presenter;

import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.JoinCourseScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

public final class HomePresenter$7 extends Handler {

	final HomePresenter presenter;
	
	final ScoresVO scores;
	
	final int playerId;
	
	public HomePresenter$7(HomePresenter presenter, ScoresVO scores, int playerId) {
		this.presenter = presenter;
		this.scores = scores;
		this.playerId = playerId;
	}
	
	@Override
	public void handleMessage(Message msg) {
		JoinCourseScoreRespVO resp = (JoinCourseScoreRespVO) msg.obj;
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
}
