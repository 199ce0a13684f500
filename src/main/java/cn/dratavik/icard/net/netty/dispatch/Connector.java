/*
 * Socket connection contract: connect per user, disconnect, current channel and last-read time.
 */
package cn.dratavik.icard.net.netty.dispatch;

import io.netty.channel.Channel;

public interface Connector {
    Channel getChannel();

    void connect(String userId);

    void disconnect();

    long getLastReadTime();
}
