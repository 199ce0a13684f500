/*
 * Deprecated FragmentActivity base with LegacyActivity's setup: no title bar, the network API
 * singleton, the app object and a memory-trim logger named after the runtime subclass. Unlike
 * LegacyActivity, it sends only session events to Umeng on resume and pause, with no page events.
 */
package cn.dratavik.icard.deprecated;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.memory.MemoryTrimLogger;
import cn.dratavik.icard.net.NetApi;

import com.umeng.analytics.MobclickAgent;

@Deprecated
public class LegacyFragmentActivity extends FragmentActivity {

	public NetApi netManager;
	public ICardApplication app;
	protected MemoryTrimLogger pageMonitor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which subclasses therefore call after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		netManager = NetApi.getInstance();
		app = (ICardApplication) getApplication();
		
		
		//内存监听
		pageMonitor = new MemoryTrimLogger(this, getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在当前进入onPause行为中，当前Activity被认为是进入了暂停状态
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onTrimMemory(int level) {
		// The logger sees each trim level before the framework handles it.
		pageMonitor.handleTrimMemory(level);
		super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		pageMonitor.handleLowMemory();
		super.onLowMemory();
	}
	
}
