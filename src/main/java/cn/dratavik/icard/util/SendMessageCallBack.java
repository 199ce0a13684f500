/*
 * Handles the result of a group message send started by ImManager.sendGroupMessage. Failures are
 * only logged. On success MessageNotifier is told of a new message with null as its argument,
 * after ImManager already passed the real message when the send began.
 */
package cn.dratavik.icard.util;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.im.message.MessageNotifier;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

final class SendMessageCallBack implements TIMValueCallBack<TIMMessage> {
    final ImManager imManager;

    SendMessageCallBack(ImManager a) {
        this.imManager=a;
    }

    @Override
    public final void onError(int i, String s) {
        AppLogger.logLongMessage("wcl", "sendMessage=========onError=" + i +" desc"+s);
    }

    @Override
    public final void onSuccess(TIMMessage message) {
        AppLogger.logLongMessage("wcl", "sendMessage===onSuccess=========");
        MessageNotifier.getInstance().onNewMessage(null);
    }
}
