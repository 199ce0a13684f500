package cn.dratavik.icard.module.home.view2;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.home.GetIndexRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;

/**
 * Score page view. Besides the IView callbacks, it shows score parameters, activities, the index,
 * course scores, messages and a loading state.
 */
public interface ScoreView extends IView {
	
	public void showScoreParams(ScoreParams scoreParams);
	
	public void showActivities(ActivitiesVO activities);
	
	public void showIndex(GetIndexRespVO respVO);
	
	public void showCourseScore(ViewCourseScoreResultRespVO data, ScoresVO selectPlace);
	
	public void showMessage(String msg);
	
	public void showTip(String msg);
	
	public void refresh();
	
	public boolean isVisible();
	
	public void showLoading();
	
	public void hideLoading();
}
