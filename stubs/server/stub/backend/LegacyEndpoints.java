/*
 * Part of the backend stand-in (see BackendServer): the endpoints that only the screens of the older
 * version built beside the live app call: registration with a password (user/regist.do), password reset
 * (userInfo/resetPwd.do) and the removal of a player's score card (score/deleteUserScore.do). They work on
 * BackendServer's users and rounds; a user's "token" is the password user/login.do checks.
 * deleteScore and singleEnd do the work of the socket actions DELETE_SCORE and SINGLE_END for the score part
 * of the stand-in (ScoreEndpoints), which hands them each request and sends the sender the reply.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class LegacyEndpoints {

    private final BackendServer backend;

    public LegacyEndpoints(BackendServer backend) {
        this.backend = backend;
        backend.on("user/regist.do", (req, file) -> {
            String tel = req.getString("telnumber");
            String pwd = req.getString("pwd");
            if (tel == null || !tel.matches("1\\d{10}") || pwd == null || pwd.isEmpty()) {
                return BackendServer.failed("Invalid phone number or password");
            }
            JSONObject user = backend.userByTel(tel);
            if (user != null && user.getBooleanValue("password_set")) {
                return BackendServer.failed("This number is already registered");
            }
            if (user == null) {
                user = backend.newUser(tel);
            }
            user.put("token", pwd);
            user.put("password_set", true);
            return BackendServer.success().fluentPut("user_id", user.getString("user_id"));
        });
        backend.on("userInfo/resetPwd.do", (req, file) -> {
            JSONObject user = backend.userByTel(req.getString("telnumber"));
            String pwd = req.getString("pwd");
            if (user == null) {
                return BackendServer.failed("This number is not registered");
            }
            if (pwd == null || pwd.isEmpty()) {
                return BackendServer.failed("Invalid password");
            }
            user.put("token", pwd);
            user.put("password_set", true);
            return BackendServer.success();
        });
        backend.on("score/deleteUserScore.do", (req, file) -> {
            JSONObject round = backend.courseScores.get(req.getIntValue("course_score_id"));
            JSONObject user = backend.usersById.get(String.valueOf(req.getString("user_id")));
            if (round == null || user == null) {
                return BackendServer.failed("No such score card");
            }
            JSONArray players = round.getJSONArray("player_ids");
            if (players == null || !players.remove((Object) user.getInteger("player_id"))) {
                return BackendServer.failed("No such score card");
            }
            return BackendServer.success();
        });
    }

    /** DELETE_SCORE: the round is cancelled for every player. */
    public JSONObject deleteScore(JSONObject req) {
        int id = req.getIntValue("course_score_id");
        JSONObject reply = backend.courseScores.remove(id) == null
                ? BackendServer.failed("No such round") : BackendServer.success();
        return reply.fluentPut("action", "DELETE_SCORE").fluentPut("course_score_id", id);
    }

    /** SINGLE_END: one player leaves the round; the others play on. */
    public JSONObject singleEnd(JSONObject req) {
        int id = req.getIntValue("course_score_id");
        JSONObject round = backend.courseScores.get(id);
        JSONObject reply;
        if (round == null || !round.getJSONArray("player_ids").contains(req.getIntValue("player_id"))) {
            reply = BackendServer.failed("Not a player of this round");
        } else {
            JSONArray quit = round.getJSONArray("quit_player_ids");
            if (quit == null) round.put("quit_player_ids", quit = new JSONArray());
            quit.add(req.getIntValue("player_id"));
            reply = BackendServer.success();
        }
        return reply.fluentPut("action", "SINGLE_END").fluentPut("course_score_id", id);
    }
}
