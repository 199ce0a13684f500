/*
 * Stand-in for the backend's moment endpoints and for Qiniu's upload service, which can't be had here:
 * the backend issues upload tokens (cloud/getUpToken.do) shaped as Qiniu's ("access:sign:policy", the policy
 * with scope, deadline and returnBody); the upload service takes the SDK's form upload (multipart: token,
 * key, file), checks the token against the ones issued, stores the file and answers the policy's returnBody
 * with $(key) filled in, as Qiniu does. It also takes the SDK's resumable upload (files above UploadHelper's
 * 256 KB threshold: mkblk, bput, then mkfile with the token in the Authorization header). Qiniu 7.2.3 sends
 * mkfile to the host's default port, which the host routes here (stub.host.AppHost.backend()).
 * The moments of a round (moment/addMoment.do, getMomentList.do, rmMoment.do, reportMoment.do) live on the
 * round in BackendServer.courseScores ("moments"); a round's holes are read from its "halfCourses" (each
 * with "holes" [{id, holename, par}], the first half "BEFORE", the second "AFTER"), its players from
 * "player_ids", and "live_status" "BEGIN" means it has a live room. A new moment is pushed to the round's
 * users ("user_ids") as PUSH_MOMENT_OK on the socket. A file uploaded with a SCORE_PHOTO token is the player's
 * paper score card of the round (ScoreEndpoints.setScoreImage).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class MomentEndpoints {

    /** Moments one player may add to one round; further tokens are answered "above". */
    public static final int MOMENTS_PER_PLAYER_AND_ROUND = 30;
    /** Seconds an upload token stays good. */
    public long tokenLifetime = 3600;

    private final BackendServer backend;
    /** Issued upload tokens and their policies; a token is spent by the upload that uses it. */
    public final Map<String, JSONObject> upTokens = new ConcurrentHashMap<>();
    /** Reports of moments: "momentId/playerId". */
    public final List<String> reports = new ArrayList<>();
    /** Blocks of resumable uploads by their ctx. */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private final String secret = Long.toHexString(new java.security.SecureRandom().nextLong());

    public MomentEndpoints(BackendServer backend) {
        this.backend = backend;
        backend.on("cloud/getUpToken.do", (req, file) -> {
            JSONObject user = backend.userByPlayer(req.getIntValue("player_id"));
            if (user == null) {
                return BackendServer.failed("No such player");
            }
            if ("MOMENT".equals(req.getString("reason"))) {
                JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
                int own = 0;
                for (Object m : round == null ? new JSONArray() : moments(round)) {
                    if (((JSONObject) m).getIntValue("player_id") == req.getIntValue("player_id")) own++;
                }
                if (own >= MOMENTS_PER_PLAYER_AND_ROUND) {
                    return BackendServer.success().fluentPut("token", "above");
                }
            }
            String token = issueToken(req.getString("type"));
            if ("SCORE_PHOTO".equals(req.getString("reason"))) { // a paper score card: filed on the round
                upTokens.get(token).fluentPut("course_score_id", req.getIntValue("course_score_id"))
                        .fluentPut("player_id", req.getIntValue("player_id"));
            }
            return BackendServer.success().fluentPut("token", token);
        });
        backend.on("moment/addMoment.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) {
                return BackendServer.failed("No such round");
            }
            if (backend.userByPlayer(req.getIntValue("player_id")) == null || req.getString("file_url") == null) {
                return BackendServer.failed("Incomplete moment");
            }
            JSONObject moment = new JSONObject();
            moment.put("id", backend.nextId());
            moment.put("type", req.getString("type"));
            moment.put("thumbnail", req.getString("thumbnail"));
            moment.put("file_url", req.getString("file_url"));
            moment.put("player_id", req.getIntValue("player_id"));
            moment.put("create_time", String.valueOf(System.currentTimeMillis()));
            moment.put("hole_id", req.getIntValue("hole_id"));
            moment.put("hole_type", req.getString("hole_type"));
            moments(round).add(moment);
            JSONObject hole = hole(round, req.getIntValue("hole_id"));
            if (hole != null) {
                hole.put("moment_count", hole.getIntValue("moment_count") + 1);
            }
            round.put("moment_count", round.getIntValue("moment_count") + 1);
            // The round's players hear of it on the socket (PUSH_MOMENT_OK), where their score screens show it.
            JSONObject push = new JSONObject().fluentPut("action", "PUSH_MOMENT_OK").fluentPut("result", "success")
                    .fluentPut("course_score_id", req.getIntValue("course_score_id"))
                    .fluentPut("hole_id", req.getIntValue("hole_id")).fluentPut("hole_type", req.getString("hole_type"))
                    .fluentPut("moment_count", hole == null ? 0 : hole.getIntValue("moment_count"));
            JSONArray userIds = round.getJSONArray("user_ids");
            for (int i = 0; userIds != null && i < userIds.size(); i++) {
                backend.push.push(userIds.getString(i), push);
            }
            return BackendServer.success().fluentPut("moment_id", moment.getIntValue("id"))
                    .fluentPut("has_live", "BEGIN".equals(round.getString("live_status")));
        });
        backend.on("moment/getMomentList.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) {
                return BackendServer.failed("No such round");
            }
            JSONArray holes = new JSONArray();
            holes.add(holeMoments(round, 0, "BEFORE", "", 0));
            JSONArray halves = round.getJSONArray("halfCourses");
            for (int h = 0; halves != null && h < halves.size(); h++) {
                JSONArray halfHoles = halves.getJSONObject(h).getJSONArray("holes");
                for (int i = 0; halfHoles != null && i < halfHoles.size(); i++) {
                    JSONObject hole = halfHoles.getJSONObject(i);
                    holes.add(holeMoments(round, hole.getIntValue("id"), h == 0 ? "BEFORE" : "AFTER",
                            hole.getString("holename"), hole.getIntValue("par")));
                }
            }
            JSONArray players = new JSONArray();
            JSONArray ids = round.getJSONArray("player_ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject user = backend.userByPlayer(ids.getIntValue(i));
                if (user != null) {
                    players.add(new JSONObject().fluentPut("player_id", user.getIntValue("player_id"))
                            .fluentPut("nickname", user.getString("nickname"))
                            .fluentPut("small_icon", user.getString("small_icon")));
                }
            }
            return BackendServer.success().fluentPut("courseScoreHoleList", holes).fluentPut("playerList", players);
        });
        backend.on("moment/rmMoment.do", (req, file) -> {
            for (JSONObject round : backend.courseScores.values()) {
                JSONArray moments = moments(round);
                for (int i = 0; i < moments.size(); i++) {
                    JSONObject moment = moments.getJSONObject(i);
                    if (moment.getIntValue("id") != req.getIntValue("moment_id")) continue;
                    if (moment.getIntValue("player_id") != req.getIntValue("player_id")) {
                        return BackendServer.failed("Only the publisher may delete a moment");
                    }
                    moments.remove(i);
                    String url = moment.getString("file_url");
                    backend.files.remove(url.substring(url.lastIndexOf('/') + 1));
                    JSONObject hole = hole(round, moment.getIntValue("hole_id"));
                    if (hole != null) {
                        hole.put("moment_count", Math.max(0, hole.getIntValue("moment_count") - 1));
                    }
                    round.put("moment_count", Math.max(0, round.getIntValue("moment_count") - 1));
                    return BackendServer.success();
                }
            }
            return BackendServer.failed("No such moment");
        });
        backend.on("moment/reportMoment.do", (req, file) -> {
            String report = req.getIntValue("moment_id") + "/" + req.getIntValue("player_id");
            if (reports.contains(report)) {
                return BackendServer.failed("You have already reported this moment");
            }
            for (JSONObject round : backend.courseScores.values()) {
                for (Object m : moments(round)) {
                    if (((JSONObject) m).getIntValue("id") == req.getIntValue("moment_id")) {
                        reports.add(report);
                        return BackendServer.success().fluentPut("text", "Thank you, the moment has been reported");
                    }
                }
            }
            return BackendServer.failed("No such moment");
        });
        // Qiniu's upload host (res/raw/settings qiniu_upload_host).
        backend.contexts.put("/qiniu", this::formUpload);
        for (String step : new String[]{"/mkblk/", "/bput/", "/mkfile/"}) {
            backend.contexts.put(step, this::resumableUpload);
        }
    }

    /** A token as Qiniu issues them: "access key:HMAC of the encoded policy:encoded policy". */
    private String issueToken(String type) throws Exception {
        int serial = backend.nextId();
        String base = "http://127.0.0.1:" + backend.port() + "/files/moment" + serial + "-$(key)";
        String thumbnail = "VIDEO".equalsIgnoreCase(type) ? base + "?vframe/jpg/offset/1" : base + "?imageView2/2/w/300";
        JSONObject policy = new JSONObject();
        policy.put("scope", "icard-moment");
        policy.put("deadline", System.currentTimeMillis() / 1000 + tokenLifetime);
        policy.put("returnBody", new JSONObject().fluentPut("result", "success").fluentPut("text", "")
                .fluentPut("file_url", base).fluentPut("thumbnail", thumbnail).toJSONString());
        policy.put("saveKeyPrefix", "moment" + serial + "-"); // the stand-in's own: where it files the upload
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
        String token = "icard-standin:" + sign + ":" + encoded;
        upTokens.put(token, policy);
        return token;
    }

    /** Takes a file for a token once, before its deadline; answers the returnBody, or Qiniu's error. */
    private void save(HttpExchange exchange, String token, String key, byte[] data) throws IOException {
        JSONObject policy = token == null ? null : upTokens.get(token);
        if (policy == null || policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            answer(exchange, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (key == null || data == null) {
            answer(exchange, 400, "{\"error\":\"file or key missing\"}");
            return;
        }
        upTokens.remove(token);
        backend.files.put(policy.getString("saveKeyPrefix") + key, data);
        String body = policy.getString("returnBody").replace("$(key)", key);
        if (policy.containsKey("course_score_id")) {
            backend.scores.setScoreImage(policy.getIntValue("course_score_id"), policy.getIntValue("player_id"),
                    JSONObject.parseObject(body).getString("file_url"));
        }
        answer(exchange, 200, body);
    }

    private void formUpload(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> parts = BackendServer.multipart(exchange);
            save(exchange, text(parts.get("token")), text(parts.get("key")), parts.get("file"));
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    /**
     * The resumable upload: mkblk/<size> opens a block with its first chunk and bput/<ctx>/<offset> adds one,
     * each answered with the block's ctx and offset and the chunk's crc32; mkfile/<size>/.../key/<key> joins
     * the blocks its body lists ("ctx,ctx") into the file and files it as the form upload does.
     */
    private void resumableUpload(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = BackendServer.readAll(exchange.getRequestBody());
        if ("mkfile".equals(path[1])) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : text(body).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx);
                if (block == null) {
                    answer(exchange, 701, "{\"error\":\"no such block\"}");
                    return;
                }
                block.writeTo(file);
            }
            String key = null;
            for (int i = 3; i + 1 < path.length; i += 2) {
                if ("key".equals(path[i])) key = text(Base64.getUrlDecoder().decode(path[i + 1]));
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            save(exchange, auth == null ? null : auth.replaceFirst("^UpToken ", ""), key,
                    file.size() == Long.parseLong(path[2]) ? file.toByteArray() : null);
            return;
        }
        String ctx = "mkblk".equals(path[1]) ? "block" + backend.nextId() : path[2];
        if ("mkblk".equals(path[1])) blocks.put(ctx, new ByteArrayOutputStream());
        ByteArrayOutputStream block = blocks.get(ctx);
        if (block == null || ("bput".equals(path[1]) && block.size() != Integer.parseInt(path[3]))) {
            answer(exchange, 701, "{\"error\":\"no such block or offset\"}");
            return;
        }
        block.write(body);
        CRC32 crc = new CRC32();
        crc.update(body);
        answer(exchange, 200, new JSONObject().fluentPut("ctx", ctx).fluentPut("crc32", crc.getValue())
                .fluentPut("offset", block.size()).toJSONString());
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    /** Qiniu's replies: JSON with a request id, which the SDK takes as the mark of its own server. */
    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONArray moments(JSONObject round) {
        JSONArray moments = round.getJSONArray("moments");
        if (moments == null) {
            moments = new JSONArray();
            round.put("moments", moments);
        }
        return moments;
    }

    private static JSONObject hole(JSONObject round, int holeId) {
        JSONArray halves = round.getJSONArray("halfCourses");
        for (int h = 0; halves != null && h < halves.size(); h++) {
            JSONArray holes = halves.getJSONObject(h).getJSONArray("holes");
            for (int i = 0; holes != null && i < holes.size(); i++) {
                if (holes.getJSONObject(i).getIntValue("id") == holeId) return holes.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject holeMoments(JSONObject round, int holeId, String holeType, String name, int par) {
        JSONArray list = new JSONArray();
        for (Object m : moments(round)) {
            JSONObject moment = (JSONObject) m;
            if (moment.getIntValue("hole_id") == holeId && holeType.equals(moment.getString("hole_type"))) {
                list.add(moment);
            }
        }
        return new JSONObject().fluentPut("hole_id", holeId).fluentPut("hole_name", name)
                .fluentPut("hole_type", holeType).fluentPut("par", par).fluentPut("momentList", list);
    }
}
