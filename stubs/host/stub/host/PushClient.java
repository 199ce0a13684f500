/*
 * Another user's device on the push/score socket, for runs where a second user takes part (the app under
 * Robolectric is one device with one user): a plain client of the app's socket protocol (4-byte length
 * frames, RC4 JSON). It signs in with LOGIN, answers HEARTBEAT and acknowledges pushes with RECEIPT as the
 * app does, sends actions and keeps what the server sent it.
 */
package stub.host;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.Rc4Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushClient implements Closeable {

    private final Socket socket;
    private final DataOutputStream out;
    /** Every message the server sent, oldest first. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private PushClient(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(this::read, "push-client-" + socket.getLocalPort());
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects to the socket that res/raw/settings names and signs in as the user. */
    public static PushClient login(String userId) throws IOException {
        String host = RawSettings.getSetting(RuntimeEnvironment.getApplication(), "socket_host");
        int port = Integer.parseInt(RawSettings.getSetting(RuntimeEnvironment.getApplication(), "socket_port"));
        PushClient client = new PushClient(new Socket(host, port));
        client.send(new JSONObject().fluentPut("action", "LOGIN").fluentPut("user_id", userId).fluentPut("method", "MANUAL"));
        return client;
    }

    public void send(JSONObject message) throws IOException {
        byte[] payload = Rc4Cipher.encryptBytes(message.toJSONString().getBytes(StandardCharsets.UTF_8));
        synchronized (out) {
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    /** The last message with this action, or null. */
    public JSONObject last(String action) {
        JSONObject found = null;
        for (JSONObject m : received) {
            if (action.equals(m.getString("action"))) found = m;
        }
        return found;
    }

    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                JSONObject message = JSON.parseObject(new String(Rc4Cipher.encryptBytes(payload), StandardCharsets.UTF_8));
                if ("HEARTBEAT".equals(message.getString("action"))) {
                    send(new JSONObject().fluentPut("action", "HEARTBEATOK"));
                    continue;
                }
                if (message.containsKey("message_id")) {
                    send(new JSONObject().fluentPut("action", "RECEIPT").fluentPut("message_id", message.getIntValue("message_id")));
                }
                received.add(message);
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
