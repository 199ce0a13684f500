/*
 * Runs a sticky Android service that wires a socket connector to its request and response
 * dispatchers. onCreate builds the collaborators in dependency order, registers broadcast
 * receivers and content observers, and schedules a repeating keep-alive alarm; onDestroy undoes
 * each of these. Clients bind to get serviceStub and call sendCommand to hand over the account id
 * and mode. sendCommand then starts a connection on a worker pool. getServiceBinder(1) returns the
 * socket binder, which sends requests through pushDispatcher and adds per-route response listeners
 * to topicRegistry's shared callbacksByAction map.
 */
package cn.dratavik.icard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.IServiceHelper;
import cn.dratavik.icard.ISocketHelper;
import cn.dratavik.icard.ISocketRequestCallback;
import cn.dratavik.icard.ISocketResponseCallback;
import cn.dratavik.icard.database.provider.contract.ScoreUris;
import cn.dratavik.icard.net.netty.dispatch.NettyConnector;
import cn.dratavik.icard.net.netty.dispatch.ReconnectManager;
import cn.dratavik.icard.net.netty.dispatch.RequestDispatcher;
import cn.dratavik.icard.net.netty.dispatch.ResponseDispatcher;
import cn.dratavik.icard.net.netty.dispatch.ScoreMessageHandler;
import cn.dratavik.icard.net.netty.score.ScoreSyncService;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.ThreadPools;

/**
 * 消息推送服务
 */
public class ICardPushService extends Service {
    private static final String TAG = ICardPushService.class.getSimpleName();
    /**
     * Holds the route-to-listener map that addResponseListener fills; the same instance is handed
     * to nettyClient in onCreate.
     */
    private ResponseDispatcher topicRegistry;
    private ReconnectManager connectivityReceiver;
    private RequestDispatcher pushDispatcher;
    private ScoreSyncService providerObserver;
    /** The keep-alive alarm's broadcast, set in onCreate and cancelled in onDestroy. */
    private PendingIntent keepAlive;
    private NettyConnector nettyClient;
    private ScoreMessageHandler nettyConfig;

    /**
     * Set only by sendCommand; until then it is null and pushMode is 0, so nothing is copied into
     * the collaborators before the first command.
     */
    private String accountId;
    private int pushMode;
    /**
     * Socket binder reached only through getServiceBinder(1), never returned directly from onBind.
     */
    private ISocketHelper.ISocketHelperStub binder = new ISocketHelper.ISocketHelperStub() {
        @Override
        public void sendRequest(String route, final ISocketRequestCallback c) {
            // Delegates as is; pushDispatcher exists because onCreate runs before any client can
            // bind.
            pushDispatcher.sendRequest(route, c);
        }

        @Override
        public void addResponseListener(String route, ISocketResponseCallback r) {
            // Binder calls can arrive on several threads at once, so the check-then-put runs under
            // the map's lock. Otherwise two first registrations for the same route could each
            // create a list, and the later put would silently drop the other's listener.
            synchronized (topicRegistry.callbacksByAction) {
                RemoteCallbackList<ISocketResponseCallback> list = topicRegistry.callbacksByAction.get(route);
                if (list == null) {
                    list = new RemoteCallbackList<>();
                    topicRegistry.callbacksByAction.put(route, list);
                }
                // RemoteCallbackList keys each entry by the callback's binder and drops it by
                // itself when the client process dies.
                list.register(r);
            }
        }

        @Override
        public void removeResponseListener(String route, ISocketResponseCallback r) {
            // An unknown route is ignored, and a list left empty stays in the map.
            RemoteCallbackList<ISocketResponseCallback> list = topicRegistry.callbacksByAction.get(route);
            if (list != null) {
                list.unregister(r);
            }
        }
    };

