/*
 * Wraps one SDK conversation, found by peer identifier and type, for sending messages and loading
 * history pages into a MessageView. It also observes MessageNotifier: sendMessage broadcasts the
 * outgoing message at once and then a null once the send succeeds, and update hands null, or any
 * message from the same peer and type, to the view. update only runs after this object has been
 * added as an observer of the notifier.
 */
package cn.dratavik.im.conversation;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.im.message.MessageNotifier;
import cn.dratavik.im.view.MessageView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天会话, 用于收发消息, 提供基本功能。
 */
public class ChatConversation implements Observer {

    // 消息事件监听
    private MessageView listener;
    /**
     * Number of messages asked for in each history page.
     */
    private final int pageSize = 20;
    // 当前会话
    public TIMConversation conversation;
    public ChatConversation(MessageView listener, String identifier, TIMConversationType type) {
        this.listener = listener;
        conversation = TIMManager.getInstance().getConversation(type, identifier);
    }

    // 重置消息通知器
    public static void resetNotifier() {
        //重置MessageNotifier
        MessageNotifier.getInstance();
        // getInstance creates an instance if none exists, so reset always has one to unregister;
        // the next getInstance then builds a fresh listener with no observers.
        MessageNotifier.reset();
    }

    // 发消息
    public final void sendMessage(final TIMMessage message) {
        // 发送消息
        conversation.sendMessage(message, new TIMValueCallBack() {
            @Override
            public final void onError(int i, String s) {
                AppLogger.logLongMessage("wcl", "sendMessage=========onError="+ i + " desc" + s);
            }

            @Override
            public final void onSuccess(Object obj) {
                AppLogger.logLongMessage("wcl", "sendMessage===onSuccess=========");
                // The null event after success tells observers to refresh, and update passes that
                // null straight to showMessage.
                MessageNotifier.getInstance().onNewMessage(null);
            }
        });
        // 调用观察者模式，更新消息
        MessageNotifier.getInstance().onNewMessage(message);
    }

    public final void loadMessages(final TIMMessage message) {
        AppLogger.logLongMessage("wcl", "get getMessage =================" + message);
        if(message != null) {
            AppLogger.logLongMessage("wcl", "id =" + message.getMsgId() + "====time==" + message.timestamp());
        }
        // The call is asynchronous: results arrive in the callback, and the anchor message is
        // handed back to showMessages along with the page so the view knows which page it got.
        conversation.getMessage(pageSize, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public final void onError(int i, String s) {
                AppLogger.logLongMessage("wcl", "get message error" + s + " i=" + i);
            }

            @Override
            public final void onSuccess(final List<TIMMessage> list) {
                AppLogger.logLongMessage("wcl", "=======================获取消息=============================" + list.size());
                if(listener != null) {
                    listener.showMessages(list, message);
                    AppLogger.logLongMessage("wcl", "=======================showMessage=============================" + list.size());
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        if(observable instanceof MessageNotifier) {
            AppLogger.logLongMessage("wcl", "MessageEvent=== update=====");
            // Notifier arguments are expected to be a TIMMessage or null; any other object would
            // throw a ClassCastException here.
            final TIMMessage msg = (TIMMessage) o;
            // 消息为空或者属于当前会话时交给监听者
            if(msg == null ||
                    (msg.getConversation().getPeer().equals(conversation.getPeer()) && msg.getConversation().getType() == conversation.getType())) {
                if(listener != null) {
                    listener.showMessage(msg);
                }
            }
        }
    }
}
