/*
 * Stand-in for the IM cloud behind the Tencent IM SDK, which can't be had: a small working replacement, part of
 * the backend stand-in, that the SDK stand-in (stubs/sdk/com/tencent) talks to over the backend's own transport
 * (endpoints "im/..."). It keeps users' profiles, groups with their members, each group's history, and an inbox
 * per user: a message sent to a group is stored and put into the inbox of every other member, which that
 * member's SDK polls. The backend posts its own messages into a group with post(...) (sender "1").
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImService {

    /** The sender of the server's own messages, as the app knows it. */
    public static final String SYSTEM = "1";
    /** Error codes answered in "code" (the SDK hands them to the app's callbacks). */
    public static final int ERR_USER_SIG = 70003;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    private final BackendServer server;
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private final Map<String, List<JSONObject>> inboxes = new HashMap<>();
    private long nextSeq = 1;

    public ImService(BackendServer server) {
        this.server = server;
        server.on("im/login", (req, file) -> signedIn(req) == null ? refused(req) : BackendServer.success());
        server.on("im/setProfile", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            JSONObject profile = profile(user);
            if (req.containsKey("nick_name")) profile.put("nick_name", req.getString("nick_name"));
            if (req.containsKey("face_url")) profile.put("face_url", req.getString("face_url"));
            return BackendServer.success();
        });
        server.on("im/getGroupList", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, Set<String>> group : members.entrySet()) {
                if (group.getValue().contains(user)) groups.add(group.getKey());
            }
            return BackendServer.success().fluentPut("groups", groups);
        });
        server.on("im/getSelfInfo", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            return isMember(req.getString("group_id"), user) ? BackendServer.success() : notMember(req);
        });
        server.on("im/applyJoinGroup", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            join(req.getString("group_id"), user);
            return BackendServer.success();
        });
        server.on("im/quitGroup", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            Set<String> group = members.get(req.getString("group_id"));
            return group != null && group.remove(user) ? BackendServer.success() : notMember(req);
        });
        server.on("im/upload", (req, file) -> {
            if (signedIn(req) == null) return refused(req);
            if (file == null) return BackendServer.failed("no file").fluentPut("code", 6017);
            return BackendServer.success().fluentPut("url", server.store(file, "im"));
        });
        server.on("im/sendMessage", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            String groupId = req.getString("group_id");
            if (!isMember(groupId, user)) return notMember(req);
            JSONObject message = post(groupId, user, req.getJSONArray("elems"), req.getString("msg_id"));
            return BackendServer.success().fluentPut("seq", message.getLongValue("seq"))
                    .fluentPut("time", message.getLongValue("time"));
        });
        server.on("im/getMessages", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            String groupId = req.getString("group_id");
            if (!isMember(groupId, user)) return notMember(req);
            long before = req.getLongValue("before_seq");
            int count = req.getIntValue("count");
            JSONArray page = new JSONArray();
            List<JSONObject> all = history(groupId);
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                if (before <= 0 || all.get(i).getLongValue("seq") < before) page.add(all.get(i));
            }
            return BackendServer.success().fluentPut("msgs", page);
        });
        server.on("im/poll", (req, file) -> {
            String user = signedIn(req);
            if (user == null) return refused(req);
            return BackendServer.success().fluentPut("msgs", new JSONArray(new ArrayList<>(take(user))));
        });
    }

    // ---- the service's own API (the backend and the tests use it)

    /** Adds a member to a group, creating the group when it is new. */
    public synchronized void join(String groupId, String identifier) {
        members.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(identifier);
    }

    public synchronized boolean isMember(String groupId, String identifier) {
        Set<String> group = members.get(groupId);
        return group != null && group.contains(identifier);
    }

    /**
     * Stores a message of sender in the group's history and puts it into the inbox of every other member.
     * elems are the SDK's element objects ({"type": "Text", "text": ...}, {"type": "Custom", "data": base64} ...).
     */
    public synchronized JSONObject post(String groupId, String sender, JSONArray elems, String msgId) {
        JSONObject profile = profile(sender);
        JSONObject message = new JSONObject();
        message.put("seq", nextSeq++);
        message.put("msg_id", msgId != null ? msgId : "srv-" + message.getLongValue("seq"));
        message.put("time", System.currentTimeMillis() / 1000);
        message.put("group_id", groupId);
        message.put("sender", sender);
        message.put("nick_name", profile.getString("nick_name"));
        message.put("face_url", profile.getString("face_url"));
        message.put("elems", elems == null ? new JSONArray() : elems);
        history(groupId).add(message);
        for (String member : members.getOrDefault(groupId, new LinkedHashSet<>())) {
            if (!member.equals(sender)) inboxes.computeIfAbsent(member, k -> new ArrayList<>()).add(message);
        }
        return message;
    }

    /** Posts one of the server's own custom messages (JSON, as the app reads it) into a group as sender "1". */
    public JSONObject postCustom(String groupId, JSONObject data) {
        JSONObject elem = new JSONObject().fluentPut("type", "Custom").fluentPut("data",
                Base64.getEncoder().encodeToString(data.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return post(groupId, SYSTEM, new JSONArray().fluentAdd(elem), null);
    }

    /** The group's messages, oldest first. */
    public synchronized List<JSONObject> history(String groupId) {
        return history.computeIfAbsent(groupId, k -> new ArrayList<>());
    }

    /** The messages waiting for a member (what the member's next poll gets), without taking them. */
    public synchronized List<JSONObject> inbox(String identifier) {
        return new ArrayList<>(inboxes.getOrDefault(identifier, new ArrayList<>()));
    }

    private synchronized List<JSONObject> take(String identifier) {
        List<JSONObject> waiting = inboxes.remove(identifier);
        return waiting == null ? new ArrayList<>() : waiting;
    }

    private synchronized JSONObject profile(String identifier) {
        return profiles.computeIfAbsent(identifier, k -> new JSONObject().fluentPut("nick_name", "").fluentPut("face_url", ""));
    }

    /** The identifier of a request whose signature is the one the backend issued to that player, else null. */
    private String signedIn(JSONObject req) {
        String identifier = req.getString("identifier");
        String sig = req.getString("user_sig");
        if (identifier == null || sig == null || !identifier.matches("\\d+")) return null;
        JSONObject user = server.userByPlayer(Integer.parseInt(identifier));
        return user != null && sig.equals(user.getString("imUserSig")) ? identifier : null;
    }

    private static JSONObject refused(JSONObject req) {
        return req.getString("user_sig") == null
                ? BackendServer.failed("not logged in").fluentPut("code", ERR_NOT_LOGGED_IN)
                : BackendServer.failed("user signature is not valid").fluentPut("code", ERR_USER_SIG);
    }

    private static JSONObject notMember(JSONObject req) {
        return BackendServer.failed("not a member of group " + req.getString("group_id"))
                .fluentPut("code", ERR_NOT_GROUP_MEMBER);
    }
}
