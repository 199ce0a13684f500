/*
 * Contract for sending BaseActionReq requests, with success or a failure reason reported through
 * ResultCallback, and for registering per-action Callbacks that receive raw response text.
 */
package cn.dratavik.icard.net.netty.dispatch;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public interface ActionRouter {

    void register(String action, Callback callback);

    void sendRequest(BaseActionReq request, ResultCallback callback);

    void unregister(String action, Callback callback);

    interface ResultCallback {
        void onResult(boolean success, String failReason);
    }

    interface Callback {
        void onResponseReceived(String text);
    }
}
