/*
 * A process-wide singleton that relays SDK message events to java.util.Observable observers.
 * Building it registers it as an SDK message listener; reset unregisters it, drops every observer
 * and clears the instance, so the next getInstance builds a fresh one.
 */
package cn.dratavik.im.message;

import cn.dratavik.common.util.AppLogger;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知，将收到的消息转发给观察者。
 */
public class MessageNotifier extends Observable implements TIMMessageListener {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile MessageNotifier instance;
  private MessageNotifier(){
    TIMManager.getInstance().addMessageListener(this);
  }


  public static MessageNotifier getInstance() {
    if(null == instance) {
      synchronized (MessageNotifier.class) {
        if(null == instance) {
          instance = new MessageNotifier();
        }
      }
    }
    return instance;
  }


  public static void reset() {
    synchronized (MessageNotifier.class) {
      if (null != instance) {
        TIMManager.getInstance().removeMessageListener(instance);
        instance.deleteObservers();
      }
      instance = null;;
    }
  }
  /**
   * 通知观察者有新消息
   * @param item 具体的消息，可为null
   */
  public final void onNewMessage(final TIMMessage item) {
    AppLogger.logLongMessage("wcl", "MessageEvent.onNewMessage item==========================有新消息");
    // Without setChanged, notifyObservers does nothing.
    setChanged();
    notifyObservers(item);
  }

  @Override
  public boolean onNewMessages(List<TIMMessage> list) {
    AppLogger.logLongMessage("wcl", "MessageEvent.onNewMessages list==========================有新消息");
    // setChanged is repeated for each message because every notifyObservers call clears the
    // changed flag.
    for (TIMMessage message2 : list) {
      setChanged();
      notifyObservers(message2);
    }
    return false;
  }

}
