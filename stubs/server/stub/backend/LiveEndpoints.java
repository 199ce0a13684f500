/*
 * Stand-in for the live part of the app's backend, which can't be had: the live rooms of the rounds (one per
 * course score, group id = course_score_id), their viewers and reactions, the live score card, the tipping
 * options, WeChat pay orders (a billing service: orders stay unpaid here), the banner ads, and the IM service
 * (ImService) with the server's own messages of a round (hole completed, score changed or cleared, player
 * finished, PK created), which the scoring and PK parts of the stand-in post through the methods below.
 *
 * A round is BackendServer.courseScores[id], a JSONObject with (as the parts that make rounds write it):
 * course_score_id, score_no, name (course name), create_time (ms), end_time (0 while it goes on), player_ids
 * [int], players [{player_id, user_id, nickname, small_icon, type "PLAY"/"NON_PLAY"}] (else taken from the users
 * by player_ids), halfCourses [{name, holes [{id, holename, par, sn, playerScores [{id, player_id, score}]}]}],
 * pks [{id, name, type}], match_type. This part adds pv_count, viewers and interactions to it.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveEndpoints {

    public final ImService im;
    /** The tipping options (reward/findRewardInfos.do). */
    public final List<JSONObject> rewardConfigs = new ArrayList<>();
    /** WeChat pay orders by prepay id; "paid" stays false: no payment reaches this stand-in. */
    public final Map<String, JSONObject> payOrders = new HashMap<>();
    /** Rooms each player removed from "my live". */
    private final Map<Integer, Set<Integer>> removedRooms = new HashMap<>();
    private final BackendServer server;

    public LiveEndpoints(BackendServer server) {
        this.server = server;
        this.im = new ImService(server);
        String[] comments = {"Birdie ball", "Eagle ball", "Albatross ball", "Hole-in-one ball"};
        int[] balls = {1, 5, 10, 50};
        for (int i = 0; i < comments.length; i++) {
            rewardConfigs.add(new JSONObject().fluentPut("id", i + 1).fluentPut("comment", comments[i])
                    .fluentPut("count", balls[i]).fluentPut("reward_amount", balls[i] * 2.0f));
        }

        server.on("tencentcloud/createChatGroup.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) return BackendServer.failed("No such round");
            return BackendServer.success().fluentPut("group_id", round.getIntValue("course_score_id"));
        });
        server.on("tencentcloud/getChatGroupList.do", (req, file) -> {
            int playerId = req.getIntValue("player_id");
            int type = req.getIntValue("type");
            String key = req.getString("querykey");
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject round : rounds()) {
                int id = round.getIntValue("course_score_id");
                boolean mine = (playsIn(round, playerId) || viewers(round).contains(playerId))
                        && !removedRooms.getOrDefault(playerId, new HashSet<>()).contains(id);
                if (type == 1 && !mine) continue;
                if (key != null && !key.isEmpty() && !String.valueOf(round.getString("name")).contains(key)
                        && !String.valueOf(round.getString("score_no")).contains(key)) continue;
                rooms.add(room(round));
            }
            // page() shows the list's end first: hot lists the busiest room first, the others the newest
            Comparator<JSONObject> order = type == 2
                    ? Comparator.comparingInt((JSONObject r) -> r.getIntValue("pv_count"))
                    : Comparator.comparingLong((JSONObject r) -> r.getLongValue("create_time"));
            rooms.sort(order.thenComparingInt((JSONObject r) -> r.getIntValue("group_id")));
            return BackendServer.page(rooms, req.getIntValue("currentPage"), "chatgroups");
        });
        server.on("tencentcloud/addChatRoomMember.do", (req, file) -> {
            if (server.courseScores.get(req.getIntValue("group_id")) == null) return BackendServer.failed("No such room");
            enterRoom(req.getIntValue("group_id"), req.getIntValue("player_id"));
            return BackendServer.success();
        });
        server.on("tencentcloud/removeChatRoomMember.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("group_id"));
            int playerId = req.getIntValue("player_id");
            if (round == null) return BackendServer.failed("No such room");
            removedRooms.computeIfAbsent(playerId, k -> new HashSet<>()).add(round.getIntValue("course_score_id"));
            if (viewers(round).remove((Object) playerId)) {
                systemMessage(round, nickname(round, playerId) + " left the live room");
            }
            return BackendServer.success();
        });
        server.on("tencentcloud/findChatGroupMembers.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("group_id"));
            if (round == null) return BackendServer.failed("No such room");
            String key = req.getString("querykey");
            List<JSONObject> members = new ArrayList<>();
            for (Object viewer : viewers(round)) {
                JSONObject member = person(round, (Integer) viewer);
                if (key == null || key.isEmpty() || String.valueOf(member.getString("nickname")).contains(key)) {
                    members.add(0, member); // page() shows the list's end first: keep the order they came in
                }
            }
            return BackendServer.page(members, req.getIntValue("currentPage"), "chatGroupMembers");
        });
        server.on("tencentcloud/addPlayerInteraction.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            int type = req.getIntValue("type");
            if (round == null) return BackendServer.failed("No such room");
            if (type < 1 || type > 5) return BackendServer.failed("No such interaction");
            JSONObject counts = (JSONObject) interactions(round).computeIfAbsent(
                    String.valueOf(req.getIntValue("player_id")), k -> new JSONObject());
            counts.put(String.valueOf(type), counts.getIntValue(String.valueOf(type)) + 1);
            return BackendServer.success();
        });
        server.on("score/viewCourseScoreLive.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) return BackendServer.failed("No such round");
            round.put("pv_count", round.getIntValue("pv_count") + 1);
            JSONArray results = new JSONArray();
            for (JSONObject hole : holes(round)) {
                results.add(new JSONObject().fluentPut("id", hole.getIntValue("id")).fluentPut("par", hole.getIntValue("par"))
                        .fluentPut("holename", hole.getString("holename")).fluentPut("sn", hole.getIntValue("sn"))
                        .fluentPut("playerScores", hole.getJSONArray("playerScores") == null ? new JSONArray()
                                : hole.getJSONArray("playerScores")));
            }
            JSONArray users = new JSONArray();
            for (JSONObject player : players(round)) {
                JSONObject user = person(round, player.getIntValue("player_id"));
                JSONObject counts = interactions(round).getJSONObject(String.valueOf(player.getIntValue("player_id")));
                int total = 0;
                for (int type = 2; type <= 5; type++) {
                    int count = counts == null ? 0 : counts.getIntValue(String.valueOf(type));
                    user.put("like_count_" + (type - 1), count);
                    total += count;
                }
                users.add(user.fluentPut("like_count", total));
            }
            return BackendServer.success().fluentPut("score_no", round.getString("score_no"))
                    .fluentPut("course_name", round.getString("name")).fluentPut("pv_count", round.getIntValue("pv_count"))
                    .fluentPut("scoreResults", results).fluentPut("userInfos", users)
                    .fluentPut("courseScorePks", round.getJSONArray("pks") == null ? new JSONArray() : round.getJSONArray("pks"));
        });
        server.on("reward/findRewardInfos.do", (req, file) ->
                BackendServer.success().fluentPut("rewardConfigs", new JSONArray(new ArrayList<>(rewardConfigs))));
        server.on("wechat/payWechat.do", (req, file) -> {
            JSONObject reward = null;
            for (JSONObject r : rewardConfigs) {
                if (r.getIntValue("id") == req.getIntValue("reward_config_id")) reward = r;
            }
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            if (reward == null || round == null || !playsIn(round, req.getIntValue("rewarded_player_id"))) {
                return BackendServer.failed("Nothing to pay for");
            }
            String prepayId = "wx" + server.nextId() + Long.toHexString(System.nanoTime());
            JSONObject order = new JSONObject().fluentPut("prepay_id", prepayId).fluentPut("reward", reward)
                    .fluentPut("course_score_id", round.getIntValue("course_score_id"))
                    .fluentPut("rewarded_player_id", req.getIntValue("rewarded_player_id"))
                    .fluentPut("payer", server.deviceUser(req) == null ? null : server.deviceUser(req).getString("user_id"))
                    .fluentPut("paid", false);
            payOrders.put(prepayId, order);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return BackendServer.success().fluentPut("payWechat", new JSONObject().fluentPut("appid", "YOUR_WECHAT_APP_ID")
                    .fluentPut("partnerid", "stand-in").fluentPut("prepayid", prepayId).fluentPut("packageStr", "Sign=WXPay")
                    .fluentPut("noncestr", Long.toHexString(System.nanoTime())).fluentPut("timestamp", time)
                    .fluentPut("sign", Integer.toHexString((prepayId + time).hashCode())));
        });
        server.on("others/findAds.do", (req, file) -> {
            List<JSONObject> ads = new ArrayList<>();
            synchronized (server.ads) {
                for (JSONObject ad : server.ads) {
                    if (ad.getIntValue("ad_type") == req.getIntValue("ad_type")) ads.add(0, ad);
                }
            }
            return BackendServer.page(ads, req.getIntValue("currentPage"), "ads");
        });
    }

    /**
     * A player enters the round's live room (tencentcloud/addChatRoomMember.do): the room is back in the player's
     * "my live", and a newcomer is announced in the room.
     */
    public void enterRoom(int courseScoreId, int playerId) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            removedRooms.getOrDefault(playerId, new HashSet<>()).remove(courseScoreId);
            if (!viewers(round).contains(playerId)) {
                viewers(round).add(playerId);
                systemMessage(round, nickname(round, playerId) + " joined the live room");
            }
        }
    }

    // ---- the server's own messages of a round (for the scoring and PK parts of the stand-in)

    /** Type 1: a hole of the round was completed; the card shows each player's strokes on it. */
    public JSONObject postHoleCompleted(int courseScoreId, int holeId) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            JSONObject hole = hole(round, holeId);
            JSONArray csps = new JSONArray();
            JSONArray scores = hole.getJSONArray("playerScores");
            for (int i = 0; scores != null && i < scores.size(); i++) {
                JSONObject score = scores.getJSONObject(i);
                JSONObject person = person(round, score.getIntValue("player_id"));
                csps.add(new JSONObject().fluentPut("player_id", score.getIntValue("player_id"))
                        .fluentPut("nickname", person.getString("nickname")).fluentPut("small_icon", person.getString("small_icon"))
                        .fluentPut("score", score.getIntValue("score")));
            }
            return post(round, 1, new JSONObject().fluentPut("type", 1).fluentPut("sn", hole.getIntValue("sn"))
                    .fluentPut("half_course_name", hole.getString("half_course_name"))
                    .fluentPut("hole_number", hole.getString("holename")).fluentPut("csps", csps));
        }
    }

    /** Type 5: a player (by) changed another's (of) score on a hole from oldScore to newScore. */
    public JSONObject postScoreChanged(int courseScoreId, int holeId, int byPlayerId, int ofPlayerId, int oldScore,
            int newScore) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            JSONObject hole = hole(round, holeId);
            JSONObject of = person(round, ofPlayerId);
            return post(round, 5, new JSONObject().fluentPut("player_nickname", nickname(round, byPlayerId))
                    .fluentPut("playee_nickname", of.getString("nickname")).fluentPut("playee_small_icon", of.getString("small_icon"))
                    .fluentPut("half_course_name", hole.getString("half_course_name"))
                    .fluentPut("hole_number", hole.getString("holename")).fluentPut("sn", hole.getIntValue("sn"))
                    .fluentPut("old_score", oldScore).fluentPut("new_score", newScore));
        }
    }

    /** Type 6: the scores of a hole were cleared. */
    public JSONObject postScoreCleared(int courseScoreId, int holeId) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            JSONObject hole = hole(round, holeId);
            return post(round, 6, new JSONObject().fluentPut("half_course_name", hole.getString("half_course_name"))
                    .fluentPut("hole_number", hole.getString("holename")).fluentPut("sn", hole.getIntValue("sn")));
        }
    }

    /** Type 3: a remark on a player's score (e.g. a birdie), which viewers answer with reactions or a tip. */
    public JSONObject postScoreRemind(int courseScoreId, int playerId, String text) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            JSONObject person = person(round, playerId);
            return post(round, 3, new JSONObject().fluentPut("type", 1).fluentPut("meesage_content", text)
                    .fluentPut("user", new JSONObject().fluentPut("player_id", playerId)
                            .fluentPut("nickname", person.getString("nickname")).fluentPut("small_icon", person.getString("small_icon"))));
        }
    }

    /** Type 4: a player finished the round: strokes in all and the reactions the viewers gave. */
    public JSONObject postPlayerFinished(int courseScoreId, int playerId) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            JSONObject person = person(round, playerId);
            int total = 0;
            for (JSONObject hole : holes(round)) {
                JSONArray scores = hole.getJSONArray("playerScores");
                for (int i = 0; scores != null && i < scores.size(); i++) {
                    if (scores.getJSONObject(i).getIntValue("player_id") == playerId) {
                        total += scores.getJSONObject(i).getIntValue("score");
                    }
                }
            }
            JSONObject counts = interactions(round).getJSONObject(String.valueOf(playerId));
            if (counts == null) counts = new JSONObject();
            // the card's tags: good (1), match (2), shock (3), comfort (4), ridicule (5)
            JSONObject playermap = new JSONObject().fluentPut("player_id", playerId)
                    .fluentPut("nickname", person.getString("nickname")).fluentPut("small_icon", person.getString("small_icon"))
                    .fluentPut("score", total).fluentPut("dstag", counts.getIntValue("1")).fluentPut("yztag", counts.getIntValue("2"))
                    .fluentPut("zjtag", counts.getIntValue("3")).fluentPut("awtag", counts.getIntValue("4"))
                    .fluentPut("cftag", counts.getIntValue("5"));
            return post(round, 4, new JSONObject().fluentPut("playermap", playermap));
        }
    }

    /** Type 11: a player added a PK to the round. */
    public JSONObject postPkCreated(int courseScoreId, int byPlayerId, String pkName) {
        synchronized (server) { // as the endpoints, which run under the server's lock
            JSONObject round = round(courseScoreId);
            return post(round, 11, new JSONObject().fluentPut("nickname", nickname(round, byPlayerId))
                    .fluentPut("meesage_content", pkName));
        }
    }

    private void systemMessage(JSONObject round, String text) {
        post(round, 2, new JSONObject().fluentPut("meesage_content", text));
    }

    /** Posts a custom message of the server (sender "1") into the round's group. */
    private JSONObject post(JSONObject round, int type, JSONObject content) {
        int id = round.getIntValue("course_score_id");
        return im.postCustom(String.valueOf(id), content.fluentPut("group_id", id).fluentPut("message_type", type));
    }

    // ---- the round's state

    private JSONObject round(int courseScoreId) {
        JSONObject round = server.courseScores.get(courseScoreId);
        if (round == null) throw new IllegalArgumentException("no round " + courseScoreId);
        return round;
    }

    private List<JSONObject> rounds() {
        return new ArrayList<>(server.courseScores.values());
    }

    /** The round's holes in order, each with the name of its half course. */
    private static List<JSONObject> holes(JSONObject round) {
        List<JSONObject> holes = new ArrayList<>();
        JSONArray halves = round.getJSONArray("halfCourses");
        for (int h = 0; halves != null && h < halves.size(); h++) {
            JSONArray list = halves.getJSONObject(h).getJSONArray("holes");
            for (int i = 0; list != null && i < list.size(); i++) {
                holes.add(list.getJSONObject(i).fluentPut("half_course_name", halves.getJSONObject(h).getString("name")));
            }
        }
        return holes;
    }

    private static JSONObject hole(JSONObject round, int holeId) {
        for (JSONObject hole : holes(round)) {
            if (hole.getIntValue("id") == holeId) return hole;
        }
        throw new IllegalArgumentException("no hole " + holeId + " in round " + round.getIntValue("course_score_id"));
    }

    private List<JSONObject> players(JSONObject round) {
        List<JSONObject> players = new ArrayList<>();
        JSONArray list = round.getJSONArray("players");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) players.add(list.getJSONObject(i));
            return players;
        }
        JSONArray ids = round.getJSONArray("player_ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            players.add(new JSONObject().fluentPut("player_id", ids.getIntValue(i)).fluentPut("type", "PLAY"));
        }
        return players;
    }

    private boolean playsIn(JSONObject round, int playerId) {
        for (JSONObject player : players(round)) {
            if (player.getIntValue("player_id") == playerId) return true;
        }
        return false;
    }

    /** A player or viewer as the app's user infos read it: player_id, user_id, nickname, small_icon, type. */
    private JSONObject person(JSONObject round, int playerId) {
        JSONObject person = new JSONObject().fluentPut("player_id", playerId).fluentPut("type", "NON_PLAY")
                .fluentPut("small_icon", ""); // no picture: the server answers an empty URL
        JSONObject user = server.userByPlayer(playerId);
        if (user != null) {
            person.fluentPut("user_id", user.getString("user_id")).fluentPut("nickname", user.getString("nickname"))
                    .fluentPut("small_icon", user.getString("small_icon") == null ? "" : user.getString("small_icon"));
        }
        for (JSONObject player : players(round)) {
            if (player.getIntValue("player_id") == playerId) {
                for (String key : new String[] {"user_id", "nickname", "small_icon"}) {
                    if (player.getString(key) != null) person.put(key, player.getString(key));
                }
                person.put("type", player.getString("type") == null ? "PLAY" : player.getString("type"));
            }
        }
        return person;
    }

    private String nickname(JSONObject round, int playerId) {
        String nickname = person(round, playerId).getString("nickname");
        return nickname == null ? String.valueOf(playerId) : nickname;
    }

    private static JSONArray viewers(JSONObject round) {
        JSONArray viewers = round.getJSONArray("viewers");
        if (viewers == null) {
            viewers = new JSONArray();
            round.put("viewers", viewers);
        }
        return viewers;
    }

    private static JSONObject interactions(JSONObject round) {
        JSONObject interactions = round.getJSONObject("interactions");
        if (interactions == null) {
            interactions = new JSONObject();
            round.put("interactions", interactions);
        }
        return interactions;
    }

    /** A round as the live lists show it (ChatGroupBean). */
    private JSONObject room(JSONObject round) {
        boolean live = round.getLongValue("end_time") == 0;
        JSONArray users = new JSONArray();
        for (JSONObject player : players(round)) {
            users.add(person(round, player.getIntValue("player_id")));
        }
        int complete = 0;
        for (JSONObject hole : holes(round)) {
            JSONArray scores = hole.getJSONArray("playerScores");
            if (scores != null && !scores.isEmpty() && scores.size() >= users.size()) complete++;
        }
        return new JSONObject().fluentPut("group_id", round.getIntValue("course_score_id"))
                .fluentPut("name", round.getString("name")).fluentPut("score_no", round.getString("score_no"))
                .fluentPut("status", live ? "BEGIN" : "END").fluentPut("live_status", live ? "BEGIN" : "END")
                .fluentPut("create_time", round.getLongValue("create_time")).fluentPut("end_time", round.getLongValue("end_time"))
                .fluentPut("pv_count", round.getIntValue("pv_count")).fluentPut("hot", round.getIntValue("pv_count") >= 100)
                .fluentPut("sn", 0).fluentPut("match_type", round.getString("match_type"))
                .fluentPut("completeCount", complete).fluentPut("momentList", new JSONArray()).fluentPut("userInfos", users);
    }
}
