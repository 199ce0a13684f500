/*
 * Process-wide client that binds to ICardPushService and exposes it through ActionSender for
 * sending JSON requests and subscribing to pushed actions. connect starts and binds the service.
 * onServiceConnected then fetches the socket helper, replays every stored subscription and
 * registers the user, client type and push registration id. Subscriptions live in a local map so
 * they survive rebinding, and a death recipient plus a handler loop rebind after the remote
 * process dies. A broadcast receiver records the push registration id and reports it to the server
 * over HTTP.
 */
package cn.dratavik.icard.net.netty.connection;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.IServiceHelper;
import cn.dratavik.icard.ISocketHelper;
import cn.dratavik.icard.ISocketRequestCallback;
import cn.dratavik.icard.ISocketResponseCallback;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.netty.dispatch.RequestCallbackHandler;
import cn.dratavik.icard.net.netty.dispatch.ResponseCallbackHandler;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.notice.UpPushRegisterReqVO;
import cn.dratavik.icard.service.ICardPushService;
import cn.dratavik.icard.util.AppContextHolder;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushConnector {
    /**
     * One background thread, so sends from ActionSender run one at a time in the order they were
     * queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String TAG = PushConnector.class.getSimpleName();
    private static PushConnector instance;
    private Context appContext;
    private int clientType;
    long startTime;
    /**
     * Socket helper taken from the bound service. It is null whenever the service is unbound, and
     * ActionSender checks it before each remote call.
     */
    ISocketHelper callbackService;
    public ActionSender actionSender;
    /**
     * Latest push registration id from the broadcast. It reaches the service only on the next
     * registerClient call.
     */
    private String registerId;
    private String userId;

    private BroadcastReceiver miRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Stored even when no user is logged in, so a later connect or rebind still passes it
            // to the service.
            registerId = intent.getStringExtra("miRegisterInfo");

            AppLogger.logLongMessage(TAG, "registerId: " + registerId);

            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The HTTP upload runs off the main thread and is skipped when the current
                    // user has no id.
                    if (!TextUtils.isEmpty(AppContextHolder.getUser().getUser_id())) {
                        NetApi.getInstance();
                        String id = registerId;
                        UpPushRegisterReqVO reqVO = new UpPushRegisterReqVO();
                        reqVO.setRegistration_id(id);
                        reqVO.setPush_type("XIAOMI");
                        HttpHelper.postJson(NetApi.buildUrl("user/updateUserRegistration.do"),
                                JSON.toJSONString(reqVO), ResultRespVO.class);
                    }
                }
            });
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Clears the pending retry message posted by the death recipient, which ends the
            // reconnect loop once the service is bound.
            handler.removeCallbacksAndMessages(null);

            try {
                // Links the death recipient so that loss of the remote process clears both
                // references and starts the retry loop.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            String tag = TAG;
            new StringBuilder("onServiceConnected: spend:").append(System.currentTimeMillis() - startTime);
            AppLogger.debug();

            PushConnector.this.service = IServiceHelper.IServiceHelperStub.asInterface(service);
            try {
                // Binder number 1 is used as the socket helper. A RemoteException here is only
                // logged, and the replay below is skipped when no helper is set.
                callbackService = ISocketHelper.ISocketHelperStub.asInterface(PushConnector.this.service.getServiceBinder(1));
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
            // Re-attach every listener registered while the service was not bound
            if (callbackService != null && subscriptions.size() > 0) {
                for (String action : subscriptions.keySet()) {
                    HashMap<ActionRouter.Callback, ISocketResponseCallback> callbackMap = subscriptions.get(action);
                    for (Iterator<ActionRouter.Callback> it = callbackMap.keySet().iterator(); it.hasNext(); ) {
                        ActionRouter.Callback callback = it.next();
                        try {
                            callbackService.addResponseListener(action, callbackMap.get(callback));
                            AppLogger.debug();
                        } catch (RemoteException e3) {
                            e3.printStackTrace();
                            // A listener that fails to attach is dropped from the map, so it is
                            // not retried on the next rebind.
                            it.remove();
                        }
                    }
                }
            }
            // Runs after the replay, so listeners are attached before the service is told which
            // user and client this is.
            registerClient();
            AppLogger.logLongMessage(TAG, "--------------onServiceConnected-------------------");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.logLongMessage(TAG, "--------------onServiceDisconnected-------------------");
            // Clearing both references makes connect below start and bind the service again
            // instead of only re-registering.
            service = null;
            callbackService = null;
            connect(userId, clientType);
        }
    };
    private IServiceHelper service = null;
    /**
     * Maps each action name to its callbacks and their remote stubs. It is kept across rebinds so
     * onServiceConnected can re-attach every listener.
     */
    private ConcurrentHashMap<String, HashMap<ActionRouter.Callback, ISocketResponseCallback>> subscriptions;
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            String str = TAG;
            AppLogger.warn();
            PushConnector.this.service = null;
            PushConnector.this.callbackService = null;
            // Binder death is reported on a binder thread, so the reconnect is posted to the
            // handler.
            PushConnector.this.handler.sendEmptyMessage(1);
        }
    };
    // Retries the connection every 5 seconds until the service is bound again
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled. Each run calls connect and schedules the next
            // run, and only onServiceConnected clearing the queue stops the loop.
            if (msg.what == 1) {
                PushConnector.this.connect(PushConnector.this.userId, PushConnector.this.clientType);
                PushConnector.this.handler.sendEmptyMessageDelayed(1, 5000);
                return;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers the receiver for the lifetime of the single instance and keeps only the
     * application context, not the caller's.
     */
    private PushConnector(Context context) {
        this.actionSender = new ActionSender();
        this.subscriptions = new ConcurrentHashMap<>();
        this.appContext = context.getApplicationContext();
        BroadcastSender.registerReceiver(this.appContext, this.miRegisterReceiver, new IntentFilter("miRegister"));
    }

    /**
     * Creates the instance on the first call under a class lock, and later calls ignore their
     * context. The first call needs a thread with a Looper, because the handler field uses the
     * no-argument Handler constructor.
     */
    public static PushConnector getInstance(Context context) {
        synchronized (PushConnector.class) {
            if (instance == null) {
                instance = new PushConnector(context);
            }
        }
        return instance;
    }

    /**
     * ActionRouter backed by the bound service. Because its constructor is private, it is reached
     * only through the actionSender field.
     */
    public final class ActionSender implements ActionRouter {
        private ActionSender() {
        }

        @Override // cn.dratavik.icard.net.netty.dispatch.ActionRouter
        public final void register(String action, ActionRouter.Callback callback) {
            // Each registration gets its own stub, which forwards remote JSON to a
            // ResponseCallbackHandler wrapping the caller's callback.
            final ResponseCallbackHandler handler = new ResponseCallbackHandler(callback);
            ISocketResponseCallback iSocketResponseCallback = new ISocketResponseCallback.ISocketResponseCallbackStub() {
                @Override // cn.dratavik.icard.ISocketResponseCallback
                public final void onResponseReceived(String jsonData) {
                    handler.onResponseReceived(jsonData);
                }
            };
            HashMap<ActionRouter.Callback, ISocketResponseCallback> map = PushConnector.this.subscriptions.get(action);
            if (map == null) {
                map = new HashMap<>();
                PushConnector.this.subscriptions.put(action, map);
            }
            // Stored before the remote call, so a listener registered while unbound is attached
            // later by onServiceConnected. Registering the same callback for the same action again
            // replaces the stored stub.
            map.put(callback, iSocketResponseCallback);
            if (PushConnector.this.callbackService != null) {
                try {
                    PushConnector.this.callbackService.addResponseListener(action, iSocketResponseCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On failure the entry is removed locally so it is not replayed on the next
                    // bind.
                    PushConnector.this.subscriptions.get(action).remove(callback);
                }
            }
        }

        @Override // cn.dratavik.icard.net.netty.dispatch.ActionRouter
        public final void unregister(String action, ActionRouter.Callback callback) {
            // The remote removal is skipped while unbound.
            HashMap<ActionRouter.Callback, ISocketResponseCallback> map = PushConnector.this.subscriptions.get(action);
            if (map != null) {
                ISocketResponseCallback iSocketResponseCallback = map.remove(callback);
                ISocketHelper socketHelper = PushConnector.this.callbackService;
                if (iSocketResponseCallback != null && socketHelper != null) {
                    try {
                        socketHelper.removeResponseListener(action, iSocketResponseCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override // cn.dratavik.icard.net.netty.dispatch.ActionRouter
        public final void sendRequest(BaseActionReq req, ActionRouter.ResultCallback callback) {
            // Serialized first so the same JSON can be handed back to the caller when sending
            // fails.
            final String jsonData = JSON.toJSONString(req);
            // Read once into a local, so the task keeps using this helper even if the field is
            // cleared by a disconnect.
            final ISocketHelper socketHelper = PushConnector.this.callbackService;
            if (socketHelper != null) {
                final RequestCallbackHandler handler = new RequestCallbackHandler(callback);
                final ResultCallback actionCallback = callback;
                // The service's reply arrives later through this stub, not through the task's
                // result.
                final ISocketRequestCallback requestCallback = new ISocketRequestCallback.ISocketRequestCallbackStub() {
                    @Override // cn.dratavik.icard.ISocketRequestCallback
                    public final void onRequestResult(String content) {
                        handler.onResult(false, content);
                    }
                };
                new AsyncTask<Void, Void, Boolean>() {
                    @Override // android.os.AsyncTask
                    protected final Boolean doInBackground(Void[] voidArr) {
                        return doSend();
                    }

                    @Override // android.os.AsyncTask
                    protected final void onPostExecute(Boolean bool) {
                        Boolean send = bool;
                        if (!send) {
                            // Runs on the main thread. When the binder call threw, the caller gets
                            // false and the request JSON it sent.
                            actionCallback.onResult(false, jsonData);
                        } else {
                            super.onPostExecute(send);
                        }
                    }

                    private Boolean doSend() {
                        try {
                            socketHelper.sendRequest(jsonData, requestCallback);
                            return true;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }.executeOnExecutor(executor, new Void[0]);
                return;
            }
            // Without a bound helper, the caller is told at once on the calling thread, with false
            // and the request JSON.
            callback.onResult(false, jsonData);
        }

    }

    /**
     * Needs service to be non-null, and both callers reach it only after service has been set.
     */
    private void registerClient() {
        try {
            this.service.sendCommand(this.userId, this.clientType, this.registerId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves userId and clientType first, because the reconnect paths call connect again with these
     * stored values.
     */
    public final void connect(String userId, int clientType) {
        this.userId = userId;
        this.clientType = clientType;
        if (this.service == null) {
            this.startTime = System.currentTimeMillis();
            Intent serviceIntent = new Intent(this.appContext, ICardPushService.class);
            // Starting as well as binding keeps the service running when this client unbinds.
            // Registration then happens in onServiceConnected.
            this.appContext.startService(serviceIntent);
            this.appContext.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // Already bound, so this only resends the user, client type and registration id to the
        // service.
        registerClient();
    }

}
