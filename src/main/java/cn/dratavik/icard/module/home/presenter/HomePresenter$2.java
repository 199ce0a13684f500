package cn.dratavik.icard.module.home.presenter;

import android.os.AsyncTask;

import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;

public final class HomePresenter$2 extends AsyncTask {

	final HomePresenter presenter;
	
	final ActivitiesVO activities;
	
	public HomePresenter$2(HomePresenter presenter, ActivitiesVO activities) {
		this.presenter = presenter;
		this.activities = activities;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		NetApi.updateItem(activities.getId());
		return null;
	}

}
