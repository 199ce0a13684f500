/*
 * Part of the backend stand-in (see BackendServer): keeping the score of a round that RoundSetupEndpoints
 * started (BackendServer.courseScores; the round's shape is in that class's comment). Each hole keeps its
 * scores in "playerScores" (one entry per player: PlayerScoreBean fields for a normal round, ProPlayerScore
 * fields for a pro round); a round keeps "revisions" (changed scores), "quit_player_ids", "achievements" (per
 * player, computed at END) and "score_img_urls" (paper score cards, per player).
 * On the socket (PushServer): SCORE, PROFESSION_SCORE, CLEAR_HOLE, END, SINGLE_END, RE_BEGIN, UPDATE_GROUP,
 * ADD_PLAYER and DELETE_SCORE; each replies to the sender and pushes its _OK to the round's other users
 * (net.md 5.4). Over HTTP: the score lists, search, rejoining a round, the finished cards, the revision log,
 * clubs, the round ticket and the par display setting (upload tokens are MomentEndpoints'); the holes' fairway
 * images, encrypted for each user (fairwayUrl).
 * Other parts of the stand-in (the live chat) follow a round through addListener.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ScoreEndpoints {

    /** What another part of the stand-in hears about a round's scores (called while holding the backend). */
    public interface Listener {
        /** Scores of a hole were entered or changed; scores are the entries as stored. */
        default void onScoreChanged(JSONObject round, JSONObject hole, List<JSONObject> scores) {
        }

        /** Every player still playing has a score on the hole. */
        default void onHoleCompleted(JSONObject round, JSONObject hole) {
        }

        /** The round was ended (END). */
        default void onRoundEnded(JSONObject round) {
        }
    }

    /** Edits to a finished round are taken for a day after it ended, as the score card allows. */
    static final long EDIT_AFTER_END_MILLIS = 24L * 3600 * 1000;
    static final int NO_SCORE_ID = -1;
    static final float NO_POINT = -4369;
    /** The clubs score/getBrassieData.do hands out, by id. */
    static final String[] CLUBS = {"Driver", "3 Wood", "5 Wood", "3 Hybrid", "4 Iron", "5 Iron", "6 Iron",
            "7 Iron", "8 Iron", "9 Iron", "Pitching Wedge", "Sand Wedge", "Putter"};

    private final BackendServer backend;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ScoreEndpoints(BackendServer backend) {
        this.backend = backend;
        PushServer push = backend.push;
        push.onAction("SCORE", this::score);
        push.onAction("PROFESSION_SCORE", this::score);
        push.onAction("CLEAR_HOLE", this::clearHole);
        push.onAction("END", this::end);
        push.onAction("SINGLE_END", (from, msg) -> {
            JSONObject round = round(msg);
            JSONObject reply = backend.legacy.singleEnd(msg);
            from.send(reply);
            if (reply.getString("result").equals("success")) {
                pushOthers(round, from, reply("SINGLE_END_OK", round).fluentPut("player_id", msg.getIntValue("player_id")));
            }
        });
        push.onAction("RE_BEGIN", this::restart);
        push.onAction("UPDATE_GROUP", this::updateGroup);
        push.onAction("ADD_PLAYER", this::addPlayer);
        push.onAction("DELETE_SCORE", (from, msg) -> {
            JSONObject round = round(msg);
            JSONObject reply = backend.legacy.deleteScore(msg);
            from.send(reply);
            if (round != null) pushOthers(round, from, reply("DELETE_SCORE_OK", round));
        });

        backend.on("score/findAllCourseScores.do", (req, file) -> {
            JSONObject user = backend.deviceUser(req);
            if (user == null) return BackendServer.failed("Not signed in");
            List<JSONObject> rounds = roundsOf(user.getIntValue("player_id"), false);
            JSONObject page = BackendServer.page(reversed(rounds), req.getIntValue("currentPage"), "rows");
            JSONArray begun = new JSONArray();
            JSONArray ended = new JSONArray();
            for (Object o : page.getJSONArray("rows")) {
                JSONObject round = (JSONObject) o;
                (round.getLongValue("end_time") == 0 ? begun : ended).add(scoresVO(round, user.getIntValue("player_id")));
            }
            return BackendServer.success().fluentPut("beginCourseScores", begun).fluentPut("endCourseScores", ended)
                    .fluentPut("totalPage", page.getIntValue("totalPage"));
        });
        backend.on("score/findCourseScores.do", (req, file) -> {
            JSONObject user = backend.deviceUser(req);
            if (user == null) return BackendServer.failed("Not signed in");
            int me = user.getIntValue("player_id");
            String key = req.getString("querykey");
            List<JSONObject> found = new ArrayList<>();
            int full = 0;
            int strokes = 0;
            for (JSONObject round : roundsOf(me, true)) {
                if (key != null && !key.trim().isEmpty() && !contains(round.getString("name"), key.trim())
                        && !contains(round.getString("score_no"), key.trim())) {
                    continue;
                }
                found.add(scoresVO(round, me));
                if (completedHoles(round) == round.getIntValue("total_hole")) {
                    full++;
                    strokes += totalOf(round, me);
                }
            }
            return BackendServer.page(reversed(found), req.getIntValue("currentPage"), "courseScores")
                    .fluentPut("course_score_num", found.size()).fluentPut("full_count", full)
                    .fluentPut("average_boll", full == 0 ? 0 : (float) strokes / full);
        });
        backend.on("score/findQueryKeys.do", (req, file) -> {
            JSONObject user = backend.deviceUser(req);
            if (user == null) return BackendServer.failed("Not signed in");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject round : roundsOf(user.getIntValue("player_id"), true)) {
                counts.merge(round.getString("name"), 1, Integer::sum);
            }
            List<String> names = new ArrayList<>(counts.keySet());
            names.sort(Comparator.comparingInt((String n) -> counts.get(n)).reversed());
            JSONArray keys = new JSONArray();
            for (String n : names) keys.add(new JSONObject().fluentPut("name", n));
            return BackendServer.success().fluentPut("queryKeys", keys);
        });
        backend.on("score/joinCourseScore.do", (req, file) -> {
            JSONObject round = round(req);
            if (round == null) return BackendServer.failed("No such round");
            if (round.getLongValue("end_time") != 0) return BackendServer.failed("This round has ended");
            if (isPro(round)) {
                JSONArray players = new JSONArray();
                for (JSONObject p : players(round)) {
                    if (!"NON_PLAY".equals(p.getString("type"))) players.add(playerVO(p));
                }
                return BackendServer.success().fluentPut("halfCourses", halfCourses(round, backend.deviceUser(req)))
                        .fluentPut("players", players).fluentPut("tee_type", round.getIntValue("tee_type"));
            }
            JSONArray players = new JSONArray();
            for (JSONObject p : players(round)) players.add(withStatus(round, p));
            return BackendServer.success().fluentPut("halfCourses", halfCourses(round, backend.deviceUser(req))).fluentPut("players", players)
                    .fluentPut("score_no", round.getString("score_no"))
                    .fluentPut("reviseCount", revisions(round).size());
        });
        backend.on("score/getOngoingScore.do", (req, file) -> {
            JSONObject round = round(req);
            JSONObject user = backend.deviceUser(req);
            if (round == null) return BackendServer.failed("No such round");
            return BackendServer.success().fluentPut("ongoingScore",
                    scoresVO(round, user == null ? round.getIntValue("player_id") : user.getIntValue("player_id")));
        });
        backend.on("score/viewCourseScoreResult.do", (req, file) -> {
            JSONObject round = round(req);
            if (round == null) return BackendServer.failed("No such round");
            int me = req.getIntValue("player_id");
            JSONArray results = new JSONArray();
            for (JSONObject hole : holes(round)) {
                results.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", hole.getIntValue("id"))
                        .fluentPut("holename", hole.getString("holename")).fluentPut("hole_type", hole.getString("hole_type"))
                        .fluentPut("par", hole.getIntValue("par")).fluentPut("sn", hole.getIntValue("sn"))
                        .fluentPut("moment_count", hole.getIntValue("moment_count"))
                        .fluentPut("playerScores", holeScores(round, hole)).fluentPut("playerScorePks", new JSONArray()));
            }
            JSONArray halves = new JSONArray();
            for (Object h : round.getJSONArray("halfCourses")) {
                halves.add(new JSONObject().fluentPut("id", ((JSONObject) h).getIntValue("id"))
                        .fluentPut("name", ((JSONObject) h).getString("name")));
            }
            JSONObject achievements = round.getJSONObject("achievements");
            return BackendServer.success().fluentPut("userInfos", userInfos(round, "PLAY")).fluentPut("scoreResults", results)
                    .fluentPut("halfCourseList", halves)
                    .fluentPut("achievement", achievements == null ? null : achievements.get(String.valueOf(me)))
                    .fluentPut("score_img_url", scoreImage(round, me));
        });
        backend.on("score/viewCourseScorePro.do", (req, file) -> {
            JSONObject round = round(req);
            if (round == null) return BackendServer.failed("No such round");
            JSONArray halves = round.getJSONArray("halfCourses");
            JSONArray results = new JSONArray();
            for (JSONObject hole : holes(round)) results.add(proHole(round, hole));
            return BackendServer.success().fluentPut("course_score_id", round.getIntValue("id"))
                    .fluentPut("course_name", round.getString("name")).fluentPut("score_no", round.getString("score_no"))
                    .fluentPut("before_half_name", halves.getJSONObject(0).getString("name"))
                    .fluentPut("after_half_name", halves.getJSONObject(halves.size() - 1).getString("name"))
                    .fluentPut("tee_type", round.getIntValue("tee_type")).fluentPut("scoreResults", results)
                    .fluentPut("userInfos", userInfos(round, "PLAY")).fluentPut("caddiceUserInfos", userInfos(round, "NON_PLAY"))
                    .fluentPut("score_img_url", scoreImage(round, round.getIntValue("player_id")))
                    .fluentPut("createTime", round.getLongValue("create_time")).fluentPut("config", round.getIntValue("config"));
        });
        backend.on("score/findScoreReviseHistroys.do", (req, file) -> {
            JSONObject round = round(req);
            if (round == null) return BackendServer.failed("No such round");
            return BackendServer.page(revisions(round), req.getIntValue("currentPage"), "reviseScores");
        });
        backend.on("score/getBrassieData.do", (req, file) -> {
            JSONArray clubs = new JSONArray();
            for (int i = 0; i < CLUBS.length; i++) clubs.add(new JSONObject().fluentPut("id", i + 1).fluentPut("name", CLUBS[i]));
            return BackendServer.success().fluentPut("brasies", clubs);
        });
        backend.on("score/getTicket.do", (req, file) -> {
            JSONObject round = round(req);
            JSONObject user = backend.userByPlayer(req.getIntValue("player_id"));
            if (round == null || user == null) return BackendServer.failed("No such round");
            // The round's ticket: a QR code of the player's share page, which a recorder's scanner reads
            // (its user_id) to add this player.
            String link = "http://127.0.0.1:" + backend.port() + "/share/download.html?user_id=" + user.getString("user_id")
                    + "&course_score_id=" + round.getIntValue("id");
            return BackendServer.success().fluentPut("ticket_url", backend.store(qrPng(link), "ticket"));
        });
        backend.on("user/updateParConfig.do", (req, file) -> {
            JSONObject user = backend.deviceUser(req);
            if (user == null) return BackendServer.failed("Not signed in");
            user.put("par_config", req.getIntValue("par_config"));
            return BackendServer.success();
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Records a paper score card photo of a player (the upload of PaperScoreUploader). */
    public void setScoreImage(int courseScoreId, int playerId, String url) {
        JSONObject round = backend.courseScores.get(courseScoreId);
        if (round == null) return;
        JSONObject images = round.getJSONObject("score_img_urls");
        if (images == null) round.put("score_img_urls", images = new JSONObject());
        images.put(String.valueOf(playerId), url);
    }

    // ---- socket actions

    /** SCORE and PROFESSION_SCORE: an upsert per (round, hole, player), so a resent hole changes nothing. */
    private void score(PushServer.Client from, JSONObject msg) {
        String action = msg.getString("action");
        JSONObject round = round(msg);
        JSONObject hole = round == null ? null : hole(round, msg.getIntValue("hole_id"), msg.getString("hole_type"));
        JSONObject reply = holeReply(action, round, msg);
        if (hole == null) {
            from.send(reply.fluentPutAll(BackendServer.failed("No such hole")));
            return;
        }
        if (round.getLongValue("end_time") != 0
                && System.currentTimeMillis() - round.getLongValue("end_time") > EDIT_AFTER_END_MILLIS) {
            from.send(reply.fluentPutAll(BackendServer.failed("This round has ended")));
            return;
        }
        JSONObject reviser = player(round, msg.getIntValue("player_id"));
        boolean wasComplete = "COMPLETE".equals(hole.getString("status"));
        List<JSONObject> changed = new ArrayList<>();
        List<JSONObject> revised = new ArrayList<>();
        JSONArray sentScores = msg.getJSONArray("playerScores");
        boolean valid = reviser != null && sentScores != null && !sentScores.isEmpty();
        for (int i = 0; valid && i < sentScores.size(); i++) {
            JSONObject player = player(round, sentScores.getJSONObject(i).getIntValue("player_id"));
            valid = player != null && !"NON_PLAY".equals(player.getString("type"));
        }
        if (!valid) {
            from.send(reply.fluentPutAll(BackendServer.failed("Not a player of this round")));
            return;
        }
        for (Object o : sentScores) {
            JSONObject sent = (JSONObject) o;
            JSONObject player = player(round, sent.getIntValue("player_id"));
            JSONObject stored = stored(hole, sent.getIntValue("player_id"));
            int old = stored == null ? 0 : stored.getIntValue("score");
            if (stored == null) {
                stored = new JSONObject(new LinkedHashMap<>()).fluentPut("id", backend.nextId())
                        .fluentPut("player_id", sent.getIntValue("player_id"));
                hole.getJSONArray("playerScores").add(stored);
            }
            for (Map.Entry<String, Object> e : sent.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("player_id") && !e.getKey().equals("old_score")) {
                    stored.put(e.getKey(), e.getValue());
                }
            }
            stored.put("old_score", old);
            stored.put("type", "PLAY");
            if (!stored.containsKey("point")) stored.put("point", NO_POINT);
            changed.add(stored);
            if (old != 0 && old != stored.getIntValue("score")) {
                revised.add(stored);
                revisions(round).add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", backend.nextId())
                        .fluentPut("createTime", System.currentTimeMillis()).fluentPut("hole_type", hole.getString("hole_type"))
                        .fluentPut("holename", hole.getString("holename")).fluentPut("old_score", old)
                        .fluentPut("new_score", stored.getIntValue("score"))
                        .fluentPut("playee_nickname", player.getString("nickname"))
                        .fluentPut("player_nickname", reviser == null ? null : reviser.getString("nickname"))
                        .fluentPut("small_icon", reviser == null ? null : reviser.getString("small_icon")));
            }
        }
        boolean complete = isComplete(round, hole);
        hole.put("status", complete ? "COMPLETE" : "NON_COMPLETE");
        round.put("played_hole", completedHoles(round));
        holeReply(action, round, msg).forEach(reply::put);
        from.send(reply);
        JSONObject ok = holeReply(action + "_OK", round, msg).fluentPut("hole_name", hole.getString("holename"));
        pushOthers(round, from, ok);
        for (JSONObject r : revised) {
            pushOthers(round, from, reply("UPDATE_SCORE_OK", round).fluentPut("player_score_id", r.getIntValue("id"))
                    .fluentPut("new_score", r.getIntValue("score")).fluentPut("hole_id", hole.getIntValue("id"))
                    .fluentPut("hole_type", hole.getString("hole_type")).fluentPut("isEnd", round.getLongValue("end_time") != 0));
        }
        for (Listener l : listeners) {
            l.onScoreChanged(round, hole, changed);
            if (complete && !wasComplete) l.onHoleCompleted(round, hole);
        }
    }

    /** The reply (or push) of a hole's action: the hole's state and every player's score on it. */
    private JSONObject holeReply(String action, JSONObject round, JSONObject msg) {
        JSONObject reply = reply(action, round).fluentPut("course_score_id", msg.getIntValue("course_score_id"))
                .fluentPut("hole_id", msg.getIntValue("hole_id")).fluentPut("hole_type", msg.getString("hole_type"));
        JSONObject hole = round == null ? null : hole(round, msg.getIntValue("hole_id"), msg.getString("hole_type"));
        if (hole == null) return reply.fluentPut("status", "NON_COMPLETE").fluentPut("type", "NON_END");
        return reply.fluentPut("sn", hole.getIntValue("sn")).fluentPut("status", hole.getString("status"))
                .fluentPut("type", completedHoles(round) == round.getIntValue("total_hole") ? "END" : "NON_END")
                .fluentPut("playerScores", isPro(round) ? proHole(round, hole).getJSONArray("playerScores") : holeScores(round, hole));
    }

    private void clearHole(PushServer.Client from, JSONObject msg) {
        JSONObject round = round(msg);
        JSONObject hole = round == null ? null : hole(round, msg.getIntValue("hole_id"), msg.getString("hole_type"));
        JSONObject reply = reply("CLEAR_HOLE", round).fluentPut("course_score_id", msg.getIntValue("course_score_id"))
                .fluentPut("hole_id", msg.getIntValue("hole_id")).fluentPut("hole_type", msg.getString("hole_type"));
        if (hole == null) {
            from.send(reply.fluentPutAll(BackendServer.failed("No such hole")));
            return;
        }
        hole.getJSONArray("playerScores").clear();
        hole.put("status", "NON_COMPLETE");
        round.put("played_hole", completedHoles(round));
        JSONObject ok = new JSONObject(new LinkedHashMap<>(reply));
        ok.put("action", "CLEAR_HOLE_OK");
        pushOthers(round, from, ok);
        from.send(reply);
    }

    /** END: the round is over for every player; each gets the achievement of their own scores. */
    private void end(PushServer.Client from, JSONObject msg) {
        JSONObject round = round(msg);
        if (round == null || player(round, msg.getIntValue("player_id")) == null) {
            from.send(reply("END", round).fluentPut("course_score_id", msg.getIntValue("course_score_id"))
                    .fluentPutAll(BackendServer.failed("Not a player of this round")));
            return;
        }
        boolean first = round.getLongValue("end_time") == 0;
        if (first) {
            round.put("end_time", System.currentTimeMillis());
            JSONObject achievements = new JSONObject();
            for (JSONObject p : players(round)) {
                if (!"NON_PLAY".equals(p.getString("type"))) {
                    achievements.put(p.getString("player_id"), achievement(round, p.getIntValue("player_id")));
                }
            }
            round.put("achievements", achievements);
        }
        from.send(endReply("END", round, msg.getIntValue("player_id")));
        if (!first) return; // the app sent it again after a timeout: the same end
        for (JSONObject p : players(round)) {
            String user = p.getString("user_id");
            if (user != null && !user.isEmpty() && !user.equals(from.userId)) {
                backend.push.push(user, endReply("END_OK", round, p.getIntValue("player_id")));
            }
        }
        for (Listener l : listeners) l.onRoundEnded(round);
    }

    private JSONObject endReply(String action, JSONObject round, int playerId) {
        return reply(action, round).fluentPut("score_no", round.getString("score_no"))
                .fluentPut("achievement", round.getJSONObject("achievements").get(String.valueOf(playerId)));
    }

    private void restart(PushServer.Client from, JSONObject msg) {
        JSONObject round = round(msg);
        JSONObject reply = reply("RE_BEGIN", round).fluentPut("course_score_id", msg.getIntValue("course_score_id"));
        if (round == null || player(round, msg.getIntValue("player_id")) == null || round.getLongValue("end_time") != 0) {
            from.send(reply.fluentPutAll(BackendServer.failed("This round can't be restarted")));
            return;
        }
        // The round is set up again: the players' next BEGIN names it as old_course_score_id; this one is gone.
        backend.courseScores.remove(round.getIntValue("id"));
        from.send(reply);
        JSONArray groups = new JSONArray();
        for (JSONObject p : players(round)) {
            groups.add(new JSONObject().fluentPut("player_id", p.getIntValue("player_id")).fluentPut("group", p.getString("group")));
        }
        pushOthers(round, from, reply("RE_BEGIN_OK", round).fluentPut("player_id", msg.getIntValue("player_id"))
                .fluentPut("players", groups));
    }

    private void updateGroup(PushServer.Client from, JSONObject msg) {
        JSONObject round = round(msg);
        JSONObject reply = reply("UPDATE_GROUP", round).fluentPut("course_score_id", msg.getIntValue("course_score_id"));
        JSONArray sent = msg.getJSONArray("players");
        if (round == null || sent == null) {
            from.send(reply.fluentPutAll(BackendServer.failed("No such round")));
            return;
        }
        for (Object o : sent) {
            JSONObject p = player(round, ((JSONObject) o).getIntValue("player_id"));
            if (p != null) p.put("group", ((JSONObject) o).getString("group"));
        }
        from.send(reply);
        pushOthers(round, from, reply("UPDATE_GROUP_OK", round).fluentPut("player_id", msg.getIntValue("player_id"))
                .fluentPut("players", sent));
    }

    /** ADD_PLAYER: a recorder (caddie) joins the round; they score, they don't play. */
    private void addPlayer(PushServer.Client from, JSONObject msg) {
        JSONObject round = round(msg);
        JSONObject reply = reply("ADD_PLAYER", round).fluentPut("course_score_id", msg.getIntValue("course_score_id"));
        int id = msg.getIntValue("player_id");
        JSONObject vo = backend.roundSetup.playerVO(id);
        if (round == null || vo == null) {
            from.send(reply.fluentPutAll(BackendServer.failed("No such player")));
            return;
        }
        if (player(round, id) != null) {
            from.send(reply.fluentPutAll(BackendServer.failed("Already in this round")));
            return;
        }
        players(round).add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", id).fluentPut("user_id", vo.getString("user_id"))
                .fluentPut("nickname", vo.getString("nickname")).fluentPut("small_icon", vo.getString("small_icon"))
                .fluentPut("type", "NON_PLAY"));
        round.getJSONArray("player_ids").add(id);
        String user = vo.getString("user_id");
        if (user != null && !user.isEmpty() && !round.getJSONArray("user_ids").contains(user)) round.getJSONArray("user_ids").add(user);
        from.send(reply);
        pushOthers(round, from, reply("ADD_PLAYER_OK", round).fluentPut("player", new JSONObject(new LinkedHashMap<>())
                .fluentPut("player_id", id).fluentPut("nickname", vo.getString("nickname")).fluentPut("small_icon", vo.getString("small_icon"))));
    }

    private void pushOthers(JSONObject round, PushServer.Client from, JSONObject message) {
        for (Object user : round.getJSONArray("user_ids")) {
            if (!user.equals(from.userId)) backend.push.push((String) user, message);
        }
    }

    private static JSONObject reply(String action, JSONObject round) {
        JSONObject r = new JSONObject(new LinkedHashMap<>()).fluentPut("action", action).fluentPut("result", "success");
        return round == null ? r : r.fluentPut("course_score_id", round.getIntValue("id"));
    }

    // ---- the round's state

    private JSONObject round(JSONObject req) {
        return backend.courseScores.get(req.getIntValue("course_score_id"));
    }

    static boolean isPro(JSONObject round) {
        return round.getIntValue("score_type") == 2;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> players(JSONObject round) {
        return (List<JSONObject>) (List<?>) round.getJSONArray("players");
    }

    static JSONObject player(JSONObject round, int playerId) {
        for (JSONObject p : players(round)) {
            if (p.getIntValue("player_id") == playerId) return p;
        }
        return null;
    }

    /** The holes in play order, each with its "hole_type" (BEFORE for the first half, AFTER for the second). */
    static List<JSONObject> holes(JSONObject round) {
        List<JSONObject> holes = new ArrayList<>();
        JSONArray halves = round.getJSONArray("halfCourses");
        for (int i = 0; i < halves.size(); i++) {
            for (Object h : halves.getJSONObject(i).getJSONArray("holes")) {
                JSONObject hole = (JSONObject) h;
                hole.put("hole_type", i == 0 ? "BEFORE" : "AFTER");
                holes.add(hole);
            }
        }
        return holes;
    }

    static JSONObject hole(JSONObject round, int holeId, String holeType) {
        for (JSONObject hole : holes(round)) {
            if (hole.getIntValue("id") == holeId && hole.getString("hole_type").equals(holeType)) return hole;
        }
        return null;
    }

    private static JSONObject stored(JSONObject hole, int playerId) {
        for (Object o : hole.getJSONArray("playerScores")) {
            if (((JSONObject) o).getIntValue("player_id") == playerId) return (JSONObject) o;
        }
        return null;
    }

    private static boolean quit(JSONObject round, int playerId) {
        JSONArray quit = round.getJSONArray("quit_player_ids");
        return quit != null && quit.contains(playerId);
    }

    /** A hole is complete when every player still playing has a score on it. */
    static boolean isComplete(JSONObject round, JSONObject hole) {
        boolean anyone = false;
        for (JSONObject p : players(round)) {
            if ("NON_PLAY".equals(p.getString("type")) || quit(round, p.getIntValue("player_id"))) continue;
            JSONObject s = stored(hole, p.getIntValue("player_id"));
            if (s == null || s.getIntValue("score") <= 0) return false;
            anyone = true;
        }
        return anyone;
    }

    static int completedHoles(JSONObject round) {
        int n = 0;
        for (JSONObject hole : holes(round)) {
            if ("COMPLETE".equals(hole.getString("status"))) n++;
        }
        return n;
    }

    /** The player's strokes over the holes they scored. */
    static int totalOf(JSONObject round, int playerId) {
        int total = 0;
        for (JSONObject hole : holes(round)) {
            JSONObject s = stored(hole, playerId);
            if (s != null) total += s.getIntValue("score");
        }
        return total;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> revisions(JSONObject round) {
        if (round.getJSONArray("revisions") == null) round.put("revisions", new JSONArray());
        return (List<JSONObject>) (List<?>) round.getJSONArray("revisions");
    }

    /** The user's rounds (still listed for them), oldest first; only the finished ones when asked. */
    private List<JSONObject> roundsOf(int playerId, boolean finishedOnly) {
        List<JSONObject> rounds = new ArrayList<>();
        for (JSONObject round : backend.courseScores.values()) {
            JSONArray ids = round.getJSONArray("player_ids");
            if (ids != null && ids.contains(playerId) && (!finishedOnly || round.getLongValue("end_time") != 0)) {
                rounds.add(round);
            }
        }
        rounds.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("create_time")).thenComparingInt(r -> r.getIntValue("id")));
        return rounds;
    }

    /** BackendServer.page shows the last rows first; the lists here are built newest first already. */
    private static List<JSONObject> reversed(List<JSONObject> rows) {
        List<JSONObject> copy = new ArrayList<>(rows);
        java.util.Collections.reverse(copy);
        return copy;
    }

    /** The round as the app's ScoresVO reads it, for one player. */
    private JSONObject scoresVO(JSONObject round, int playerId) {
        JSONArray playerList = new JSONArray();
        for (JSONObject p : players(round)) {
            if (!"NON_PLAY".equals(p.getString("type"))) playerList.add(playerVO(p));
        }
        return new JSONObject(new LinkedHashMap<>()).fluentPut("id", round.getIntValue("id")).fluentPut("name", round.getString("name"))
                .fluentPut("course_id", round.getIntValue("course_id")).fluentPut("score_type", isPro(round) ? 2 : 1)
                .fluentPut("create_time", round.getLongValue("create_time")).fluentPut("end_time", round.getLongValue("end_time"))
                .fluentPut("total_hole", round.getIntValue("total_hole")).fluentPut("played_hole", completedHoles(round))
                .fluentPut("completeCount", completedHoles(round)).fluentPut("totalScore", totalOf(round, playerId))
                .fluentPut("has_pk", 0).fluentPut("type", round.getString("type")).fluentPut("config", round.getIntValue("config"))
                .fluentPut("score_no", round.getString("score_no")).fluentPut("player_id", playerId)
                .fluentPut("nickname", round.getString("nickname")).fluentPut("playerList", playerList);
    }

    private static JSONObject playerVO(JSONObject p) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", p.getIntValue("player_id"))
                .fluentPut("user_id", p.getString("user_id")).fluentPut("nickname", p.getString("nickname"))
                .fluentPut("small_icon", p.getString("small_icon")).fluentPut("group", p.getString("group"))
                .fluentPut("record", "NON_PLAY".equals(p.getString("type")));
    }

    private static JSONObject withStatus(JSONObject round, JSONObject p) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(p));
        copy.put("status", quit(round, p.getIntValue("player_id")) ? "END" : "PLAYING");
        if (copy.getString("type") == null) copy.put("type", "PLAY");
        return copy;
    }

    /** Every player's score on a normal round's hole, a blank entry (id -1, score 0) for those not scored. */
    private static JSONArray holeScores(JSONObject round, JSONObject hole) {
        JSONArray scores = new JSONArray();
        for (JSONObject p : players(round)) {
            if ("NON_PLAY".equals(p.getString("type"))) continue;
            JSONObject s = stored(hole, p.getIntValue("player_id"));
            JSONObject row = s == null ? new JSONObject(new LinkedHashMap<>()).fluentPut("id", NO_SCORE_ID)
                    .fluentPut("player_id", p.getIntValue("player_id")).fluentPut("score", 0).fluentPut("old_score", 0)
                    .fluentPut("point", NO_POINT) : new JSONObject(new LinkedHashMap<>(s));
            row.put("type", "PLAY");
            row.put("nickname", p.getString("nickname"));
            row.put("group", p.getString("group"));
            scores.add(row);
        }
        return scores;
    }

    /** The round's halves with every hole's scores, and the fairway images as the user can open them. */
    JSONArray halfCourses(JSONObject round, JSONObject user) throws Exception {
        holes(round);
        JSONArray copy = new JSONArray();
        for (Object h : round.getJSONArray("halfCourses")) {
            JSONObject half = new JSONObject(new LinkedHashMap<>((JSONObject) h));
            JSONArray holes = new JSONArray();
            for (Object o : half.getJSONArray("holes")) {
                JSONObject hole = isPro(round) ? proHole(round, (JSONObject) o) : new JSONObject(new LinkedHashMap<>((JSONObject) o))
                        .fluentPut("playerScores", holeScores(round, (JSONObject) o));
                holes.add(user == null ? hole : hole.fluentPut("fairway_url", fairwayUrl(user, (JSONObject) o)));
            }
            half.put("holes", holes);
            copy.add(half);
        }
        return copy;
    }

    /** A pro round's hole as ProHoleScoreInfo reads it: a ProPlayerScore per player, blank (id -1) when not scored. */
    private static JSONObject proHole(JSONObject round, JSONObject hole) {
        JSONArray scores = new JSONArray();
        for (JSONObject p : players(round)) {
            if ("NON_PLAY".equals(p.getString("type"))) continue;
            JSONObject s = stored(hole, p.getIntValue("player_id"));
            scores.add(s != null ? new JSONObject(new LinkedHashMap<>(s)) : new JSONObject(new LinkedHashMap<>())
                    .fluentPut("id", NO_SCORE_ID).fluentPut("player_id", p.getIntValue("player_id")).fluentPut("score", 0)
                    .fluentPut("old_score", 0).fluentPut("push_score", 0).fluentPut("sandball", 0).fluentPut("penalty", 0)
                    .fluentPut("fairway_direction", 0).fluentPut("start_distance", 0).fluentPut("brassie_type", 0)
                    .fluentPut("is_on", 0).fluentPut("is_push", 0));
        }
        return new JSONObject(new LinkedHashMap<>()).fluentPut("id", hole.getIntValue("id")).fluentPut("holename", hole.getString("holename"))
                .fluentPut("par", hole.getIntValue("par")).fluentPut("sn", hole.getIntValue("sn")).fluentPut("status", hole.getString("status"))
                .fluentPut("type", hole.getString("hole_type")).fluentPut("tee", hole.getIntValue("tee"))
                .fluentPut("fairway_url", hole.getString("fairway_url")).fluentPut("playerScores", scores);
    }

    /**
     * The fairway image of a hole for a user: a picture of the hole (its par as stripes), encrypted as the
     * app's util.ImageLoader reads it: a 16-byte IV, then AES/CBC/PKCS5 with the MD5 of "<aesKey>#<holeId>" as
     * the key, aesKey being the user's key that user/getIndex.do hands out. Made once per user and hole.
     */
    private String fairwayUrl(JSONObject user, JSONObject hole) throws Exception {
        String name = "fairway-" + user.getString("user_id") + "-" + hole.getIntValue("id") + ".img";
        if (!backend.files.containsKey(name)) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * hole.getIntValue("par") / 64) % 2 == 0 ? 0x2E7D32 : 0x81C784);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            byte[] key = MessageDigest.getInstance("MD5").digest((user.getString("aes_key") + "#" + hole.getIntValue("id"))
                    .getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(iv);
            file.write(cipher.doFinal(png.toByteArray()));
            backend.files.put(name, file.toByteArray());
        }
        return "http://127.0.0.1:" + backend.port() + "/files/" + name;
    }

    private JSONArray userInfos(JSONObject round, String type) {
        JSONArray infos = new JSONArray();
        for (JSONObject p : players(round)) {
            String t = p.getString("type") == null ? "PLAY" : p.getString("type");
            if (!t.equals(type)) continue;
            infos.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", p.getIntValue("player_id"))
                    .fluentPut("nickname", p.getString("nickname")).fluentPut("small_icon", p.getString("small_icon"))
                    .fluentPut("type", t).fluentPut("tot_point", 0).fluentPut("tot_bar", p.getFloatValue("tot_bar"))
                    .fluentPut("three_bar", p.getFloatValue("three_bar")).fluentPut("four_bar", p.getFloatValue("four_bar"))
                    .fluentPut("five_bar", p.getFloatValue("five_bar")).fluentPut("let_point", "0"));
        }
        return infos;
    }

    private static String scoreImage(JSONObject round, int playerId) {
        JSONObject images = round.getJSONObject("score_img_urls");
        return images == null ? null : images.getString(String.valueOf(playerId));
    }

    /**
     * A player's achievement for a finished round: the count of holes at par, birdie, eagle, double eagle and
     * holes in one; and, for a full round, medals by how the total ranks among the finished full rounds of
     * everyone (system), of this course (course) and of the player (personal): tier 1 for the top 10 %, 2 for
     * the top 30 %, 3 for 50 %, 4 for 70 %, 5 below; "_per" is the share of those rounds this one beats.
     */
    private JSONObject achievement(JSONObject round, int playerId) {
        int par = 0, bird = 0, eagle = 0, doubleEagle = 0, hio = 0;
        for (JSONObject hole : holes(round)) {
            JSONObject s = stored(hole, playerId);
            if (s == null || s.getIntValue("score") <= 0) continue;
            int score = s.getIntValue("score");
            int diff = score - hole.getIntValue("par");
            if (score == 1) hio++;
            else if (diff == 0) par++;
            else if (diff == -1) bird++;
            else if (diff == -2) eagle++;
            else if (diff <= -3) doubleEagle++;
        }
        JSONObject a = new JSONObject(new LinkedHashMap<>()).fluentPut("id", backend.nextId()).fluentPut("par_count", par)
                .fluentPut("bird_count", bird).fluentPut("eagle_count", eagle).fluentPut("double_eagle_count", doubleEagle)
                .fluentPut("hio_count", hio);
        if (completedHoles(round) != round.getIntValue("total_hole")) {
            return a.fluentPut("system_prize", 5).fluentPut("course_prize", 5).fluentPut("personal_prize", 0);
        }
        int total = totalOf(round, playerId);
        List<Integer> all = new ArrayList<>();
        List<Integer> course = new ArrayList<>();
        List<Integer> own = new ArrayList<>();
        for (JSONObject r : backend.courseScores.values()) {
            if (r == round || r.getLongValue("end_time") == 0 || completedHoles(r) != r.getIntValue("total_hole")) continue;
            for (JSONObject p : players(r)) {
                if ("NON_PLAY".equals(p.getString("type"))) continue;
                int t = totalOf(r, p.getIntValue("player_id"));
                all.add(t);
                if (r.getIntValue("course_id") == round.getIntValue("course_id")) course.add(t);
                if (p.getIntValue("player_id") == playerId) own.add(t);
            }
        }
        int systemPer = beaten(all, total);
        int coursePer = beaten(course, total);
        return a.fluentPut("system_prize", tier(systemPer)).fluentPut("system_prize_per", systemPer)
                .fluentPut("course_prize", tier(coursePer)).fluentPut("course_prize_per", coursePer)
                .fluentPut("personal_prize", own.isEmpty() ? 0 : tier(beaten(own, total)))
                .fluentPut("personal_prize_per", beaten(own, total)).fluentPut("special_prize", 0);
    }

    /** The share (percent) of the totals that are worse (higher) than this one; 100 when there are none. */
    private static int beaten(List<Integer> totals, int total) {
        if (totals.isEmpty()) return 100;
        int worse = 0;
        for (int t : totals) {
            if (t > total) worse++;
        }
        return worse * 100 / totals.size();
    }

    private static int tier(int per) {
        return per >= 90 ? 1 : per >= 70 ? 2 : per >= 50 ? 3 : per >= 30 ? 4 : 5;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    private static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
