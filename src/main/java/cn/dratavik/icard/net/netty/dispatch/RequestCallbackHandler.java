/*
 * Moves ResultCallback results onto the looper of the thread that created this object. onResult
 * packs the flag and body into a Bundle and posts it, and the handler unpacks them there and calls
 * the wrapped callback. Results from any thread therefore reach the wrapped callback one at a time
 * on that thread.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.net.netty.dispatch.ActionRouter.ResultCallback;

public final class RequestCallbackHandler implements ResultCallback{
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle localBundle = message.getData();
            boolean state = localBundle.getBoolean("requestState");
            String requestBody = localBundle.getString("requestBody");
            // With a null wrapped callback, delivered results are dropped silently.
            if (callback != null) {
                callback.onResult(state, requestBody);
            }
        }
    };
    ResultCallback callback;

    public RequestCallbackHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean result, String requestBody) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putBoolean("requestState", result);
        data.putString("requestBody", requestBody);
        message.setData(data);
        handler.sendMessage(message);
    }
}
