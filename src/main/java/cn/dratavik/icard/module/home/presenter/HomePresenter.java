package cn.dratavik.icard.module.home.presenter;

import android.content.Context;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.dao.UnreadCountDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.home.view2.ScoreView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.home.GetIndexRespVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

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
		dao = (UnreadCountDao) DatabaseFactory.createDatabase(context, 1007);
		this.app = (ICardApplication) ICardApplication.getAppContext();
	}

	/**
	 * 获取首页显示内容
	 */
	public void loadIndex() {
		new ApiTask(this.homeView) {

			@Override
			protected ResultRespVO doRequest() {
				return HttpHelper.postJson(
						NetApi.buildUrl("user/getIndex.do"),
						JSON.toJSONString(new RequestVO()),
						GetIndexRespVO.class);
			}

			@Override
			public void onSuccess(ResultRespVO result) {
				GetIndexRespVO resp = (GetIndexRespVO) result;
				preferences.put("aesKey", (Object) resp.getAesKey());
				if (resp.getNotReadCount() > 0 &&
				        HomePresenter.this.app.getCurrentUser() != null)
					dao.incrementUnread(HomePresenter.this.app.getCurrentUser().getPlayer_id(), 1);
				
				homeView.showIndex(resp);
			}
			
		}.executeOnExecutor(ThreadPools.commonPool);
	}

}
