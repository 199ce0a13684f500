package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.util.BrassieCache;

public final class HomePresenter$1 extends ApiTask {

	final HomePresenter presenter;
	
	final UserVO user;
	
	public HomePresenter$1(HomePresenter presenter, IView view, UserVO user) {
		super(view);
		this.presenter = presenter;
		this.user = user;
	}

	@Override
	protected ResultRespVO doRequest() {
		FindItemsResp resp = NetApi.findItems(1);
		if (resp != null && resp.resultStatus()) {
            BrassieCache.saveItems(resp, user.getUser_id());
        }
		return resp;
	}
	
	@Override
	public void onSuccess(ResultRespVO result) {
		FindItemsResp resp = (FindItemsResp) result;
		if (resp.getItems().size() > 0 && presenter.homeView.isVisible())
			presenter.homeView.showActivities((ActivitiesVO) resp.getItems().get(0));
		else
			presenter.homeView.refresh();
	}

}
