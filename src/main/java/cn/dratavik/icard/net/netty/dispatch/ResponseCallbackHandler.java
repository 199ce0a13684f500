/*
 * Mirrors RequestCallbackHandler for responses: onResponseReceived puts the body into a Bundle
 * under "responseBody" and posts it. The handler then passes it to the wrapped Callback on the
 * looper of the thread that created this object, and a null wrapped callback drops it.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.net.netty.dispatch.ActionRouter.Callback;

public final class ResponseCallbackHandler implements Callback{
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            String responseBody = message.getData().getString("responseBody");
            if (callback != null) {
                callback.onResponseReceived(responseBody);
            }
        }
    };
    Callback callback;

    public ResponseCallbackHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponseReceived(String responseBody) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("responseBody", responseBody);
        message.setData(data);
        handler.sendMessage(message);
    }
}
