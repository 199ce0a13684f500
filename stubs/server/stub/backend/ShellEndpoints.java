/*
 * Part of the backend stand-in (see BackendServer): the endpoints of the app's profile, account binding,
 * invitations, feedback, events and matches, medals, version check and sharing, on the
 * in-memory state of BackendServer plus the state kept here. Each endpoint does the work its name says;
 * nothing is canned. Also the stand-in for WeChat's sign-in service (the sns API the app calls with a
 * plain GET at the address res/raw/settings names in wechat_api_url): an auth code that the WeChat app
 * stand-in hands out is exchanged for a token, the token for the WeChat account's profile.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static stub.backend.BackendServer.failed;
import static stub.backend.BackendServer.page;
import static stub.backend.BackendServer.success;

public class ShellEndpoints {

    private final BackendServer server;
    /** Feedback by id: user_id, type, content, position and "files" (URLs of the uploaded images). */
    public final Map<Integer, JSONObject> feedbacks = new ConcurrentHashMap<>();
    /** Matches (events): id, title, logo_url, match_url, begin_time, end_time, course_id (where it is held). */
    public final List<JSONObject> matches = new ArrayList<>();
    /** Medals won: player_id, type, grade, times, last_times, create_time. */
    public final List<JSONObject> honours = new ArrayList<>();
    /** The newest app version offered: version (code), content, url, force. Null when none is published. */
    public volatile JSONObject newVersion;
    /** Shares recorded by share/saveShare.do: share_type, target_id, user_id. */
    public final List<JSONObject> shares = new ArrayList<>();
    /** Points claimable through the browser's claim page, by csp_id: course_score_id, player_id, points, claimed. */
    public final Map<String, JSONObject> claims = new ConcurrentHashMap<>();
    /** WeChat accounts by open id: openid, unionid, nickname, sex, headimgurl. */
    public final Map<String, JSONObject> wechatAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();

    /** Points that the invited and the inviting user each earn for an invitation code. */
    public static final int INVITE_POINTS = 50;

    public ShellEndpoints(BackendServer server) {
        this.server = server;

        server.on("userInfo/editInfo.do", (req, file) -> {
            JSONObject user = user(req);
            if (user == null) {
                return failed("No such user");
            }
            String nickname = req.getString("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return failed("Nickname is empty");
            }
            user.put("nickname", nickname);
            user.put("sex", req.getIntValue("sex"));
            user.put("signature", req.getString("signature"));
            return success();
        });
        server.on("userInfo/changePwd.do", (req, file) -> {
            JSONObject user = user(req);
            if (user == null) {
                return failed("No such user");
            }
            String old = req.getString("pwd_old");
            if (old == null || !old.equals(user.getString("token"))) {
                return failed("Wrong password");
            }
            user.put("token", req.getString("pwd_new"));
            return success();
        });
        server.on("userInfo/uploadIcon.do", (req, file) -> {
            JSONObject user = user(req);
            if (user == null || file == null) {
                return failed(user == null ? "No such user" : "No picture");
            }
            String url = server.store(file, "icon");
            user.put("small_icon", url);
            user.put("large_icon", url);
            return success().fluentPut("small_icon", url).fluentPut("large_icon", url);
        });
        server.on("userInfo/boundTelnumber.do", (req, file) -> {
            JSONObject user = user(req);
            String tel = req.getString("telnumber");
            if (user == null) {
                return failed("No such user");
            }
            String code = req.getString("code");
            if (code == null || !code.equals(server.sms.lastCode(tel))) {
                return failed("Wrong verification code");
            }
            JSONObject holder = server.userByTel(tel);
            if (holder != null && holder != user) {
                // type 0 asks first (the code stays good for the answer); type 1 moves the number
                // over from the account that had it.
                if (req.getIntValue("type") == 0) {
                    return success().fluentPut("exist", 1);
                }
                holder.remove("telnumber");
            }
            server.sms.check(tel, code);
            user.put("telnumber", tel);
            user.put("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
            return success().fluentPut("exist", 0).fluentPut("token", user.getString("token"));
        });
        server.on("userInfo/unbundTelOrWechat.do", (req, file) -> {
            JSONObject user = server.deviceUser(req);
            if (user == null) {
                return failed("Not signed in");
            }
            // An account keeps at least one way to sign in.
            String drop = req.getIntValue("type") == 1 ? "telnumber" : "union_id";
            String keep = req.getIntValue("type") == 1 ? "union_id" : "telnumber";
            if (isEmpty(user.getString(keep))) {
                return failed("The only sign-in of the account can't be unbound");
            }
            user.remove(drop);
            return success();
        });
        server.on("point/setInvitationCode.do", (req, file) -> {
            JSONObject user = user(req);
            String code = req.getString("invitation_code");
            JSONObject inviter = null;
            for (JSONObject u : server.usersById.values()) {
                if (code != null && code.equals(u.getString("invitation_code"))) inviter = u;
            }
            if (user == null || inviter == null || inviter == user) {
                return failed("No such invitation code");
            }
            if (user.getBooleanValue("code_setted")) {
                return failed("An invitation code was already given");
            }
            // Both sides earn INVITE_POINTS.
            user.put("code_setted", true);
            user.put("point", user.getIntValue("point") + INVITE_POINTS);
            inviter.put("point", inviter.getIntValue("point") + INVITE_POINTS);
            inviter.put("invited_point", inviter.getIntValue("invited_point") + INVITE_POINTS);
            JSONObject log = new JSONObject().fluentPut("id", server.nextId()).fluentPut("user_id", user.getString("user_id"))
                    .fluentPut("point", INVITE_POINTS).fluentPut("reason", "invitation")
                    .fluentPut("relate_user_id", inviter.getString("user_id")).fluentPut("create_time", System.currentTimeMillis());
            user.put("pointLog", log);
            return success().fluentPut("code_setted", true).fluentPut("point", user.getIntValue("point"))
                    .fluentPut("pointLog", log).fluentPut("invited_point", INVITE_POINTS);
        });
        server.on("feedback/feedBack.do", (req, file) -> {
            JSONObject user = user(req);
            String content = req.getString("content");
            if (user == null || content == null || content.trim().isEmpty()) {
                return failed(user == null ? "No such user" : "Feedback is empty");
            }
            int id = server.nextId();
            feedbacks.put(id, new JSONObject().fluentPut("id", id).fluentPut("user_id", user.getString("user_id"))
                    .fluentPut("type", req.getString("type")).fluentPut("content", content)
                    .fluentPut("longitude", req.getDoubleValue("longitude")).fluentPut("latitude", req.getDoubleValue("latitude"))
                    .fluentPut("files", new JSONArray()));
            // The user's own feedback shows in the message centre (msg_type 2).
            JSONObject notice = new JSONObject().fluentPut("id", server.nextId()).fluentPut("msg_type", 2)
                    .fluentPut("re_type", req.getString("type")).fluentPut("content", content)
                    .fluentPut("user_id", user.getString("user_id")).fluentPut("create_time", System.currentTimeMillis());
            synchronized (server.notices) {
                server.notices.add(notice);
            }
            return success().fluentPut("feedback_id", id).fluentPut("text", "Thanks for the feedback");
        });
        server.on("feedback/feedBackUpload.do", (req, file) -> {
            JSONObject feedback = feedbacks.get(req.getIntValue("feedback_id"));
            if (feedback == null || file == null) {
                return failed(feedback == null ? "No such feedback" : "No picture");
            }
            feedback.getJSONArray("files").add(server.store(file, "feedback"));
            return success();
        });
        // Activities (BackendServer.items) and matches held at the course of a round.
        server.on("item/findItemsByCondition.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) {
                return failed("No such round");
            }
            return page(atCourse(server.items, round), req.getIntValue("currentPage"), "items");
        });
        server.on("match/findMatchsByCondition.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("course_score_id"));
            if (round == null) {
                return failed("No such round");
            }
            return page(atCourse(matches, round), req.getIntValue("currentPage"), "matchs");
        });
        server.on("score/findHonours.do", (req, file) -> {
            JSONArray won = new JSONArray();
            synchronized (honours) {
                for (JSONObject h : honours) {
                    if (h.getIntValue("player_id") == req.getIntValue("player_id")) won.add(h);
                }
            }
            return success().fluentPut("courseScoreAchieces", won);
        });
        server.on("others/checkVersion.do", (req, file) -> {
            JSONObject offered = newVersion;
            return offered == null ? success() : success().fluentPut("newVersion", offered);
        });
        // A live round's share card: its name, and its score page on the share pages' host (this machine).
        server.on("share/getShare.do", (req, file) -> {
            JSONObject round = server.courseScores.get(req.getIntValue("content_id"));
            if (round == null || !"LIVE".equals(req.getString("type"))) {
                return failed("Nothing to share");
            }
            return success().fluentPut("share", new JSONObject().fluentPut("title", round.getString("name"))
                    .fluentPut("desc", round.getString("course_name"))
                    .fluentPut("linkUrl", "http://127.0.0.1:" + server.port() + "/share/mtShare/score.html?score_no="
                            + round.getString("score_no")));
        });
        server.on("share/saveShare.do", (req, file) -> {
            JSONObject user = server.deviceUser(req);
            JSONObject share = new JSONObject().fluentPut("share_type", req.getIntValue("share_type"))
                    .fluentPut("target_id", req.getIntValue("target_id"))
                    .fluentPut("user_id", user == null ? null : user.getString("user_id"));
            synchronized (shares) {
                shares.add(share);
            }
            return success();
        });
        // Points of a round that a player claims from the browser's claim page (window.golf.claimScore).
        server.on("score/claimScore.do", (req, file) -> {
            JSONObject claim = claims.get(String.valueOf(req.getIntValue("csp_id")));
            if (claim == null) {
                return failed("Nothing to claim");
            }
            if (claim.getBooleanValue("claimed")) {
                return failed("Already claimed");
            }
            JSONObject user = server.userByPlayer(claim.getIntValue("player_id"));
            if (user == null) {
                return failed("No such player");
            }
            claim.put("claimed", true);
            user.put("point", user.getIntValue("point") + claim.getIntValue("points"));
            return success().fluentPut("course_score_id", claim.getIntValue("course_score_id"));
        });
        // ---- WeChat's sign-in service (plain GET, JSON reply, WeChat's error codes)
        server.on("sns/oauth2/access_token", (req, file) -> {
            String openid = req.getString("code") == null ? null : wechatCodes.remove(req.getString("code"));
            return openid == null ? wxError(40029, "invalid code") : issueToken(openid);
        });
        server.on("sns/oauth2/refresh_token", (req, file) -> {
            String openid = wechatTokens.get("refresh:" + req.getString("refresh_token"));
            return openid == null ? wxError(40030, "invalid refresh_token") : issueToken(openid);
        });
        server.on("sns/auth", (req, file) -> {
            String openid = wechatTokens.get("access:" + req.getString("access_token"));
            return openid != null && openid.equals(req.getString("openid"))
                    ? wxError(0, "ok") : wxError(40001, "invalid credential, access_token is invalid");
        });
        server.on("sns/userinfo", (req, file) -> {
            String openid = wechatTokens.get("access:" + req.getString("access_token"));
            if (openid == null || !openid.equals(req.getString("openid"))) {
                return wxError(40001, "invalid credential, access_token is invalid");
            }
            return new JSONObject(wechatAccounts.get(openid));
        });
        // The app's own server, told who signed in with WeChat: the account with this union id; else
        // the user signed in on this device, when it has no WeChat yet (binding); else a new user.
        server.on("user/wechatCallBack.do", (req, file) -> {
            String unionId = req.getString("union_id");
            if (isEmpty(unionId)) {
                return failed("No WeChat account");
            }
            JSONObject user = null;
            for (JSONObject u : server.usersById.values()) {
                if (unionId.equals(u.getString("union_id"))) user = u;
            }
            JSONObject device = server.deviceUser(req);
            if (user == null && device != null && isEmpty(device.getString("union_id"))) {
                user = device;
            }
            if (user == null) {
                user = server.newUser(null);
                user.remove("telnumber");
                user.put("nickname", req.getString("nickname"));
                user.put("sex", req.getIntValue("sex"));
                user.put("small_icon", req.getString("small_icon"));
                user.put("large_icon", req.getString("small_icon"));
            }
            user.put("union_id", unionId);
            user.put("open_id", req.getString("open_id"));
            JSONObject header = req.getJSONObject("header");
            if (header != null && header.getString("device_id") != null) {
                server.userByDevice.put(header.getString("device_id"), user.getString("user_id"));
            }
            return success().fluentPut("user", BackendServer.publicUser(user))
                    .fluentPut("has_check", isEmpty(user.getString("telnumber")) ? 1 : 0);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<JSONObject> atCourse(List<JSONObject> all, JSONObject round) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (all) {
            for (JSONObject o : all) {
                if (o.getIntValue("course_id") == round.getIntValue("course_id")) found.add(o);
            }
        }
        return found;
    }

    /**
     * WeChat signs a person in: an authorization code for this WeChat account (openid, unionid,
     * nickname, sex, headimgurl), which WeChat hands to the app and the app exchanges for a token.
     */
    public String wechatAuthorize(JSONObject account) {
        wechatAccounts.put(account.getString("openid"), account);
        String code = "code" + server.nextId();
        wechatCodes.put(code, account.getString("openid"));
        return code;
    }

    private JSONObject issueToken(String openid) {
        String access = "at" + server.nextId();
        String refresh = "rt" + server.nextId();
        wechatTokens.put("access:" + access, openid);
        wechatTokens.put("refresh:" + refresh, openid);
        return new JSONObject().fluentPut("access_token", access).fluentPut("refresh_token", refresh)
                .fluentPut("openid", openid).fluentPut("expires_in", 7200).fluentPut("scope", "snsapi_userinfo");
    }

    private static JSONObject wxError(int code, String message) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", message);
    }

    /** The user a request names by user_id. */
    private JSONObject user(JSONObject req) {
        return server.usersById.get(String.valueOf(req.getString("user_id")));
    }
}
