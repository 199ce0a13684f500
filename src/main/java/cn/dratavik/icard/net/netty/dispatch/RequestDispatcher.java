/*
 * Sends JSON requests over the client's netty channel and keeps, per action name, a
 * RemoteCallbackList of ISocketRequestCallback listeners that hear about requests that could not
 * be sent. sendRequest registers the caller's callback under the request's action. It then either
 * writes the bytes and leaves the outcome to ChannelSendListener, or reports the failure at once
 * through broadcastResponse. A successful send only unregisters the callback, so callbacks learn
 * only of failures, and what they receive is the request body.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.icard.ISocketRequestCallback;
import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.util.BroadcastSender;

import com.alibaba.fastjson.JSON;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
    RequestDispatcher用于发送请求信息（Body），根据指定的动作（action）
    把一个请求回调注册给对应的回调集合
 */
public class RequestDispatcher implements ActionSender{
    private static final String TAG = RequestDispatcher.class.getSimpleName();
    /**
     * Filled lazily by sendRequest; a list created for an action is kept even after it empties.
     */
    public ConcurrentHashMap<String, RemoteCallbackList<ISocketRequestCallback>> callbacksByAction;
    private Context context;
    private Connector client;

    public RequestDispatcher(Context context, Connector client) {
        this.callbacksByAction = new ConcurrentHashMap<String, RemoteCallbackList<ISocketRequestCallback>>();
        this.context = context.getApplicationContext();
        this.client = client;
    }

    /**
     将未能发送的requestBody通知给集合中的所有回调，并移除本次请求的回调；
     通知失败时改为发送"Request"广播
     */
    private void broadcastResponse(String requestBody, RemoteCallbackList<ISocketRequestCallback> callbacks, ISocketRequestCallback callback) {
        try {
            int i = callbacks.beginBroadcast();
            try {
                for (int j = 0; j < i; ++j) {
                    callbacks.getBroadcastItem(j).onRequestResult(requestBody);
                }
            } finally {
                callbacks.finishBroadcast();
                if (callback != null) {
                    callbacks.unregister(callback);
                }
            }
            return;
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
            AppLogger.logLongMessage(TAG, ex.getMessage());
            Intent intent = new Intent();
            intent.setAction("Request");
            intent.putExtra("RequestBody", requestBody);
            BroadcastSender.send(context, intent);
        }
    }

    @Override
    public final void send(BaseActionReq req) {
        // Serializes the bean with fastjson and registers no callback.
        sendRequest(JSON.toJSONString(req), null);
    }

    public final void sendRequest(String requestJsonBody, ISocketRequestCallback callback){
        try {
            AppLogger.logLongMessage(TAG, "----requestJsonBody----: " + requestJsonBody);
            // A body without "action" throws here, before anything is registered or written, and
            // is only logged.
            String value = new JSONObject(requestJsonBody).getString("action");

            RemoteCallbackList<ISocketRequestCallback> callbacks = this.callbacksByAction.get(value);
            if (callbacks == null) {
                callbacks = new RemoteCallbackList<ISocketRequestCallback>();
                this.callbacksByAction.put(value, callbacks);
            }

            if (callback != null) {
                callbacks.register(callback);
            }

            Channel channel = this.client.getChannel();
            // If any check fails, the request is not kept for a later connection but reported as
            // failed at once.
            if ((channel != null) && (channel.isOpen()) && (channel.isActive()) && (channel.isRegistered())) {
                AppLogger.logLongMessage(TAG, "------channel info------: " + channel);
                // Writes Rc4Cipher.encryptBytes of the body's default-charset bytes; the result
                // arrives later in operationComplete on the channel's event loop.
                ChannelFuture listener = channel.writeAndFlush(Rc4Cipher.encryptBytes(requestJsonBody.getBytes()));
                listener.addListener(new ChannelSendListener(requestJsonBody, callbacks, callback));
            } else {
                broadcastResponse(requestJsonBody, callbacks, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.logError();
        }
    }

    private final class ChannelSendListener implements ChannelFutureListener {
        private String requestBody;
        private RemoteCallbackList<ISocketRequestCallback> callbacks;
        private ISocketRequestCallback callback;

        private ChannelSendListener(String requestBody, RemoteCallbackList<ISocketRequestCallback> callbacks, ISocketRequestCallback callback) {
            this.requestBody = requestBody;
            this.callbacks = callbacks;
            this.callback = callback;
        }

        @Override
        public final void operationComplete(ChannelFuture channelFuture) {
            if (channelFuture.isSuccess()) {
                AppLogger.logLongMessage(TAG, "---------------send request is success------------------");
                if (this.callback != null) {
                    this.callbacks.unregister(this.callback);
                }
            } else {
                AppLogger.logError();
                RequestDispatcher.this.broadcastResponse(this.requestBody, this.callbacks, this.callback);
            }
            channelFuture.removeListener(this);
        }
    }
}
