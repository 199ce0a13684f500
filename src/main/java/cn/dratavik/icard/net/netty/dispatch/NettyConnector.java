/*
 * Keeps one long-lived TCP connection to the host and port in the raw settings. Frames carry a
 * 4-byte length, and every payload passes through Rc4Cipher.encryptBytes. connect opens the socket
 * and sends a JSON login. The inbound handler answers heartbeats and receipts and hands every
 * other message to the primary and then the secondary MessageListener. Each connect or loss is
 * broadcast as a "nettyConnectivity" intent. connectState, guarded by the static LOCK, goes from
 * -1 to 0 inside connect and to 1 in channelActive. isConnected and getChannel wait on LOCK while
 * it is 0, and disconnect, channelInactive and exceptionCaught set it back to -1.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.icard.net.netty.action.bean.login.LoginReq;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.prefs.LegacyPrefsMigrator;
import cn.dratavik.icard.util.BroadcastSender;

import com.alibaba.fastjson.JSON;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class NettyConnector implements Connector {
    private static final String TAG = NettyConnector.class.getSimpleName();
    /**
     * Static, so every NettyConnector instance shares this one monitor; it is held around changes
     * to connectState and connectFuture, isConnected waits on it, and disconnect and channelActive
     * notify it.
     */
    private static Object LOCK = new Object();
    // 连接状态：-1 未连接，0 连接中，1 已连接
    private int connectState = -1;
    /**
     * Result of the last successful connect; its channel is the one sendLogin writes to and
     * getChannel returns, and it is null before connecting and after disconnect.
     */
    private ChannelFuture connectFuture;
    private Bootstrap bootstrap;
    private EventLoopGroup workerGroup;
    private Context appContext;
    /**
     * Millis of the last inbound read or of the last successful connect, whichever is later; 0
     * until either happens.
     */
    private AtomicLong lastActiveTime = new AtomicLong();
    private MessageListener secondaryListener; // 其次收到消息的监听器
    private MessageListener primaryListener;  // 首先收到消息的监听器

    public NettyConnector(Context context, MessageListener primaryListener, MessageListener secondaryListener) {
        super();
        appContext = context;

        this.secondaryListener = secondaryListener;
        this.primaryListener = primaryListener;

        // One NIO event loop group serves every connection this bootstrap opens, and the pipeline
        // handlers below run on its threads.
        workerGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // Bounds how long a connect attempt waits for the TCP handshake, and so how long connect's
        // blocking sync() can sit on an unreachable host.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);

        bootstrap.group(workerGroup).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        SocketChannel socketChannel = (SocketChannel) ch;
                        ChannelPipeline pipeline = socketChannel.pipeline();
                        // Inbound framing: a 4-byte length at offset 0 gives the payload size, and
                        // those 4 bytes are stripped; with its header a frame may be at most
                        // 1048576 bytes. For example the bytes 00 00 00 05 followed by 5 payload
                        // bytes become one 5-byte frame.
                        pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(1048576, 0, 4, 0, 4));
                        // Each frame reaches the handler as a byte[], which is the only type
                        // channelRead acts on.
                        pipeline.addLast("bytesDecoder", new ByteArrayDecoder());
                        // Outbound, bytesEncoder runs first and turns each written byte[] into a
                        // buffer, then this stage prefixes its 4-byte length, mirroring the
                        // decoder; a 12-byte login payload goes out as 16 bytes.
                        pipeline.addLast("frameEncoder", new LengthFieldPrepender(4));
                        pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
                        // Added last, so it sees decoded byte[] frames, and replies it writes
                        // through ctx still pass through both encoders, which sit before it.
                        pipeline.addLast(new NettyInboundHandler());
                    }
                });
    }

    /**
     * Serializes the request with fastjson, runs the bytes through Rc4Cipher.encryptBytes and
     * writes them on connectFuture's channel, leaving LoginFutureListener to handle a failed
     * write. A null request or a missing channel sends nothing.
     */
    private void sendLogin(LoginReq req) {
        if (req != null) {
            String login = JSON.toJSONString(req);
            byte[] loginByte = Rc4Cipher.encryptBytes(login.getBytes());

            if ((connectFuture != null) && (connectFuture.channel() != null)) {

                final Channel channel = connectFuture.channel();

                ChannelFuture writeFuture = channel
                        .writeAndFlush(loginByte);
                writeFuture.addListener(new LoginFutureListener());
            }
        }
    }

    /**
     * Broadcasts the "nettyConnectivity" action with a boolean "connectState" extra: true after a
     * connect or channelActive, false on failure or loss.
     */
    private void broadcastConnectState(boolean connected) {
        String connectionAction = "nettyConnectivity";
        Intent connectivityIntent = new Intent(connectionAction);
        connectivityIntent.putExtra("connectState", connected);
        BroadcastSender.send(appContext, connectivityIntent);
    }

    /**
     * The "login_Type" preference, default 0, picks the login method: 0 gives "AUTO" and any other
     * value "MANUAL".
     */
    private LoginReq buildLoginReq(String userId) {
        LoginReq loginReq = new LoginReq();
        IcardPreferences appTool = new IcardPreferences(new LegacyPrefsMigrator(appContext));

        loginReq.setUser_id(userId);
        int loginType = appTool.get("login_Type", 0);
        String method;
        if (loginType == 0) {
            method = "AUTO";
        } else {
            method = "MANUAL";
        }
        AppLogger.logDebug();
        loginReq.setMethod(method);
        return loginReq;
    }

    /**
     * While a connect is in progress (state 0) this waits once on LOCK; the wait releases the
     * lock, so channelActive or disconnect can change the state, and their notifyAll wakes it.
     * Afterwards only state 1 gives true; state -1, or a state still 0 after an interrupted wait,
     * gives false.
     */
    private boolean isConnected() {
        boolean connected = false;

        synchronized (LOCK) {
            if (connectState == 0) {
                try {
                    LOCK.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder builder = new StringBuilder();
                    builder.append("lock wait exception: ").append(e.getMessage());
                    AppLogger.logDebug();
                }
            }

            if (connectState == 1) {
                AppLogger.logLongMessage(TAG, "isConnected");
                connected = true;
            } else if (connectState == -1) {
                AppLogger.logLongMessage(TAG, "isDisconnected");
                connected = false;
            }
        }

        return connected;
    }

    @Override
    public  long getLastReadTime() {
        return lastActiveTime.get();
    }

    @Override
    public  void connect(String userId) {
        synchronized (LOCK) {
            if (connectState == 0) {
                AppLogger.logLongMessage(TAG, "------------------now , the socket is connecting---------------");
            } else if (connectState == 1) {
                AppLogger.logLongMessage(TAG, "------------------now , the socket is connected---------------");
                AppLogger.logLongMessage(TAG, "------relogin by userId: " + userId + "--------------");
                sendLogin(buildLoginReq(userId));
            } else {
                AppLogger.logLongMessage(TAG, "------------------start connect-------------------");
                try {
                    // sync() blocks until the attempt ends and rethrows its failure, so a refused
                    // or timed-out connection, like a non-numeric socket_port, ends in the catch
                    // with state -1 and a false broadcast.
                    connectFuture = bootstrap.connect(RawSettings.getSetting(appContext, "socket_host"),
                            Integer.parseInt(RawSettings.getSetting(appContext, "socket_port"))).sync();
                    if (connectFuture.isSuccess()) {
                        AppLogger.logLongMessage(TAG, "------------------------connect success---------------------");
                        // The login is written before the state becomes 0. channelActive also
                        // needs LOCK, so its change to 1 waits until this method releases the
                        // lock, and the state ends at 1 rather than being overwritten with 0.
                        sendLogin(buildLoginReq(userId));

                        connectState = 0;
                        broadcastConnectState(true);
                        // Seeds the activity time, so getLastReadTime is current right after
                        // connecting, before any message arrives.
                        synchronized (NettyConnector.class) {
                            lastActiveTime.set(System.currentTimeMillis());
                        }
                    } else {
                        AppLogger.logLongMessage(TAG, "connect failure");
                        connectState = -1;
                        broadcastConnectState(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder builder = new StringBuilder();
                    builder.append("connect error log: ")
                            .append(e.getMessage());
                    AppLogger.logDebug();
                    connectState = -1;
                    broadcastConnectState(false);
                }
            }
        }
    }

    @Override
    public  void disconnect() {
        AppLogger.logLongMessage(TAG, "disconnect");
        try {
            synchronized (LOCK) {
                if (connectFuture != null) {
                    connectFuture.channel().disconnect();
                    connectFuture.channel().close();
                }
                connectFuture = null;
                connectState = -1;
                LOCK.notifyAll();
            }

        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            builder.append("connector disconnect error log: ").append(e.getMessage());
            AppLogger.logDebug();
        }
    }

    @Override
    public  Channel getChannel() {
        Channel channel = null;
        synchronized (LOCK) {
            if (isConnected() && (connectFuture != null)) {
                channel = connectFuture.channel();
            }
        }
        return channel;
    }

    /**
     * Shared by every HEARTBEATOK write. A failed write closes the channel, which fires
     * channelInactive and with it the -1 state, the false broadcast and disconnect.
     */
    private final ChannelFutureListener heartbeatListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture f) {
            if (f.isSuccess()) {
                AppLogger.logLongMessage(TAG, "send heartbeat message success");
            } else {
                f.cause().printStackTrace();
                f.channel().close();
            }
            f.removeListener(this);
        }
    };

    /**
     * Same handling for RECEIPT writes: success is logged, and failure closes the channel.
     */
    private final ChannelFutureListener receiptListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture f) {
            if (f.isSuccess()) {
                AppLogger.logLongMessage(TAG, "send receipt message success");
            } else {
                f.cause().printStackTrace();
                f.channel().close();
            }
            f.removeListener(this);
        }
    };

    /**
     * A failed login write sets state -1, closes the channel and calls disconnect, so the next
     * connect starts a fresh connection; success is only logged.
     */
    private final class LoginFutureListener implements ChannelFutureListener {
        @Override
        public void operationComplete(ChannelFuture f) {
            if (f.isSuccess()) {
                AppLogger.logLongMessage(TAG, "send login action success");
            } else {
                AppLogger.logLongMessage(TAG, "send login action failure");
                connectState = -1;
                f.cause().printStackTrace();
                f.channel().close();
                disconnect();
            }
            f.removeListener(this);
        }
    }

    /**
     * Overrides channelRead itself, so channelRead0 stays empty and is reached only through
     * super.channelRead.
     */
    private final class NettyInboundHandler extends SimpleChannelInboundHandler<Object> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            try {
                super.channelActive(ctx);
                AppLogger.logLongMessage(TAG, "channelActive");
                synchronized (LOCK) {
                    connectState = 1;
                    LOCK.notifyAll();
                }
                broadcastConnectState(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            try {
                AppLogger.logLongMessage(TAG, "channelInactive");
                synchronized (LOCK) {
                    connectState = -1;
                }
                broadcastConnectState(false);
                disconnect();
                super.channelInactive(ctx);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void channelRegistered(ChannelHandlerContext ctx) {
            try {
                super.channelRegistered(ctx);
                AppLogger.logLongMessage(TAG, "channelRegistered");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void channelUnregistered(ChannelHandlerContext ctx) {
            try {
                super.channelUnregistered(ctx);
                AppLogger.logLongMessage(TAG, "channelUnregistered");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) {
            try {
                super.channelReadComplete(ctx);
                AppLogger.logLongMessage(TAG, "channelReadComplete");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            synchronized (NettyConnector.class) {
                lastActiveTime.set(System.currentTimeMillis());
            }
            try {
                super.channelRead(ctx, msg);
                AppLogger.logLongMessage(TAG, "--------------channelRead---------------");

                if (msg instanceof byte[]) {
                    String content = new String(Rc4Cipher.encryptBytes((byte[]) msg));
                    AppLogger.logLongMessage(TAG, "----messageReceived msg: " + content);
                    // Malformed JSON throws here, and getString throws when "action" is missing;
                    // both end in the catch below, which logs and drops the message.
                    JSONObject object = new JSONObject(content);

                    String action = object.getString("action");
                    if (!TextUtils.isEmpty(action)) {
                        // Heartbeats are answered at once with an encrypted
                        // {"action":"HEARTBEATOK"} and are never passed to the listeners.
                        if ("HEARTBEAT".equals(action)) {
                            JSONObject heatbeatOkActon = new JSONObject();
                            heatbeatOkActon.put("action", "HEARTBEATOK");
                            ChannelFuture future = ctx.writeAndFlush(Rc4Cipher.encryptBytes(heatbeatOkActon.toString().getBytes()));
                            future.addListener(heartbeatListener);
                        } else {
                            // 带 message_id 的消息需要回执
                            if (object.has("message_id")) {
                                AppLogger.logVerbose();
                                JSONObject receiptActon = new JSONObject();
                                receiptActon.put("action", "RECEIPT");
                                // The receipt echoes the incoming message_id and is written before
                                // either listener runs.
                                receiptActon.put("message_id", object.getInt("message_id"));
                                ChannelFuture future = ctx.writeAndFlush(Rc4Cipher.encryptBytes(receiptActon.toString().getBytes()));
                                future.addListener(receiptListener);
                            }
                            // The primary listener always runs before the secondary, on this event
                            // loop thread; if the primary throws, the secondary is skipped and the
                            // catch logs the error.
                            primaryListener.onMessage(content);
                            secondaryListener.onMessage(content);
                        }
                    } else {
                        AppLogger.logDebug();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringBuilder builder = new StringBuilder();
                builder.append("read message error: ").append(ex.getMessage());
                AppLogger.logDebug();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            try {
                super.exceptionCaught(ctx, cause);
                AppLogger.logLongMessage(TAG, "exceptionCaught " + cause);
                synchronized (LOCK) {
                    connectState = -1;
                }
                ctx.close();
                broadcastConnectState(false);
                disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
