package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.GetUserInfoRespVO;

/**
 * Fetches a user by userId. On success it replaces the user kept in the application and refreshes
 * the home view.
 */
public final class UserInfoTask extends ApiTask {
	final HomePresenter2 presenter;
	final String userId;
	
	public UserInfoTask(HomePresenter2 presenter, IView view, String userId) {
		super(view);
		this.presenter = presenter;
		this.userId = userId;
	}

    @Override
    protected final ResultRespVO doRequest() {
        return NetApi.getUserInfo(userId);
    }

    @Override
    public final void onSuccess(ResultRespVO result) {
    	GetUserInfoRespVO getUserInfoResp = (GetUserInfoRespVO)result;
       // A response with no user leaves both the stored user and the view unchanged.
       if (getUserInfoResp.getUser() != null) {
    	   UserVO user = getUserInfoResp.getUser();
    	   // 更新user缓存的时候，需要设置origin
			user.setOrigin(1);
			// The origin must be set before updateUser so the stored copy carries it.
			presenter.application.updateUser(user);
			presenter.view.refresh();
       }
   }
}
