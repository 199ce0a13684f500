/*
 * Decides when the netty client reconnects, driven by broadcasts. ConnectivityReceiver handles
 * three actions: it schedules message 2 on the handler with a delay, cancels pending messages, or
 * starts a reconnect at once. When message 2 is delivered, the handler gives a ReconnectTask to
 * ThreadPools.pushPool, which calls client.connect with requestBody. The receiver and the handler
 * share reconnectDelay and the handler's queue, and a pending message 2 is what marks a reconnect
 * as scheduled.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.util.ThreadPools;

import java.util.Random;

/*
    Android提供了连接状态广播，当网络发生改变时系统会发出相应的广播，程序
    可以通过注册BroadcastReceiver来接收广播
 */
public class ReconnectManager {
    public static final String TAG = ReconnectManager.class.getSimpleName();
    public Handler handler;
    public Context context;
    public BroadcastReceiver receiver;
    public String requestBody;
    Connector client;
    private Random random = new Random();
    /**
     * Seconds, multiplied by 1000 when the message is posted; it starts at 5, so the first offline
     * report without network waits 10 s.
     */
    private int reconnectDelay = 5;

    public ReconnectManager(Context context, Connector client){
        // The no-argument Handler delivers on the looper of the thread that builds the manager.
        // Message 1 is swallowed, 2 starts a reconnect, and any other goes to default handling.
        this.handler = new Handler(){
            @Override
            public final void handleMessage(Message message){
                if (message.what != 1) {
                    if (message.what == 2) {
                        AppLogger.logLongMessage(TAG, "-----reconnected--------");
                        ThreadPools.pushPool.execute(new ReconnectTask(ReconnectManager.this));
                    } else {
                        super.handleMessage(message);
                    }
                }
            }
        };
        this.context = context.getApplicationContext();
        this.client = client;
        this.receiver = new ConnectivityReceiver();
    }

    private final class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        /*
            重连策略
            1. 连接断开且网络可用时，随机等待0到9秒后重连
            2. 连接断开且网络不可用时，每次间隔增加5秒
            3. 网络恢复且有待执行的重连时，立即重连
            4. 超过90秒未读到任何消息时，断开并立即重连
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("nettyConnectivity".equals(action)) {
                if (intent.getBooleanExtra("connectState", false)) {
                    AppLogger.logLongMessage(TAG, "-----daemon online--------");
                    // Clears every pending message, which cancels a reconnect scheduled by an
                    // earlier offline report.
                    ReconnectManager.this.handler.removeCallbacksAndMessages(null);
                    AppLogger.logLongMessage(TAG, "-----clear daemon message queue!--------");
                } else {
                    AppLogger.logLongMessage(TAG, "-----daemon offline--------");
                    // Keeps at most one reconnect pending; offline reports that arrive while
                    // message 2 waits change neither the delay nor the timer.
                    if (!ReconnectManager.this.handler.hasMessages(2)) {
                        if (!AndroidUtils.isNetworkAvailable(ReconnectManager.this.context)) {
                            // Without network the wait grows by 5 s per report, for example 5 to
                            // 10 and then 15; nothing here caps it.
                            ReconnectManager.this.reconnectDelay += 5;
                        }else {
                            // With network the wait is a fresh 0 to 9 s, which discards earlier
                            // growth; a 0 posts with no delay.
                            ReconnectManager.this.reconnectDelay = ReconnectManager.this.random.nextInt(10);
                        }
                        ReconnectManager.this.handler.sendEmptyMessageDelayed(2, ReconnectManager.this.reconnectDelay * 1000);
                    }
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                if ((AndroidUtils.isNetworkAvailable(context)) &&
                        (ReconnectManager.this.handler.hasMessages(2))) {
                    // Resetting to 10 makes a later offline report without network wait 15 s.
                    ReconnectManager.this.reconnectDelay = 10;
                    ReconnectManager.this.handler.removeCallbacksAndMessages(null);
                    ReconnectManager.this.handler.sendEmptyMessage(2);
                }
            } else if ("nettyKeepAlive".equals(action)) {
                // This path bypasses the handler, so a message 2 already queued still fires later.
                if (System.currentTimeMillis() - ReconnectManager.this.client.getLastReadTime() > 90000L) {
                    ReconnectManager.this.client.disconnect();

                    AppLogger.logLongMessage(TAG, "-----reconnected--------");
                    ThreadPools.pushPool.execute(new ReconnectTask(ReconnectManager.this));
                }
            }
        }
    }
}
