/*
 * Stand-in for the app's push/score socket server, which can't be had: a small working server that speaks the
 * app's socket protocol (net.netty.dispatch.NettyConnector): each message is a 4-byte big-endian length and
 * then RC4 (cn.dratavik.common.util.Rc4Cipher) of the JSON text; every message names its "action".
 * It binds a connection to a user on LOGIN (pushing SINGLE_LOGIN_OK to the user's connections from other
 * devices), sends HEARTBEAT every 30 s (the client answers HEARTBEATOK),
 * stamps pushes with a message_id that the client acknowledges with RECEIPT, and hands every other action to
 * the handler registered for it with onAction (rooms and rounds: RoundSetupEndpoints). Handlers run while
 * holding the BackendServer, so they share its state with the HTTP endpoints.
 */
package stub.backend;

import cn.dratavik.common.util.Rc4Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

    /** What the server does with one action a client sent. */
    public interface Action {
        void handle(Client from, JSONObject message) throws Exception;
    }

    /** One connection of the app (or of any client speaking the protocol). */
    public final class Client {
        private final Socket socket;
        private final DataOutputStream out;
        /** The user this connection signed in as with LOGIN; null before. */
        public volatile String userId;
        /** The device_id its LOGIN named. */
        public volatile String deviceId;
        /** message_ids pushed to this connection and not acknowledged with RECEIPT yet. */
        public final Set<Integer> unacknowledged = ConcurrentHashMap.newKeySet();
        public volatile long lastHeartbeatOk;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        /** Sends a message to this connection as it is (a reply). */
        public void send(JSONObject message) {
            byte[] payload = Rc4Cipher.encryptBytes(message.toJSONString().getBytes(StandardCharsets.UTF_8));
            try {
                synchronized (out) {
                    out.writeInt(payload.length);
                    out.write(payload);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /** Sends a message with a fresh message_id, which the client acknowledges with RECEIPT. */
        public void push(JSONObject message) {
            int id = nextMessageId.incrementAndGet();
            unacknowledged.add(id);
            JSONObject copy = new JSONObject(new java.util.LinkedHashMap<>(message));
            copy.put("message_id", id);
            send(copy);
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    if (length < 0 || length > 1 << 20) break;
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    JSONObject message = JSON.parseObject(new String(Rc4Cipher.encryptBytes(payload), StandardCharsets.UTF_8));
                    String name = message.getString("action");
                    Action action = name == null ? null : actions.get(name);
                    if (action == null) {
                        unhandled.add(message);
                        continue;
                    }
                    try {
                        synchronized (backend) {
                            action.handle(this, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                close();
            }
        }
    }

    private final BackendServer backend;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Messages that named no action the server knows. */
    public final List<JSONObject> unhandled = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextMessageId = new AtomicInteger();
    private ServerSocket server;
    private ScheduledExecutorService heartbeat;

    public PushServer(BackendServer backend) {
        this.backend = backend;
        onAction("LOGIN", (from, msg) -> {
            // The user's connections from another device are told that the account signed in here.
            for (Client c : clientsOf(msg.getString("user_id"))) {
                if (c != from && !java.util.Objects.equals(c.deviceId, msg.getString("device_id"))) {
                    c.push(BackendServer.success().fluentPut("action", "SINGLE_LOGIN_OK"));
                }
            }
            from.userId = msg.getString("user_id");
            from.deviceId = msg.getString("device_id");
            from.send(BackendServer.success().fluentPut("action", "LOGIN"));
        });
        onAction("HEARTBEATOK", (from, msg) -> from.lastHeartbeatOk = System.currentTimeMillis());
        onAction("RECEIPT", (from, msg) -> from.unacknowledged.remove(msg.getInteger("message_id")));
    }

    /** Adds or replaces the handler of an action; each part of the stand-in registers its own. */
    public void onAction(String name, Action action) {
        actions.put(name, action);
    }

    public synchronized PushServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    socket.setTcpNoDelay(true);
                    Client client = new Client(socket);
                    clients.add(client);
                    Thread reader = new Thread(client::read, "push-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-heartbeat");
            t.setDaemon(true);
            return t;
        });
        heartbeat.scheduleAtFixedRate(() -> {
            for (Client c : clients) c.send(new JSONObject().fluentPut("action", "HEARTBEAT"));
        }, 30, 30, TimeUnit.SECONDS);
        return this;
    }

    public synchronized void stop() throws IOException {
        if (heartbeat != null) heartbeat.shutdownNow();
        if (server != null) server.close();
        for (Client c : clients) c.close();
    }

    /** The connections signed in as this user. */
    public List<Client> clientsOf(String userId) {
        List<Client> of = new ArrayList<>();
        for (Client c : clients) {
            if (userId != null && userId.equals(c.userId)) of.add(c);
        }
        return of;
    }

    /** Pushes a message to every connection of the user; answers whether any was signed in. */
    public boolean push(String userId, JSONObject message) {
        List<Client> to = clientsOf(userId);
        for (Client c : to) c.push(message);
        return !to.isEmpty();
    }
}
