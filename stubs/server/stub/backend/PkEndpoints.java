/*
 * Part of the backend stand-in (see BackendServer): the PKs (side games) of a running round, which can't be had
 * from the real server. A PK is kept in its round (BackendServer.courseScores[id]) under "pks" (the live part lists
 * them from there): {id, name, type, config, begin_hole_id, begin_hole_type, begin_sn, cumulate_type, las_type,
 * before_hole_list, after_hole_list, create_player_id, players [{player_id, nickname, small_icon, group, tot_bar,
 * three_bar, four_bar, five_bar, let_point}]}. Its points are computed on every request from the scores the round
 * holds (halfCourses[].holes[].playerScores [{player_id, score}], as scoring stores them), by the rule its settings
 * name (the bits of config, as PKSettingActivity and its fragments set them):
 *
 * - The PK counts from its begin hole on (sn >= begin_sn), hole by hole in play order; a hole counts once every
 *   player of the PK has a score on it. Bit 8 (handicap): a player's net score on a hole is the score less their
 *   bar for the hole's par (three_bar, four_bar, five_bar; modes with bars: hole, clubs and hole, Las Vegas,
 *   landlords), the net total of clubs is the total less tot_bar, and the holes of before_hole_list (front half)
 *   and after_hole_list (back half) are let holes that don't count ("soncede"). let_point is the player's start
 *   points: the app adds it to the total itself, so tot_point leaves it out. Without bit 8 all of these are ignored.
 * - Replace (bit 4; for 8421 the bits 4/16/32): a tied hole's stake goes on to the next hole (is_cumulate marks
 *   the tied hole), the next hole is worth one more; a decided hole is worth 1 again.
 * - PK_TOT (clubs, 2-4 players): per hole the card shows the strokes; tot_point = the sum over the others of
 *   (their net total - mine) over the counted holes.
 * - PK_HOLE (hole, 2-4): the single best net score of a hole wins its stake from each other player; a tie wins
 *   nothing. PK_TOT_HOLE: hole points as PK_HOLE plus, in tot_point, the clubs points.
 * - PK_LAS (Las Vegas, 4, teams GA/GB): model 1 (las_type) compares the teams' Las Vegas numbers (best score,
 *   then worse score) for 1 point; model 2 scores best ball against best ball and worse ball against worse ball,
 *   1 point each; model 3 adds the team totals for a third point. Each player of the side ahead gets the net
 *   points times the stake, the other side loses as much. Bit 1 fixes the teams; without it the teams of each
 *   hole after the first are the previous counted hole's best and worst player against the middle two.
 * - PK_LANDLORD (landlords, 3, GA the landlord): the landlord's net score against the farmers' best: the winner
 *   side takes the stake from each loser (the landlord wins or pays twice). Bit 1 fixes the landlord; without it
 *   the single best player of the previous counted hole is the landlord. Contract (bit 64, also for Las Vegas):
 *   the worse player of a losing side pays the side's whole loss.
 * - PK_BEST (bests, 4, fixed teams): team best ball against best ball, the stake for each player.
 * - PK_MULTIPLE (8421, 4, teams and bit 1 as Las Vegas): a player's points on a hole are 8 for an eagle or
 *   better, 4 birdie, 2 par, 1 bogey, 0 worse; the team with more takes the difference times the stake for each
 *   player. Replace type (bit 4, 16, 32) lets the stake build up over at most 1, 2 or 3 tied holes; the replace
 *   model (cumulate_type) makes each tied hole add one stake (1), double it (2) or treble it (3).
 * Endpoints: pk/addPk.do, pk/findPks.do, pk/removePk.do (pushes DELETE_PK_OK to the round's users),
 * pk/getPkV3.do (the per-hole points), pk/getLastlyGroupPk.do (the teams of the next hole to play). A new PK
 * posts the PK-created message into the round's live room (LiveEndpoints.postPkCreated).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class PkEndpoints {

    static final int GROUP_MODEL = 1, REPLACE = 4, HANDICAP = 8, REPLACE_TWO = 16, REPLACE_THREE = 32, CONTRACT = 64;
    static final String GA = "GA", GB = "GB";

    private final BackendServer backend;

    public PkEndpoints(BackendServer backend) {
        this.backend = backend;
        backend.on("pk/addPk.do", (req, file) -> addPk(req));
        backend.on("pk/findPks.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) return BackendServer.failed("No such round");
            if (!round.getJSONArray("player_ids").contains(req.getIntValue("player_id"))) {
                return BackendServer.failed("Not a player of this round");
            }
            return BackendServer.success().fluentPut("courseScorePks", pks(round));
        });
        backend.on("pk/removePk.do", (req, file) -> {
            int pkId = req.getIntValue("course_score_pk_id");
            JSONObject round = roundOfPk(pkId);
            if (round == null) return BackendServer.failed("No such PK");
            pks(round).remove(pk(round, pkId));
            JSONObject deleted = new JSONObject(new LinkedHashMap<>()).fluentPut("action", "DELETE_PK_OK")
                    .fluentPut("course_score_id", round.getIntValue("course_score_id")).fluentPut("course_score_pk_id", pkId);
            for (Object user : round.getJSONArray("user_ids")) backend.push.push((String) user, deleted);
            return BackendServer.success();
        });
        backend.on("pk/getPkV3.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            JSONObject pk = round == null ? null : pk(round, req.getIntValue("course_score_pk_id"));
            if (pk == null) return BackendServer.failed("No such PK");
            Result result = compute(round, pk);
            JSONArray userInfos = new JSONArray();
            for (int i = 0; i < result.players.size(); i++) {
                JSONObject p = result.players.get(i);
                userInfos.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", p.getIntValue("player_id"))
                        .fluentPut("nickname", p.getString("nickname")).fluentPut("small_icon", p.getString("small_icon"))
                        .fluentPut("type", "PLAY").fluentPut("tot_point", result.totals[i])
                        .fluentPut("let_point", handicap(pk) && p.getString("let_point") != null ? p.getString("let_point") : "0")
                        .fluentPut("tot_bar", p.getFloatValue("tot_bar")).fluentPut("three_bar", p.getFloatValue("three_bar"))
                        .fluentPut("four_bar", p.getFloatValue("four_bar")).fluentPut("five_bar", p.getFloatValue("five_bar")));
            }
            return BackendServer.success().fluentPut("scoreResults", result.holes).fluentPut("userInfos", userInfos);
        });
        backend.on("pk/getLastlyGroupPk.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            JSONObject pk = round == null ? null : pk(round, req.getIntValue("course_score_pk_id"));
            if (pk == null) return BackendServer.failed("No such PK");
            Result result = compute(round, pk);
            JSONArray groups = new JSONArray();
            for (int i = 0; i < result.players.size(); i++) {
                groups.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", result.players.get(i).getIntValue("player_id"))
                        .fluentPut("group", result.nextGroups[i]));
            }
            return BackendServer.success().fluentPut("groups", groups);
        });
    }

    private JSONObject addPk(JSONObject req) {
        JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
        if (round == null) return BackendServer.failed("No such round");
        if (round.getLongValue("end_time") != 0) return BackendServer.failed("This round has ended");
        String type = req.getString("type");
        int[] counts = playerCounts(type);
        if (counts == null) return BackendServer.failed("No such PK mode");
        JSONArray sent = req.getJSONArray("players");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            int id = sent.getJSONObject(i).getIntValue("player_id");
            if (ids.contains(id) || !plays(round, id)) return BackendServer.failed("Not a player of this round");
            ids.add(id);
        }
        if (ids.size() < counts[0] || ids.size() > counts[1]) {
            return BackendServer.failed(counts[0] == counts[1] ? "This PK needs " + counts[0] + " players"
                    : "This PK needs " + counts[0] + " to " + counts[1] + " players");
        }
        if (teams(type)) {
            int a = 0, b = 0;
            for (Object o : sent) {
                String group = ((JSONObject) o).getString("group");
                if (GA.equals(group)) a++;
                else if (GB.equals(group)) b++;
            }
            boolean landlord = "PK_LANDLORD".equals(type);
            if (landlord ? a != 1 || b != 2 : a != 2 || b != 2) {
                return BackendServer.failed(landlord ? "Choose one landlord" : "Choose two teams of two");
            }
        }
        JSONObject begin = null;
        for (JSONObject hole : holes(round)) {
            if (hole.getIntValue("id") == req.getIntValue("begin_hole_id")
                    && hole.getString("hole_type").equals(req.getString("begin_hole_type"))) begin = hole;
        }
        if (begin == null) return BackendServer.failed("No such hole");

        JSONArray players = new JSONArray();
        for (Object o : sent) {
            JSONObject p = (JSONObject) o;
            JSONObject known = player(round, p.getIntValue("player_id"));
            players.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", p.getIntValue("player_id"))
                    .fluentPut("nickname", known.getString("nickname")).fluentPut("small_icon", known.getString("small_icon"))
                    .fluentPut("group", p.getString("group")).fluentPut("tot_bar", p.getFloatValue("tot_bar"))
                    .fluentPut("three_bar", p.getFloatValue("three_bar")).fluentPut("four_bar", p.getFloatValue("four_bar"))
                    .fluentPut("five_bar", p.getFloatValue("five_bar")).fluentPut("let_point", p.getString("let_point")));
        }
        JSONObject creator = backend.deviceUser(req);
        int id = backend.nextId();
        JSONObject pk = new JSONObject(new LinkedHashMap<>()).fluentPut("id", id).fluentPut("name", name(type, round))
                .fluentPut("type", type).fluentPut("config", req.getIntValue("config"))
                .fluentPut("begin_hole_id", begin.getIntValue("id")).fluentPut("begin_hole_type", begin.getString("hole_type"))
                .fluentPut("begin_sn", begin.getIntValue("sn")).fluentPut("cumulate_type", req.getIntValue("cumulate_type"))
                .fluentPut("las_type", req.getIntValue("las_type"))
                .fluentPut("before_hole_list", list(req.getJSONArray("before_hole_list")))
                .fluentPut("after_hole_list", list(req.getJSONArray("after_hole_list")))
                .fluentPut("create_player_id", creator == null ? round.getIntValue("player_id") : creator.getIntValue("player_id"))
                .fluentPut("players", players);
        pks(round).add(pk);
        backend.live.postPkCreated(round.getIntValue("course_score_id"), pk.getIntValue("create_player_id"), pk.getString("name"));
        JSONArray list = new JSONArray();
        list.add(pk);
        return BackendServer.success().fluentPut("text", pk.getString("name") + " created").fluentPut("courseScorePks", list);
    }

    // ---- the points

    /** A PK's state: its players, the per-hole rows (ScoreDetailResult), each player's tot_point, the next hole's teams. */
    public static final class Result {
        public final List<JSONObject> players = new ArrayList<>();
        public final JSONArray holes = new JSONArray();
        public float[] totals;
        public String[] nextGroups;
    }

    /** Computes the PK's points from the scores its round holds now. */
    public static Result compute(JSONObject round, JSONObject pk) {
        Result r = new Result();
        for (Object o : pk.getJSONArray("players")) r.players.add((JSONObject) o);
        int n = r.players.size();
        String type = pk.getString("type");
        int config = pk.getIntValue("config");
        r.totals = new float[n];
        String[] groups = new String[n];
        for (int i = 0; i < n; i++) groups[i] = r.players.get(i).getString("group");
        float[] grossTotals = new float[n];
        float[] previous = null; // the net scores of the previous counted hole
        int ties = 0;
        for (JSONObject hole : holes(round)) {
            boolean inPk = hole.getIntValue("sn") >= pk.getIntValue("begin_sn");
            boolean conceded = inPk && handicap(pk) && letHoles(pk, hole).contains(hole.getIntValue("id"));
            int[] gross = new int[n];
            boolean counted = inPk && !conceded;
            for (int i = 0; i < n; i++) {
                gross[i] = score(hole, r.players.get(i).getIntValue("player_id"));
                counted &= gross[i] > 0;
            }
            float[] points = new float[n];
            boolean carried = false;
            if (counted) {
                float[] net = new float[n];
                for (int i = 0; i < n; i++) net[i] = gross[i] - (usesBars(type) && handicap(pk) ? bar(r.players.get(i), hole.getIntValue("par")) : 0);
                if (previous != null && (config & GROUP_MODEL) == 0) regroup(type, previous, groups);
                float stake = stake(pk, ties);
                boolean decided = holePoints(pk, hole.getIntValue("par"), gross, net, groups, stake, points);
                carried = !decided && replace(pk);
                ties = carried ? ties + 1 : 0;
                for (int i = 0; i < n; i++) {
                    grossTotals[i] += gross[i];
                    r.totals[i] += points[i];
                }
                previous = net;
            }
            JSONArray pkScores = new JSONArray();
            JSONArray scores = new JSONArray();
            for (int i = 0; i < n; i++) {
                int playerId = r.players.get(i).getIntValue("player_id");
                pkScores.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", playerId).fluentPut("score", gross[i])
                        .fluentPut("point", points[i]).fluentPut("group", groups[i]).fluentPut("is_cumulate", carried));
                scores.add(new JSONObject(new LinkedHashMap<>()).fluentPut("player_id", playerId).fluentPut("score", gross[i]));
            }
            r.holes.add(new JSONObject(new LinkedHashMap<>()).fluentPut("id", hole.getIntValue("id"))
                    .fluentPut("holename", hole.getString("holename")).fluentPut("hole_type", hole.getString("hole_type"))
                    .fluentPut("par", hole.getIntValue("par")).fluentPut("sn", hole.getIntValue("sn"))
                    .fluentPut("moment_count", hole.getIntValue("moment_count")).fluentPut("soncede", conceded)
                    .fluentPut("playerScores", scores).fluentPut("playerScorePks", pkScores));
        }
        if ("PK_TOT".equals(type) || "PK_TOT_HOLE".equals(type)) {
            for (int i = 0; i < n; i++) {
                float mine = grossTotals[i] - (handicap(pk) ? r.players.get(i).getFloatValue("tot_bar") : 0);
                for (int j = 0; j < n; j++) {
                    if (j != i) r.totals[i] += grossTotals[j] - (handicap(pk) ? r.players.get(j).getFloatValue("tot_bar") : 0) - mine;
                }
            }
        }
        if (previous != null && (config & GROUP_MODEL) == 0) regroup(type, previous, groups);
        r.nextGroups = groups;
        return r;
    }

    /** Fills the points of a counted hole; answers false for a tie (no one won the stake). */
    static boolean holePoints(JSONObject pk, int par, int[] gross, float[] net, String[] groups, float stake, float[] points) {
        String type = pk.getString("type");
        int n = net.length;
        switch (type) {
            case "PK_TOT":
                return true; // the clubs points are the totals', computed over all counted holes
            case "PK_HOLE":
            case "PK_TOT_HOLE": {
                int best = 0, bestCount = 0;
                for (int i = 0; i < n; i++) {
                    if (net[i] < net[best]) best = i;
                }
                for (int i = 0; i < n; i++) if (net[i] == net[best]) bestCount++;
                if (bestCount > 1) return false;
                for (int i = 0; i < n; i++) points[i] = i == best ? stake * (n - 1) : -stake;
                return true;
            }
            case "PK_LANDLORD": {
                int landlord = -1;
                List<Integer> farmers = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    if (GA.equals(groups[i])) landlord = i;
                    else farmers.add(i);
                }
                farmers.sort(Comparator.comparingDouble(i -> net[i]));
                int best = farmers.get(0), worse = farmers.get(farmers.size() - 1);
                if (net[landlord] == net[best]) return false;
                boolean landlordWins = net[landlord] < net[best];
                points[landlord] = (landlordWins ? 2 : -2) * stake;
                for (int f : farmers) points[f] = (landlordWins ? -1 : 1) * stake;
                if (landlordWins && contract(pk) && net[best] != net[worse]) {
                    points[best] = 0;
                    points[worse] = -2 * stake;
                }
                return true;
            }
            case "PK_BEST": {
                float a = Float.MAX_VALUE, b = Float.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    if (GA.equals(groups[i])) a = Math.min(a, net[i]);
                    else b = Math.min(b, net[i]);
                }
                return teamPoints(pk, Float.compare(b, a), stake, net, groups, points);
            }
            case "PK_LAS": {
                float[] a = team(net, groups, GA), b = team(net, groups, GB);
                int units;
                if (pk.getIntValue("las_type") == 2 || pk.getIntValue("las_type") == 3) {
                    units = Float.compare(b[0], a[0]) + Float.compare(b[1], a[1]);
                    if (pk.getIntValue("las_type") == 3) units += Float.compare(b[0] + b[1], a[0] + a[1]);
                } else {
                    units = a[0] != b[0] ? Float.compare(b[0], a[0]) : Float.compare(b[1], a[1]);
                }
                return teamPoints(pk, units, stake, net, groups, points);
            }
            case "PK_MULTIPLE": {
                int a = 0, b = 0;
                for (int i = 0; i < n; i++) {
                    int d = gross[i] - par;
                    int p = d <= -2 ? 8 : d == -1 ? 4 : d == 0 ? 2 : d == 1 ? 1 : 0;
                    if (GA.equals(groups[i])) a += p;
                    else b += p;
                }
                return teamPoints(pk, a - b, stake, net, groups, points);
            }
            default:
                return false;
        }
    }

    /** Team A ahead by units (negative: B ahead): each player of the side ahead wins units x stake. */
    private static boolean teamPoints(JSONObject pk, int units, float stake, float[] net, String[] groups, float[] points) {
        if (units == 0) return false;
        String losers = units > 0 ? GB : GA;
        int worse = -1, losing = 0;
        boolean tiedWorst = false;
        for (int i = 0; i < net.length; i++) {
            points[i] = (losers.equals(groups[i]) ? -1 : 1) * Math.abs(units) * stake;
            if (losers.equals(groups[i])) {
                losing++;
                if (worse < 0 || net[i] > net[worse]) {
                    worse = i;
                    tiedWorst = false;
                } else if (net[i] == net[worse]) {
                    tiedWorst = true;
                }
            }
        }
        if (contract(pk) && !tiedWorst) {
            for (int i = 0; i < net.length; i++) {
                if (losers.equals(groups[i])) points[i] = i == worse ? -losing * Math.abs(units) * stake : 0;
            }
        }
        return true;
    }

    /** The team's net scores, the better first. */
    private static float[] team(float[] net, String[] groups, String group) {
        float[] t = new float[2];
        int k = 0;
        for (int i = 0; i < net.length && k < 2; i++) if (group.equals(groups[i])) t[k++] = net[i];
        Arrays.sort(t);
        return t;
    }

    /** Without fixed teams: the teams (or the landlord) of the next hole, from the previous counted hole. */
    static void regroup(String type, float[] previous, String[] groups) {
        int n = previous.length;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) order[i] = i;
        Arrays.sort(order, Comparator.comparingDouble(i -> previous[i])); // stable: ties keep the set order
        if (("PK_LAS".equals(type) || "PK_MULTIPLE".equals(type)) && n == 4) {
            groups[order[0]] = GA;
            groups[order[3]] = GA;
            groups[order[1]] = GB;
            groups[order[2]] = GB;
        } else if ("PK_LANDLORD".equals(type) && previous[order[0]] != previous[order[1]]) {
            for (int i = 0; i < n; i++) groups[i] = i == order[0] ? GA : GB;
        }
    }

    /** The worth of the next hole after the given number of tied holes carried on to it. */
    static float stake(JSONObject pk, int ties) {
        if (!"PK_MULTIPLE".equals(pk.getString("type"))) return 1 + ties;
        int config = pk.getIntValue("config");
        int cap = (config & REPLACE) != 0 ? 1 : (config & REPLACE_TWO) != 0 ? 2 : (config & REPLACE_THREE) != 0 ? 3 : 0;
        int carried = Math.min(ties, cap);
        int model = pk.getIntValue("cumulate_type");
        return model == 2 ? (float) Math.pow(2, carried) : model == 3 ? (float) Math.pow(3, carried) : 1 + carried;
    }

    static boolean replace(JSONObject pk) {
        return (pk.getIntValue("config") & (REPLACE | REPLACE_TWO | REPLACE_THREE)) != 0;
    }

    static boolean handicap(JSONObject pk) {
        return (pk.getIntValue("config") & HANDICAP) != 0;
    }

    static boolean contract(JSONObject pk) {
        return (pk.getIntValue("config") & CONTRACT) != 0;
    }

    private static boolean usesBars(String type) {
        return "PK_HOLE".equals(type) || "PK_TOT_HOLE".equals(type) || "PK_LAS".equals(type) || "PK_LANDLORD".equals(type);
    }

    private static float bar(JSONObject player, int par) {
        return par == 3 ? player.getFloatValue("three_bar") : par == 4 ? player.getFloatValue("four_bar")
                : par >= 5 ? player.getFloatValue("five_bar") : 0;
    }

    private static List<Integer> letHoles(JSONObject pk, JSONObject hole) {
        JSONArray ids = pk.getJSONArray("BEFORE".equals(hole.getString("hole_type")) ? "before_hole_list" : "after_hole_list");
        return ids == null ? new ArrayList<>() : ids.toJavaList(Integer.class);
    }

    /** The player's score on the hole, 0 while there is none. */
    private static int score(JSONObject hole, int playerId) {
        JSONArray scores = hole.getJSONArray("playerScores");
        for (int i = 0; scores != null && i < scores.size(); i++) {
            if (scores.getJSONObject(i).getIntValue("player_id") == playerId) return scores.getJSONObject(i).getIntValue("score");
        }
        return 0;
    }

    // ---- the round's state

    /** The least and most players of a mode; null for no PK mode. */
    static int[] playerCounts(String type) {
        if ("PK_TOT".equals(type) || "PK_HOLE".equals(type) || "PK_TOT_HOLE".equals(type)) return new int[]{2, 4};
        if ("PK_LANDLORD".equals(type)) return new int[]{3, 3};
        if ("PK_LAS".equals(type) || "PK_BEST".equals(type) || "PK_MULTIPLE".equals(type)) return new int[]{4, 4};
        return null;
    }

    private static boolean teams(String type) {
        return "PK_LAS".equals(type) || "PK_BEST".equals(type) || "PK_MULTIPLE".equals(type) || "PK_LANDLORD".equals(type);
    }

    private static String name(String type, JSONObject round) {
        String[] types = {"PK_TOT", "PK_HOLE", "PK_TOT_HOLE", "PK_LAS", "PK_BEST", "PK_LANDLORD", "PK_MULTIPLE"};
        String[] names = {"Clubs", "Hole", "Clubs and hole", "Las Vegas", "Bests", "Landlords", "8421"};
        String name = names[Arrays.asList(types).indexOf(type)];
        int same = 0;
        for (Object o : pks(round)) if (type.equals(((JSONObject) o).getString("type"))) same++;
        return same == 0 ? name : name + " " + (same + 1);
    }

    /** The round's holes in play order, each with its hole_type (BEFORE for the first half, AFTER for the second). */
    static List<JSONObject> holes(JSONObject round) {
        List<JSONObject> holes = new ArrayList<>();
        JSONArray halves = round.getJSONArray("halfCourses");
        for (int i = 0; i < halves.size(); i++) {
            for (Object h : halves.getJSONObject(i).getJSONArray("holes")) {
                JSONObject hole = (JSONObject) h;
                if (hole.getString("hole_type") == null) hole.put("hole_type", i == 0 ? "BEFORE" : "AFTER");
                holes.add(hole);
            }
        }
        return holes;
    }

    static JSONArray pks(JSONObject round) {
        JSONArray pks = round.getJSONArray("pks");
        if (pks == null) {
            pks = new JSONArray();
            round.put("pks", pks);
        }
        return pks;
    }

    private static JSONObject pk(JSONObject round, int pkId) {
        for (Object o : pks(round)) if (((JSONObject) o).getIntValue("id") == pkId) return (JSONObject) o;
        return null;
    }

    private JSONObject roundOfPk(int pkId) {
        for (JSONObject round : backend.courseScores.values()) if (pk(round, pkId) != null) return round;
        return null;
    }

    private static JSONObject player(JSONObject round, int playerId) {
        for (Object o : round.getJSONArray("players")) {
            if (((JSONObject) o).getIntValue("player_id") == playerId) return (JSONObject) o;
        }
        return null;
    }

    private static boolean plays(JSONObject round, int playerId) {
        JSONObject p = round.getJSONArray("players") == null ? null : player(round, playerId);
        return p != null && !"NON_PLAY".equals(p.getString("type"));
    }

    private static JSONArray list(JSONArray ids) {
        return ids == null ? new JSONArray() : ids;
    }
}
