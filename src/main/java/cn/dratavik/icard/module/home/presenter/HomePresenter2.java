package cn.dratavik.icard.module.home.presenter;

import android.content.Context;
import android.os.AsyncTask;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.dao.UnreadCountDao;
import cn.dratavik.icard.module.home.view2.HomeView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.util.ThreadPools;

/**
 * Presenter for the home screen. Its view, application and recordDao are public because
 * UserInfoTask reads them.
 */
public final class HomePresenter2 {
	
	private Context context;
	public HomeView view;
	NetApi api;
	public ICardApplication application;
	public UnreadCountDao recordDao;
	
	public HomePresenter2(Context context, HomeView view, NetApi api, ICardApplication application, UnreadCountDao recordDao) {
		this.context = context;
		this.view = view;
		this.api = api;
		this.application = application;
		this.recordDao = recordDao;
	}

	/**
	 * Action 3 or 1 first clears that unread type for the current player in the local store. Then
	 * every action, including other values, is reported with updateNotice(action, 0).
	 */
	public final void submitAction(final int action) {
		new AsyncTask<Object, Void, ResultRespVO>() {
			
			@Override
			protected ResultRespVO doInBackground(Object... arg0) {
				// 先清除本地对应类型的未读数，再通知服务器
				if ( action == 3) {
					recordDao.clearUnread(application.getCurrentUser().getPlayer_id() ,3);
				} else if( action == 1) {
					recordDao.clearUnread(application.getCurrentUser().getPlayer_id() ,1);
				}
				return NetApi.updateNotice(action, 0);
			}
		}.executeOnExecutor(ThreadPools.commonPool);
	}
}
