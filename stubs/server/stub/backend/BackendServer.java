/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement that speaks the
 * app's own transport (POST multipart/form-data, part "param" = RC4 of the request JSON, optional part "file";
 * the reply body is RC4 of the reply JSON) and keeps its state in memory. Each endpoint does the work its
 * name says on that state; nothing is canned. Files that clients upload are served back under /files/.
 * Used by the tests and by the README's start command; the app finds it through res/raw/settings.
 */
package stub.backend;

import cn.dratavik.common.util.Rc4Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One call: the decoded request JSON and the uploaded file (null when there is none). */
    public interface Endpoint {
        JSONObject handle(JSONObject request, byte[] file) throws Exception;
    }

    public static final int PAGE_SIZE = 10;

    public final SmsGateway sms = new SmsGateway();
    public final Map<String, JSONObject> usersById = new ConcurrentHashMap<>();
    /** The user each device last signed in as: requests carry no session, only the header's device id. */
    public final Map<String, String> userByDevice = new ConcurrentHashMap<>();
    /** The message centre's notices: one made for a user names its "user_id" and only that user sees it. */
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<JSONObject> items = new ArrayList<>();
    public final List<JSONObject> ads = new ArrayList<>();
    /** Course scores (rounds) by id; "end_time" 0 while a round goes on. */
    public final Map<Integer, JSONObject> courseScores = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The socket side (push/score actions), sharing this state; started apart from the HTTP side. */
    public final PushServer push = new PushServer(this);
    public final RoundSetupEndpoints roundSetup;
    public final LegacyEndpoints legacy;
    public final LiveEndpoints live;
    public final ShellEndpoints shell;
    public final PkEndpoints pk;
    public final ScoreEndpoints scores;

    /** Handlers of other paths than the app's transport (e.g. Qiniu's upload host), added to the server by start. */
    public final Map<String, com.sun.net.httpserver.HttpHandler> contexts = new LinkedHashMap<>();
    public final MomentEndpoints moments;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPlayerId = 1000;
    private int nextId = 1;
    private HttpServer http;

    public BackendServer() {
        on("user/getVerificationCode.do", (req, file) -> {
            String tel = req.getString("telnumber");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return failed("Invalid phone number");
            }
            sms.send(tel, String.format("%06d", random.nextInt(1000000)));
            return success();
        });
        on("user/checkVerificationCode.do", (req, file) -> {
            String tel = req.getString("telnumber");
            if (!sms.check(tel, req.getString("code"))) {
                return failed("Wrong verification code");
            }
            JSONObject user = userByTel(tel);
            int flag = 0;
            if (user == null) {
                user = newUser(tel);
                flag = 1;
            }
            String token = Long.toHexString(random.nextLong());
            user.put("token", token);
            signIn(req, user);
            return success().fluentPut("flag", flag).fluentPut("telephone", tel).fluentPut("token", token)
                    .fluentPut("user", publicUser(user));
        });
        on("user/login.do", (req, file) -> {
            JSONObject user = userByTel(req.getString("telnumber"));
            String pwd = req.getString("pwd");
            if (user == null || pwd == null || !pwd.equals(user.getString("token"))) {
                return failed("Wrong phone number or password");
            }
            signIn(req, user);
            return success().fluentPut("user", publicUser(user));
        });
        on("user/registSet.do", (req, file) -> {
            JSONObject user = usersById.get(String.valueOf(req.getString("user_id")));
            if (user == null) {
                return failed("No such user");
            }
            user.put("nickname", req.getString("nickname"));
            if (file != null) {
                String url = store(file, "icon");
                user.put("small_icon", url);
                user.put("large_icon", url);
            }
            return success().fluentPut("user", publicUser(user));
        });
        on("userInfo/getUserInfo.do", (req, file) -> {
            JSONObject user = usersById.get(String.valueOf(req.getString("user_id")));
            return user == null ? failed("No such user") : success().fluentPut("user", publicUser(user));
        });
        on("others/getOpenAd.do", (req, file) -> {
            JSONObject resp = success();
            for (JSONObject ad : ads) {
                if (ad.getIntValue("status") == 1) {
                    return resp.fluentPut("ad", ad);
                }
            }
            return resp;
        });
        on("notice/findNoticeLists.do", (req, file) -> {
            List<JSONObject> mine = noticesOf(deviceUser(req));
            int unread = 0;
            for (JSONObject n : mine) {
                if (!n.getBooleanValue("is_read")) unread++;
            }
            return page(mine, req.getIntValue("currentPage"), "notices").fluentPut("notReadCount", unread);
        });
        on("notice/updateNotice.do", (req, file) -> {
            // type 1: every notice has been seen; type 2: one notice was opened.
            for (JSONObject n : noticesOf(deviceUser(req))) {
                if (req.getIntValue("type") == 1 || n.getIntValue("id") == req.getIntValue("notice_id")) {
                    n.put("is_read", true);
                }
            }
            return success();
        });
        on("item/findItems.do", (req, file) -> {
            int unread = 0;
            for (JSONObject i : items) {
                if (!i.getBooleanValue("is_read")) unread++;
            }
            return page(items, req.getIntValue("currentPage"), "items").fluentPut("notReadCount", unread);
        });
        on("item/updateItem.do", (req, file) -> {
            for (JSONObject i : items) {
                if (i.getIntValue("id") == req.getIntValue("item_id")) {
                    i.put("is_read", true);
                    return success();
                }
            }
            return failed("No such item");
        });
        on("score/getOngoingScoreList.do", (req, file) -> {
            JSONObject user = deviceUser(req);
            List<JSONObject> ongoing = new ArrayList<>();
            for (JSONObject s : courseScores.values()) {
                if (s.getLongValue("end_time") == 0 && user != null
                        && s.getJSONArray("player_ids").contains(user.getIntValue("player_id"))) {
                    ongoing.add(s);
                }
            }
            return page(ongoing, req.getIntValue("currentPage"), "scoreList");
        });
        on("user/getIndex.do", (req, file) -> {
            JSONObject user = deviceUser(req);
            int played = 0;
            for (JSONObject s : courseScores.values()) {
                if (user != null && s.getJSONArray("player_ids").contains(user.getIntValue("player_id"))) played++;
            }
            int unread = 0;
            for (JSONObject n : noticesOf(user)) {
                if (!n.getBooleanValue("is_read")) unread++;
            }
            return success().fluentPut("play_times", played).fluentPut("notReadCount", unread)
                    .fluentPut("aesKey", user == null ? null : user.getString("aes_key"));
        });
        on("tencentcloud/getUserSig.do", (req, file) -> {
            JSONObject user = userByPlayer(req.getIntValue("player_id"));
            if (user == null) {
                return failed("No such player");
            }
            user.put("imUserSig", Long.toHexString(random.nextLong()));
            return success().fluentPut("user_sig", user.getString("imUserSig"));
        });
        on("player/clear.do", (req, file) -> {
            JSONObject user = usersById.get(String.valueOf(req.getString("user_id")));
            if (user != null) {
                user.remove("longitude");
                user.remove("latitude");
            }
            return success();
        });
        on("user/updatePosition.do", (req, file) -> {
            JSONObject user = deviceUser(req);
            JSONObject header = req.getJSONObject("header");
            if (user == null || header == null) {
                return failed("Not signed in");
            }
            user.put("longitude", header.getDoubleValue("longitude"));
            user.put("latitude", header.getDoubleValue("latitude"));
            return success();
        });
        on("user/updateUserRegistration.do", (req, file) -> {
            JSONObject user = deviceUser(req);
            if (user == null) {
                return failed("Not signed in");
            }
            user.put("registration_id", req.getString("registration_id"));
            user.put("push_type", req.getString("push_type"));
            return success();
        });
        roundSetup = new RoundSetupEndpoints(this);
        legacy = new LegacyEndpoints(this);
        live = new LiveEndpoints(this);
        shell = new ShellEndpoints(this);
        moments = new MomentEndpoints(this);
        pk = new PkEndpoints(this);
        scores = new ScoreEndpoints(this);
        // A round's live room hears of its scoring: each completed hole is posted into the round's group.
        scores.addListener(new ScoreEndpoints.Listener() {
            @Override
            public void onHoleCompleted(JSONObject round, JSONObject hole) {
                live.postHoleCompleted(round.getIntValue("id"), hole.getIntValue("id"));
            }
        });
    }

    /** Adds or replaces an endpoint; later parts of the stand-in register theirs the same way. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        contexts.forEach(http::createContext);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- state helpers

    public synchronized JSONObject newUser(String tel) {
        JSONObject user = new JSONObject();
        int playerId = nextPlayerId++;
        user.put("user_id", "u" + playerId);
        user.put("player_id", playerId);
        user.put("telnumber", tel);
        user.put("origin", 1);
        user.put("create_time", System.currentTimeMillis());
        user.put("aes_key", Long.toHexString(random.nextLong()));
        user.put("invitation_code", String.format("%06d", playerId));
        usersById.put(user.getString("user_id"), user);
        return user;
    }

    public JSONObject userByTel(String tel) {
        for (JSONObject u : usersById.values()) {
            if (tel != null && tel.equals(u.getString("telnumber"))) return u;
        }
        return null;
    }

    public JSONObject userByPlayer(int playerId) {
        for (JSONObject u : usersById.values()) {
            if (u.getIntValue("player_id") == playerId) return u;
        }
        return null;
    }

    /** The notices a user sees: those made for the user (their "user_id") and the system's, which have none. */
    public List<JSONObject> noticesOf(JSONObject user) {
        List<JSONObject> of = new ArrayList<>();
        synchronized (notices) {
            for (JSONObject n : notices) {
                String to = n.getString("user_id");
                if (to == null || user != null && to.equals(user.getString("user_id"))) of.add(n);
            }
        }
        return of;
    }

    public JSONObject deviceUser(JSONObject req) {
        JSONObject header = req.getJSONObject("header");
        String userId = header == null ? null : userByDevice.get(String.valueOf(header.getString("device_id")));
        return userId == null ? null : usersById.get(userId);
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** Stores an uploaded file and answers the URL it is served under. */
    public String store(byte[] data, String kind) {
        String name = kind + nextId();
        files.put(name, data);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    private void signIn(JSONObject req, JSONObject user) {
        JSONObject header = req.getJSONObject("header");
        if (header != null && header.getString("device_id") != null) {
            userByDevice.put(header.getString("device_id"), user.getString("user_id"));
        }
    }

    /** The user as the app's UserVO reads it, without the server's own fields. */
    public static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(user));
        copy.remove("token");
        copy.remove("aes_key");
        return copy;
    }

    public static JSONObject success() {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("result", "success");
    }

    public static JSONObject failed(String text) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("result", "failed").fluentPut("text", text);
    }

    /** Page n (from 1) of a list, newest first as the app shows them, with the page count. */
    public static JSONObject page(List<JSONObject> all, int page, String key) {
        List<JSONObject> copy;
        synchronized (all) {
            copy = new ArrayList<>(all);
        }
        java.util.Collections.reverse(copy);
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        JSONArray rows = new JSONArray();
        rows.addAll(copy.subList(Math.min(from, copy.size()), Math.min(from + PAGE_SIZE, copy.size())));
        return success().fluentPut(key, rows).fluentPut("totalPage", (copy.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    // ---- transport

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                reply(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && endpoints.containsKey(path.substring(1))) {
                // Outside services the app calls with a plain GET and JSON reply (WeChat's sns API).
                JSONObject query = new JSONObject();
                for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) query.put(kv[0], kv[1]);
                }
                JSONObject response;
                synchronized (this) {
                    response = endpoints.get(path.substring(1)).handle(query, null);
                }
                reply(exchange, 200, response.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.replaceFirst("^/+Golf/+", "");
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            Map<String, byte[]> parts = multipart(exchange);
            byte[] param = parts.get("param");
            JSONObject request = param == null ? new JSONObject()
                    : JSON.parseObject(new String(Rc4Cipher.encryptBytes(param), StandardCharsets.UTF_8));
            JSONObject response;
            synchronized (this) {
                response = endpoint.handle(request, parts.get("file"));
            }
            reply(exchange, 200, Rc4Cipher.encryptBytes(response.toJSONString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                int from = headerEnd + 4;
                int to = next - 2; // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                parts.put(m.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on the ports that res/raw/settings names until the process ends. */
    public static void main(String[] args) throws Exception {
        new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18082)
                .push.start(args.length > 1 ? Integer.parseInt(args[1]) : 19999);
    }
}
