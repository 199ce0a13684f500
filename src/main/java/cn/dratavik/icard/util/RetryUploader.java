/*
 * Resends a request through ActionRouter on a timer. After startTimeout, if cancel is not called
 * within five seconds, the handler resends and rearms the timer. At the next timeout it resends
 * once more, hides the progress dialog, shows the error dialog and resets the counter. The request
 * and both dialogs are public fields that must be set before the timer fires, and cancel stops the
 * cycle and closes both dialogs.
 */
package cn.dratavik.icard.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;

public class RetryUploader<T extends BaseActionReq> {

    private static final String TAG = RetryUploader.class.getSimpleName();
    public T request;
    public Dialog progressDialog;
    public Dialog errorDialog;

    private ActionRouter.ResultCallback listener;
    private ActionRouter sender;
    /**
     * Counts resends in the current cycle, and only the values 0 and 1 occur.
     */
    private int retryCount = 0;

    public RetryUploader(ActionRouter sender, ActionRouter.ResultCallback listener) {
        this.sender = sender;
        this.listener = listener;
    }

    /**
     * Built with the Looper of the thread that creates the uploader. Message 1005 is the timeout
     * tick that both startTimeout and the handler use.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1005) {
                sender.sendRequest(request, listener);

                if (retryCount == 0) {
                    //如果还没有触发一次，就尝试再发一次
                    AppLogger.logLongMessage(TAG, "score begin retryUpload...");
                    // The timer is rearmed before the count is incremented, so the next tick, five
                    // seconds later, takes the dialog branch.
                    startTimeout();
                    retryCount++;
                } else {
                    //如果已经尝试过一次，就给出弹框提示是否重试
                    AppLogger.logLongMessage(TAG, "show dialog try again...");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (errorDialog != null && !errorDialog.isShowing()) {
                        errorDialog.show();
                    }
                    // Reset so that a later startTimeout again gets one silent resend before the
                    // dialog appears.
                    retryCount = 0;
                }

            } else {
                super.handleMessage(msg);
            }
        }

    };

    public final void startTimeout() {
        // The delay is in milliseconds.
        timeoutHandler.sendEmptyMessageDelayed(1005, 5000);
    }

    public final void cancel() {
        // The null token removes every pending message, which drops any scheduled retry.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

}
