/*
 * Holds the state for reading logcat output: settings loaded from LogcatSettings in the
 * constructor, a line buffer, and a Handler that receives batches. flushTask hands the buffered
 * lines to the Handler as one Message and empties the buffer under the buffer's lock. stop clears
 * the running flag and shuts the scheduler down.
 */
package cn.dratavik.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

public final class LogcatCollector {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Logcat 配置
	 */
	LogcatConfig config = null;

	/**
	 * 过滤文本
	 */
	String filterText = null;

	/**
	 * Logcat过滤规则
	 */
	Pattern pattern = null;

	/**
	 * 是否正在运行
	 */
	boolean running = false;

	/**
	 * logcat日志
	 */
	BufferedReader reader = null;

	/**
	 * log内容
	 */
	ArrayList<String> buffer = new ArrayList<String>();

	/**
	 * Logcat callback
	 */
	LogcatCallback callback;

	/**
	 * Logcat 监听器
	 */
	LogcatListener listener;

	/**
	 * 是否使用过滤规则
	 */
	boolean useFilterPattern;

	/**
	 * 是否启用flushTask
	 */
	boolean enabled = true;

	/**
	 * 上次Flush到Handler的时间
	 */
	long lastFlushTime = -1;

	/**
	 * 接收日志内容的Handler
	 */
	Handler handler;

	/**
	 * 定时任务
	 */
	ScheduledExecutorService scheduler;

	Process logcatProcess;

	/**
	 * 将缓存的日志发送到Handler
	 */
	Runnable flushTask = new Runnable()
	{

		@Override
		public final void run()
		{
			if(enabled)
			{
				long curtime = System.currentTimeMillis();
				// lastFlushTime starts at -1, so the first run always passes the check; after that
				// a run passes only once at least one millisecond has elapsed.
				if(curtime >= lastFlushTime + 1)
				{
					lastFlushTime = curtime;
					// The size is read once without the lock to skip locking on an empty buffer,
					// then read again inside it because another thread may have emptied it in
					// between.
					if (buffer.size() > 0) {
						synchronized (buffer) {
							if (buffer.size() > 0) {
								Message msg = Message.obtain(handler, 0);
								// ArrayList.clone makes a shallow copy, so clearing the buffer
								// next leaves the message's list intact; the message has what set
								// to 0 and targets handler.
								msg.obj = buffer.clone();
								buffer.clear();
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		}
	};

	public LogcatCollector(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		LogcatSettings settings = new LogcatSettings(this.context);
		this.config = settings.getConfig();
		useFilterPattern = settings.getBoolean("filterPattern");
		filterText = settings.getString("filter", null);
		pattern = settings.getPattern();
		callback = settings.getCallback();
		listener = settings.getListener();
	}

	public final void stop()
	{
		running = false;
		// shutdown lets already queued tasks finish; the field is then nulled so a second stop
		// call skips this block.
		if(scheduler != null && !scheduler.isShutdown())
		{
			scheduler.shutdown();
			scheduler = null;
		}
	}
}
