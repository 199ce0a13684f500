/*
 * Deprecated activity base that hides the title bar, fetches the network API singleton and app
 * object, and attaches a memory-trim logger named after the runtime subclass. Resume and pause
 * send both page and session events to Umeng. Memory callbacks reach the logger before the
 * framework's own handling.
 */
package cn.dratavik.icard.deprecated;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.memory.MemoryTrimLogger;
import cn.dratavik.icard.net.NetApi;

import com.umeng.analytics.MobclickAgent;

@Deprecated
public class LegacyActivity extends Activity {

	public NetApi netManager;
	public ICardApplication app;
	protected MemoryTrimLogger pageMonitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content is set, so subclasses call setContentView only after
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
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( getClass().getSimpleName() );
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onTrimMemory(int level) {
		pageMonitor.handleTrimMemory(level);
		super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		pageMonitor.handleLowMemory();
		super.onLowMemory();
	}
	
}