    private IServiceHelper.IServiceHelperStub serviceStub = new IServiceHelper.IServiceHelperStub() {

        @Override
        public IBinder getServiceBinder(int primaryType) {
            // Only type 1 yields the socket binder; any other value returns null, so callers must
            // check the result.
            return primaryType == 1 ? binder : null;
        }

        @Override
        public void sendCommand(String accountId, int RN, String token) {
            ICardPushService.this.accountId = accountId;
            ICardPushService.this.pushMode = RN;
            // The account id and mode are pushed into the reconnect manager, message handler and
            // score sync service before the connect is queued, so those fields are already set
            // when the connection attempt runs.
            connectivityReceiver.requestBody = ICardPushService.this.accountId;
            nettyConfig.userId = ICardPushService.this.pushMode;
            providerObserver.playerId = ICardPushService.this.pushMode;
            // hasUnsyncUri is watched by providerObserver.changeObserver, which is registered in
            // onCreate.
            providerObserver.context.getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);
            // The connect runs on pushPool so the binder call returns without waiting on the
            // network.
            ThreadPools.pushPool.execute(new Runnable() {
                @Override
                public void run() {
                    nettyClient.connect(ICardPushService.this.accountId);
                }
            });
            // Fires a second change on hasUnsyncUri through the service's own resolver; the
            // connect task queued above may not have started yet.
            getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives serviceStub.
        return serviceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: nettyClient takes topicRegistry and nettyConfig, and pushDispatcher and
        // connectivityReceiver both take nettyClient, so each must be built before its user.
        topicRegistry = new ResponseDispatcher(this);
        nettyConfig = new ScoreMessageHandler(this);
        nettyClient = new NettyConnector(this, topicRegistry, nettyConfig);
        pushDispatcher = new RequestDispatcher(this, nettyClient);
        connectivityReceiver = new ReconnectManager(this, nettyClient);
        // One receiver handles the system connectivity change and two app-defined actions, one of
        // which is the broadcast the keep-alive alarm sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("nettyKeepAlive");
        filter.addAction("nettyConnectivity");
        try {
            BroadcastSender.registerReceiver(connectivityReceiver.context, connectivityReceiver.receiver, filter);
        } catch (Exception e) {
            // A failed registration is only logged, and the service keeps running without this
            // receiver.
            AppLogger.error();
        }
        // 每分钟发送一次 nettyKeepAlive 广播
        AlarmManager alarmManager = (AlarmManager) connectivityReceiver.context.getSystemService(Context.ALARM_SERVICE);
        Intent keepAliveIntent = new Intent("nettyKeepAlive");
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent. Calling onCreate
        // again replaces the alarm instead of adding a second one. From Android 12 the
        // mutability flag is required.
        keepAlive = PendingIntent.getBroadcast(connectivityReceiver.context, 1, keepAliveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first trigger is now, then roughly every 60000 ms (one minute); RTC_WAKEUP wakes the
        // device, and the inexact timing lets the system shift or batch deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000L, keepAlive);
        // Built after pushDispatcher, which it takes, and before any bind, so sendCommand can
        // always set playerId.
        providerObserver = new ScoreSyncService(this, pushDispatcher);
        ContentResolver contentResolver = providerObserver.context.getContentResolver();
        // The same observer watches both URIs and their descendants; the single
        // unregisterContentObserver call in onDestroy removes it from both.
        contentResolver.registerContentObserver(ScoreUris.hasUnsyncUri, true, providerObserver.changeObserver);
        contentResolver.registerContentObserver(ScoreUris.holeScoreUri, true, providerObserver.changeObserver);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A second, separate receiver for connectivity changes, owned by providerObserver and
        // unregistered in onDestroy.
        BroadcastSender.registerReceiver(providerObserver.context, providerObserver.netReceiver, connectivityFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, redelivering a
        // null intent; the intent is not read here.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The base class returns false, so a later bind does not trigger onRebind.
        return super.onUnbind(intent);

    }

    @Override
    public void onDestroy() {
        // kill() unregisters every listener in each list and stops it from accepting new ones, so
        // remote clients are released before the service goes away.
        for (String route : topicRegistry.callbacksByAction.keySet()) {
            topicRegistry.callbacksByAction.get(route).kill();
        }
        // Request callbacks held by pushDispatcher are released the same way.
        for (String route : pushDispatcher.callbacksByAction.keySet()) {
            pushDispatcher.callbacksByAction.get(route).kill();
        }
        try {
            BroadcastSender.unregisterReceiver(connectivityReceiver.context, connectivityReceiver.receiver);
        } catch (Exception e) {
            AppLogger.error();
        }
        AlarmManager alarmManager = (AlarmManager) connectivityReceiver.context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm that matches the PendingIntent from onCreate; without this the alarm
        // keeps broadcasting after the service is gone.
        alarmManager.cancel(keepAlive);
        // A null token removes every pending callback and message on that handler.
        connectivityReceiver.handler.removeCallbacksAndMessages(null);
        providerObserver.context.getContentResolver().unregisterContentObserver(providerObserver.changeObserver);
        BroadcastSender.unregisterReceiver(providerObserver.context, providerObserver.netReceiver);
        super.onDestroy();
    }
}
