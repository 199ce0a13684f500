/*
 * Callback for the text of each decoded socket message.
 */
package cn.dratavik.icard.net.netty.dispatch;

public interface MessageListener {
    /**
     * 处理收到的socket消息
     */
    void onMessage(String text);
}
