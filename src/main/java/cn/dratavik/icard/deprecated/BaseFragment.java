/*
 * Deprecated fragment base. In onCreate it fetches the network API singleton and the app object.
 * On resume and pause it reports page start and end to Umeng, keyed by the runtime subclass's
 * simple name.
 */
package cn.dratavik.icard.deprecated;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.NetApi;

import com.umeng.analytics.MobclickAgent;

/**
 * 这个Fragment的作用：
 * 方便获取NetManager() 获取app
 */

@Deprecated
public abstract class BaseFragment extends Fragment {

	public NetApi netManager;
	public ICardApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		netManager = NetApi.getInstance();

		// The cast throws ClassCastException unless the application class is ICardApplication.
		app = (ICardApplication) getActivity().getApplication();
	}

	@Override
	public final void onResume() {
		super.onResume();
		//统计 友盟
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		//与上面的相对应
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
