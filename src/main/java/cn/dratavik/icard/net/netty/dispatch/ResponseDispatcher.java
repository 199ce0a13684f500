/*
 * onMessage reads "action" with org.json and hands the text, unchanged, to every callback in that
 * action's RemoteCallbackList. Nothing in this class adds to the map.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.ISocketResponseCallback;
import cn.dratavik.icard.util.BroadcastSender;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
    ResponseDispatcher主要用于接收服务器发送的信息，并按action分发给已注册的回调
 */
public class ResponseDispatcher implements MessageListener{
    private static final String TAG = ResponseDispatcher.class.getSimpleName();
    public ConcurrentHashMap<String, RemoteCallbackList<ISocketResponseCallback>> callbacksByAction;
    private Context context;

    public ResponseDispatcher(Context context) {
        this.callbacksByAction = new ConcurrentHashMap();
        this.context = context.getApplicationContext();
    }

    @Override
    public final void onMessage(String responseBody) {
        try {
            String value = new JSONObject(responseBody).getString("action");

            // A message whose action has no list is dropped without notice.
            RemoteCallbackList callbacks = (RemoteCallbackList) this.callbacksByAction.get(value);
            if (callbacks != null) {
                // beginBroadcast takes a snapshot, so callbacks registered during delivery wait
                // for the next message, and finishBroadcast must close it before the next round.
                int j = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < j; ++i) {
                        ((ISocketResponseCallback) callbacks.getBroadcastItem(i)).onResponseReceived(responseBody);
                    }
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (RemoteException ex) {
            ex.printStackTrace();
            AppLogger.logError();
            Intent intent = new Intent();
            intent.setAction("Response");
            intent.putExtra("ResponseBody", responseBody);
            BroadcastSender.send(context, intent);
        }
    }
}
