/*
 * Part of the backend stand-in (see BackendServer): what the app needs to set up a round. Courses and regions
 * come from courses.json beside this file (courses with halves of 9 holes and their pars). Players: the radar
 * (who is near whom, from the positions the radar polls report), recent partners (from the rounds in
 * BackendServer.courseScores), which phone numbers are registered, and players added by user id, phone
 * number or name. On the socket (PushServer): radar rooms (CHOOSE, QUIT, GET_CHOOSE_OK, JOIN_ROOM,
 * SAVEROOMMENMBERS) and the start of a round (BEGIN, PROFESSION_BEGIN), which creates the course score in
 * BackendServer.courseScores:
 *   {id (also as course_score_id), name, score_no, type, score_type (1, 2 for a PROFESSION_BEGIN round), config, course_id, create_time, end_time (0 while it goes on), player_id and
 *    nickname (the creator), tee_type, old_course_score_id, user_create_time, total_hole, played_hole,
 *    halfCourses [{id, name, holes [{id, holename, par, sn, status, playerScores, moment_count, tee}]}],
 *    players [PlayerScoreBean as BEGIN sent them], playerList [PlayerVO], player_ids [int], user_ids [String]}
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoundSetupEndpoints {

    /** How far the radar reaches, and how long a position from a radar poll counts. */
    static final double RADAR_METERS = 5000;
    static final long RADAR_MILLIS = 30000;
    static final long NEW_USER_MILLIS = 7L * 24 * 3600 * 1000;

    /** A radar room: the creator and the players picked for it, the creator's first. */
    public static final class Room {
        public final String id;
        public final String creator;
        public final List<Integer> playerIds = new ArrayList<>();
        public final int messageId;

        Room(String id, String creator, int messageId) {
            this.id = id;
            this.creator = creator;
            this.messageId = messageId;
        }
    }

    private final BackendServer backend;
    public final List<JSONObject> regions = new ArrayList<>();
    public final Map<Integer, JSONObject> courses = new LinkedHashMap<>();
    /** Players that are no user: added by name, or by a phone number nobody registered. */
    public final Map<Integer, JSONObject> players = new HashMap<>();
    public final Map<String, Room> rooms = new HashMap<>();
    /** The room each user is in, as creator or member. */
    public final Map<String, String> roomOfUser = new HashMap<>();

    public RoundSetupEndpoints(BackendServer backend) {
        this.backend = backend;
        loadCourses();

        backend.on("course/getRegionList.do", (req, file) -> {
            JSONArray list = new JSONArray();
            list.addAll(regions);
            return BackendServer.success().fluentPut("regionList", list);
        });
        backend.on("course/getCourseList.do", (req, file) -> {
            int region = req.getIntValue("region_id");
            String key = req.getString("querykey");
            double lon = req.getDoubleValue("longitude");
            double lat = req.getDoubleValue("latitude");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : courses.values()) {
                boolean matches = (region == 0 || c.getIntValue("region_id") == region)
                        && (key == null || key.isEmpty() || contains(c.getString("name"), key)
                        || contains(c.getString("address"), key));
                if (matches) {
                    JSONObject row = courseVO(c);
                    row.put("distance", (int) meters(lat, lon, c.getDoubleValue("latitude"), c.getDoubleValue("longitude")));
                    found.add(row);
                }
            }
            found.sort(Comparator.comparingInt(r -> r.getIntValue("distance")));
            return pageOf(found, req.getIntValue("currentPage"), "courseList");
        });
        backend.on("player/getPlayerListNearby.do", (req, file) -> {
            JSONObject me = backend.usersById.get(String.valueOf(req.getString("user_id")));
            if (me == null) {
                return BackendServer.failed("No such user");
            }
            long now = System.currentTimeMillis();
            double lat = req.getDoubleValue("latitude");
            double lon = req.getDoubleValue("longitude");
            me.put("latitude", lat);
            me.put("longitude", lon);
            me.put("radar_time", now);
            JSONArray near = new JSONArray();
            for (JSONObject u : backend.usersById.values()) {
                if (u == me || !u.containsKey("latitude") || now - u.getLongValue("radar_time") > RADAR_MILLIS
                        || u.getLongValue("radar_time") <= req.getLongValue("begin_time")) {
                    continue;
                }
                double d = meters(lat, lon, u.getDoubleValue("latitude"), u.getDoubleValue("longitude"));
                if (d <= RADAR_METERS) {
                    near.add(playerVO(u.getIntValue("player_id")).fluentPut("distance", d));
                }
            }
            return BackendServer.success().fluentPut("playerList", near).fluentPut("server_time", now)
                    .fluentPut("totalPage", 1);
        });
        backend.on("player/findRecentPlayers.do", (req, file) -> {
            int me = req.getIntValue("player_id");
            List<JSONObject> rounds = new ArrayList<>(backend.courseScores.values());
            rounds.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("create_time")).reversed());
            List<Integer> seen = new ArrayList<>();
            JSONArray partners = new JSONArray();
            for (JSONObject s : rounds) {
                JSONArray ids = s.getJSONArray("player_ids");
                if (ids == null || !ids.contains(me)) continue;
                for (int i = 0; i < ids.size(); i++) {
                    int id = ids.getIntValue(i);
                    if (id != me && !seen.contains(id) && playerVO(id) != null) {
                        seen.add(id);
                        partners.add(playerVO(id));
                    }
                }
            }
            return BackendServer.success().fluentPut("players", partners);
        });
        backend.on("user/checkRegist.do", (req, file) -> {
            JSONArray registered = new JSONArray();
            for (JSONObject u : usersOf(req.getJSONArray("telnumberList"))) registered.add(checkRegistVO(u));
            return BackendServer.success().fluentPut("registedList", registered);
        });
        backend.on("player/getMyPlayerList.do", (req, file) -> {
            JSONArray fresh = new JSONArray();
            JSONArray older = new JSONArray();
            long now = System.currentTimeMillis();
            for (JSONObject u : usersOf(req.getJSONArray("telnumberList"))) {
                (now - u.getLongValue("create_time") < NEW_USER_MILLIS ? fresh : older).add(checkRegistVO(u));
            }
            return BackendServer.success().fluentPut("newRegistList", fresh).fluentPut("registedList", older);
        });
        backend.on("player/addPlayer.do", (req, file) -> {
            JSONArray added = new JSONArray();
            JSONArray items = req.getJSONArray("playerTypeList");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String type = item.getString("type");
                String value = item.getString("value");
                if (value == null || value.trim().isEmpty()) {
                    return BackendServer.failed("Empty " + type);
                }
                JSONObject user;
                if ("user_id".equals(type)) {
                    user = backend.usersById.get(value);
                    if (user == null) return BackendServer.failed("No such user");
                    added.add(playerVO(user.getIntValue("player_id")));
                } else if ("telnumber".equals(type)) {
                    user = backend.userByTel(value);
                    added.add(user != null ? playerVO(user.getIntValue("player_id")) : placeholder(value));
                } else if ("nickname".equals(type)) {
                    added.add(newPlayer(value.trim(), null));
                } else {
                    return BackendServer.failed("Unknown type " + type);
                }
            }
            return BackendServer.success().fluentPut("playerList", added);
        });

        PushServer push = backend.push;
        push.onAction("GET_CHOOSE_OK", (from, msg) -> {
            from.send(reply("GET_CHOOSE_OK"));
            Room room = roomOf(msg.getString("user_id"));
            if (room != null) from.push(chooseOk("CHOOSE_OK", room));
        });
        push.onAction("CHOOSE", (from, msg) -> {
            String creator = msg.getString("creater_user_id");
            String target = msg.getString("user_id");
            boolean lock = !Boolean.FALSE.equals(msg.getBoolean("lock"));
            JSONObject targetUser = target == null ? null : backend.usersById.get(target);
            JSONObject reply = reply("CHOOSE").fluentPut("user_id", target);
            Room room = roomOf(creator);
            if (targetUser == null || target.equals(creator)) {
                from.send(reply.fluentPutAll(BackendServer.failed("No such player")));
                return;
            }
            if (room != null && !room.creator.equals(creator)) {
                from.send(reply.fluentPutAll(BackendServer.failed("You are in another room")));
                return;
            }
            int playerId = targetUser.getIntValue("player_id");
            if (lock) {
                Room other = roomOf(target);
                if (other != null && other != room) {
                    from.send(reply.fluentPutAll(BackendServer.failed("is in another room")));
                    return;
                }
                if (room == null) room = newRoom(creator);
                if (!room.playerIds.contains(playerId)) room.playerIds.add(playerId);
                roomOfUser.put(target, room.id);
            } else if (room != null && room.playerIds.remove((Integer) playerId)) {
                roomOfUser.remove(target);
                push.push(target, quitOk(target, room));
            }
            if (room == null) {
                from.send(reply.fluentPutAll(BackendServer.failed("No room")));
                return;
            }
            from.send(reply.fluentPut("room", room.id).fluentPut("player_id", String.valueOf(playerId))
                    .fluentPut("playerList", playerList(room)));
            for (String member : members(room)) push.push(member, chooseOk("CHOOSE_OK", room));
        });
        push.onAction("QUIT", (from, msg) -> {
            String user = msg.getString("user_id");
            from.send(reply("QUIT"));
            Room room = roomOf(user);
            if (room == null) return;
            if (room.creator.equals(user)) {
                for (String member : members(room)) {
                    roomOfUser.remove(member);
                    push.push(member, quitOk(member, room));
                }
                rooms.remove(room.id);
            } else {
                List<String> told = members(room);
                room.playerIds.remove((Integer) backend.usersById.get(user).getIntValue("player_id"));
                roomOfUser.remove(user);
                for (String member : told) push.push(member, quitOk(user, room));
            }
        });
        push.onAction("JOIN_ROOM", (from, msg) -> {
            String creator = msg.getString("creater_user_id");
            String joiner = msg.getString("user_id");
            JSONObject reply = reply("JOIN_ROOM");
            JSONObject joinerUser = joiner == null ? null : backend.usersById.get(joiner);
            Room room = roomOf(creator);
            if (creator == null || !backend.usersById.containsKey(creator) || joinerUser == null
                    || (room != null && !room.creator.equals(creator))) {
                from.send(reply.fluentPutAll(BackendServer.failed("No such room")));
                return;
            }
            if (creator.equals(joiner)) {
                from.send(reply.fluentPutAll(BackendServer.failed("This is your own room")));
                return;
            }
            Room other = roomOf(joiner);
            if (other != null && other != room) {
                from.send(reply.fluentPutAll(BackendServer.failed("You are in another room")));
                return;
            }
            if (room == null) room = newRoom(creator);
            int playerId = joinerUser.getIntValue("player_id");
            if (!room.playerIds.contains(playerId)) {
                if (room.playerIds.size() >= 4) {
                    from.send(reply.fluentPutAll(BackendServer.failed("The room is full")));
                    return;
                }
                room.playerIds.add(playerId);
            }
            roomOfUser.put(joiner, room.id);
            from.send(reply);
            push.push(creator, chooseOk("CODE_CHOOSE_OK", room));
            for (String member : members(room)) push.push(member, chooseOk("CHOOSE_OK", room));
        });
        push.onAction("SAVEROOMMENMBERS", (from, msg) -> {
            String creator = msg.getString("create_user_id");
            JSONObject creatorUser = creator == null ? null : backend.usersById.get(creator);
            JSONObject reply = reply("SAVEROOMMENMBERS").fluentPut("create_user_id", creator);
            Room room = roomOf(creator);
            if (creatorUser == null || (room != null && !room.creator.equals(creator))) {
                from.send(reply.fluentPutAll(BackendServer.failed("You are in another room")));
                return;
            }
            if (room == null) room = newRoom(creator);
            List<String> before = members(room);
            room.playerIds.subList(1, room.playerIds.size()).clear();
            JSONArray ids = msg.getJSONArray("playerIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                int id = ids.getIntValue(i);
                JSONObject user = backend.userByPlayer(id);
                Room other = user == null ? null : roomOf(user.getString("user_id"));
                if (!room.playerIds.contains(id) && playerVO(id) != null && (other == null || other == room)) {
                    room.playerIds.add(id);
                    if (user != null) roomOfUser.put(user.getString("user_id"), room.id);
                }
            }
            for (String member : before) {
                if (!members(room).contains(member)) {
                    roomOfUser.remove(member);
                    push.push(member, quitOk(member, room));
                }
            }
            from.send(reply.fluentPut("message_id", room.messageId).fluentPut("redirect_url",
                    "http://127.0.0.1:" + backend.port() + "/Golf/room/join?type=join_room&create_user_id=" + creator));
        });
        push.onAction("BEGIN", (from, msg) -> begin(from, msg));
        push.onAction("PROFESSION_BEGIN", (from, msg) -> begin(from, msg));
    }

    // ---- starting a round

    private void begin(PushServer.Client from, JSONObject msg) throws Exception {
        String action = msg.getString("action");
        JSONObject score = null;
        for (JSONObject s : backend.courseScores.values()) {
            if (msg.getLongValue("user_create_time") != 0 && s.getIntValue("player_id") == msg.getIntValue("player_id")
                    && s.getLongValue("user_create_time") == msg.getLongValue("user_create_time")) {
                score = s; // the app sent it again after a timeout: the same round
            }
        }
        boolean created = false;
        if (score == null) {
            JSONObject course = courses.get(msg.getIntValue("course_id"));
            JSONObject halves = msg.getJSONObject("halfCourseScore");
            JSONObject one = course == null || halves == null ? null : half(course, halves.getIntValue("half_course_id_one"));
            JSONObject two = course == null || halves == null ? null : half(course, halves.getIntValue("half_course_id_two"));
            JSONArray sent = msg.getJSONArray("players");
            if (one == null || two == null) {
                from.send(reply(action).fluentPutAll(BackendServer.failed("No such course")));
                return;
            }
            if (sent == null || sent.isEmpty()) {
                from.send(reply(action).fluentPutAll(BackendServer.failed("No players")));
                return;
            }
            score = newCourseScore(msg, course, one, two, from.userId);
            created = true;
        }
        from.send(reply(action).fluentPut("course_score_id", score.getIntValue("id"))
                .fluentPut("create_time", score.getLongValue("create_time")).fluentPut("score_no", score.getString("score_no"))
                .fluentPut("halfCourses", backend.scores.halfCourses(score, backend.usersById.get(String.valueOf(from.userId)))));
        if (!created || !"BEGIN".equals(action)) {
            return;
        }
        Room room = roomOf(from.userId);
        if (room != null && room.creator.equals(from.userId)) {
            for (String member : members(room)) roomOfUser.remove(member);
            rooms.remove(room.id);
        }
        JSONObject beginOk = new JSONObject(new LinkedHashMap<>()).fluentPut("action", "BEGIN_OK")
                .fluentPut("course_score_id", score.getIntValue("id")).fluentPut("course_id", score.getIntValue("course_id"))
                .fluentPut("name", score.getString("name")).fluentPut("create_time", score.getLongValue("create_time"))
                .fluentPut("score_no", score.getString("score_no")).fluentPut("config", score.getIntValue("config"))
                .fluentPut("type", score.getString("type"))
                .fluentPut("old_course_score_id", score.getIntValue("old_course_score_id"))
                .fluentPut("players", score.getJSONArray("players"));
        for (Object user : score.getJSONArray("user_ids")) {
            // each player's holes carry the fairway images as that user can open them
            if (!user.equals(from.userId)) backend.push.push((String) user, beginOk.fluentPut("halfCourses",
                    backend.scores.halfCourses(score, backend.usersById.get((String) user))));
        }
    }

    private JSONObject newCourseScore(JSONObject msg, JSONObject course, JSONObject one, JSONObject two, String sender) {
        int id = backend.nextId();
        long now = System.currentTimeMillis();
        JSONArray halfCourses = new JSONArray();
        int sn = 0;
        for (JSONObject half : new JSONObject[]{one, two}) {
            JSONArray holes = new JSONArray();
            JSONArray pars = half.getJSONArray("pars");
            for (int i = 0; i < pars.size(); i++) {
                sn++;
                holes.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", half.getIntValue("id") * 100 + i + 1)
                        .fluentPut("holename", String.valueOf(sn)).fluentPut("par", pars.getIntValue(i)).fluentPut("sn", sn)
                        .fluentPut("status", "NON_COMPLETE").fluentPut("playerScores", new JSONArray())
                        .fluentPut("moment_count", 0).fluentPut("tee", msg.getIntValue("tee_type")));
            }
            halfCourses.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", half.getIntValue("id"))
                    .fluentPut("name", half.getString("name")).fluentPut("holes", holes));
        }
        JSONArray players = new JSONArray();
        JSONArray playerList = new JSONArray();
        JSONArray playerIds = new JSONArray();
        JSONArray userIds = new JSONArray();
        if (sender != null) userIds.add(sender);
        for (Object o : msg.getJSONArray("players")) {
            JSONObject p = (JSONObject) o;
            JSONObject known = playerVO(p.getIntValue("player_id"));
            if (known != null) {
                if (p.getString("nickname") == null) p.put("nickname", known.getString("nickname"));
                if (p.getString("small_icon") == null) p.put("small_icon", known.getString("small_icon"));
                if (p.getString("user_id") == null) p.put("user_id", known.getString("user_id"));
                playerList.add(known);
            }
            players.add(p);
            playerIds.add(p.getIntValue("player_id"));
            String user = p.getString("user_id");
            if (user != null && !user.isEmpty() && !userIds.contains(user)) userIds.add(user);
        }
        JSONObject creator = backend.userByPlayer(msg.getIntValue("player_id"));
        JSONObject score = new JSONObject(new LinkedHashMap<>());
        score.put("id", id);
        score.put("course_score_id", id); // the name the live part and the lists read
        score.put("name", course.getString("name"));
        score.put("score_no", String.format("%tY%<tm%<td%05d", now, id));
        score.put("type", msg.getString("type"));
        score.put("score_type", "PROFESSION_BEGIN".equals(msg.getString("action")) ? 2 : 1);
        score.put("config", msg.getIntValue("config"));
        score.put("course_id", course.getIntValue("id"));
        score.put("create_time", now);
        score.put("end_time", 0);
        score.put("player_id", msg.getIntValue("player_id"));
        score.put("nickname", creator == null ? null : creator.getString("nickname"));
        score.put("tee_type", msg.getIntValue("tee_type"));
        score.put("old_course_score_id", msg.containsKey("old_course_score_id") ? msg.getIntValue("old_course_score_id") : -1);
        score.put("user_create_time", msg.getLongValue("user_create_time"));
        score.put("total_hole", sn);
        score.put("played_hole", 0);
        score.put("halfCourses", halfCourses);
        score.put("players", players);
        score.put("playerList", playerList);
        score.put("player_ids", playerIds);
        score.put("user_ids", userIds);
        backend.courseScores.put(id, score);
        return score;
    }

    // ---- rooms

    public Room roomOf(String userId) {
        String id = userId == null ? null : roomOfUser.get(userId);
        return id == null ? null : rooms.get(id);
    }

    private Room newRoom(String creator) {
        int id = backend.nextId();
        Room room = new Room("room" + id, creator, id);
        room.playerIds.add(backend.usersById.get(creator).getIntValue("player_id"));
        rooms.put(room.id, room);
        roomOfUser.put(creator, room.id);
        return room;
    }

    /** The users in the room, the creator first. */
    public List<String> members(Room room) {
        List<String> users = new ArrayList<>();
        for (int id : room.playerIds) {
            JSONObject u = backend.userByPlayer(id);
            if (u != null) users.add(u.getString("user_id"));
        }
        return users;
    }

    private JSONArray playerList(Room room) {
        JSONArray list = new JSONArray();
        for (int id : room.playerIds) list.add(playerVO(id));
        return list;
    }

    private JSONObject chooseOk(String action, Room room) {
        return reply(action).fluentPut("room", room.id).fluentPut("creater_user_id", room.creator)
                .fluentPut("playerList", playerList(room));
    }

    private JSONObject quitOk(String user, Room room) {
        return reply("QUIT_OK").fluentPut("user_id", user).fluentPut("room", room.id)
                .fluentPut("player_id", backend.usersById.get(user).getIntValue("player_id"));
    }

    private static JSONObject reply(String action) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("action", action).fluentPut("result", "success");
    }

    // ---- players

    /** The player as the app's PlayerVO reads it, or null when there is none with that id. */
    public JSONObject playerVO(int playerId) {
        JSONObject user = backend.userByPlayer(playerId);
        if (user == null) {
            JSONObject p = players.get(playerId);
            return p == null ? null : new JSONObject(new LinkedHashMap<>(p));
        }
        return new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", playerId)
                .fluentPut("user_id", user.getString("user_id")).fluentPut("nickname", user.getString("nickname"))
                .fluentPut("small_icon", user.getString("small_icon")).fluentPut("telnumber", user.getString("telnumber"))
                .fluentPut("registed", true);
    }

    private JSONObject newPlayer(String nickname, String tel) {
        int id = 100000 + backend.nextId();
        JSONObject p = new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", id).fluentPut("user_id", "")
                .fluentPut("nickname", nickname).fluentPut("telnumber", tel).fluentPut("registed", false);
        players.put(id, p);
        return new JSONObject(new LinkedHashMap<>(p));
    }

    /** The one player kept for a phone number nobody registered. */
    private JSONObject placeholder(String tel) {
        for (JSONObject p : players.values()) {
            if (tel.equals(p.getString("telnumber"))) return new JSONObject(new LinkedHashMap<>(p));
        }
        return newPlayer(tel, tel);
    }

    private List<JSONObject> usersOf(JSONArray tels) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; tels != null && i < tels.size(); i++) {
            JSONObject u = backend.userByTel(tels.getString(i));
            if (u != null && !found.contains(u)) found.add(u);
        }
        return found;
    }

    private static JSONObject checkRegistVO(JSONObject user) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("user_id", user.getString("user_id"))
                .fluentPut("telnumber", user.getString("telnumber")).fluentPut("nickname", user.getString("nickname"))
                .fluentPut("player_id", user.getIntValue("player_id")).fluentPut("large_icon", user.getString("large_icon"))
                .fluentPut("small_icon", user.getString("small_icon"));
    }

    // ---- courses

    private void loadCourses() {
        try {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(
                    Paths.get("stubs/server/stub/backend/courses.json")), StandardCharsets.UTF_8));
            for (Object r : data.getJSONArray("regions")) regions.add((JSONObject) r);
            for (Object c : data.getJSONArray("courses")) courses.put(((JSONObject) c).getIntValue("id"), (JSONObject) c);
        } catch (IOException e) {
            throw new IllegalStateException("courses.json of the backend stand-in can't be read", e);
        }
    }

    private static JSONObject half(JSONObject course, int halfId) {
        for (Object h : course.getJSONArray("halfCourseList")) {
            if (((JSONObject) h).getIntValue("id") == halfId) return (JSONObject) h;
        }
        return null;
    }

    /** The course as the app's CourseVO reads it: halves by id and name. */
    private static JSONObject courseVO(JSONObject c) {
        JSONArray halves = new JSONArray();
        for (Object h : c.getJSONArray("halfCourseList")) {
            halves.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", ((JSONObject) h).getIntValue("id"))
                    .fluentPut("name", ((JSONObject) h).getString("name")));
        }
        return new JSONObject(new LinkedHashMap<>()).fluentPut("id", c.getIntValue("id")).fluentPut("name", c.getString("name"))
                .fluentPut("address", c.getString("address")).fluentPut("phone", c.getString("phone"))
                .fluentPut("halfCourseList", halves);
    }

    private static JSONObject pageOf(List<JSONObject> all, int page, String key) {
        int size = BackendServer.PAGE_SIZE;
        int from = Math.min((Math.max(page, 1) - 1) * size, all.size());
        JSONArray rows = new JSONArray();
        rows.addAll(all.subList(from, Math.min(from + size, all.size())));
        return BackendServer.success().fluentPut(key, rows).fluentPut("totalPage", (all.size() + size - 1) / size);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    /** Great-circle distance in meters. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
