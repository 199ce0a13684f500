/*
 * Turns a JSON text frame from the server into a typed response bean chosen by the frame's
 * "action" field. A static table, filled once when the class loads, maps each action string to a
 * BaseActionResp subclass. parseResponse reads the action with org.json, looks up the class, then
 * lets fastjson bind the whole text to it. parseAction only extracts the action string. Both
 * methods are static and report failure by returning null rather than throwing.
 */
package cn.dratavik.icard.net.netty.action;

import android.text.TextUtils;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;
import cn.dratavik.icard.net.netty.action.bean.login.LoginResp;
import cn.dratavik.icard.net.netty.action.bean.login.SingleLoginOkResp;
import cn.dratavik.icard.net.netty.action.bean.moment.PushMomentOk;
import cn.dratavik.icard.net.netty.action.bean.notice.PushNotice;
import cn.dratavik.icard.net.netty.action.bean.radar.AddCaddyResp;
import cn.dratavik.icard.net.netty.action.bean.radar.CodeChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.JoinRoomResp;
import cn.dratavik.icard.net.netty.action.bean.radar.PushAddCaddyOk;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarGetChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarQuitOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarQuitResp;
import cn.dratavik.icard.net.netty.action.bean.radar.SaveRoomMenmbersResp;
import cn.dratavik.icard.net.netty.action.bean.score.ClearHoleResp;
import cn.dratavik.icard.net.netty.action.bean.score.ProScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.PushClearHoleOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushDeletePkOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushProScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreRestartOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreSingleEndOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreEndResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreRestartResp;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreSingleEndResp;

import cn.dratavik.icard.netty.action.bean.score.PushUpdateGroupOk;
import cn.dratavik.icard.netty.action.bean.score.ScoreDeleteResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateGroupResp;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateResp;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionParser {
    /**
     * Action name to bean class, matched exactly and case-sensitively, so an action not put here
     * makes parseResponse return null. The map is private and written only in the static block
     * below, so supporting a new server action means adding one put line there.
     */
    private static final Map<String, Class<? extends BaseActionResp>> responseClasses = new HashMap<>();
    static {
        //登录
        responseClasses.put("LOGIN", LoginResp.class);
        //开始计分
        responseClasses.put("BEGIN", ScoreBeginResp.class);
        // Bound to the same bean as BEGIN, so the class that parseResponse returns cannot tell the
        // two starts apart; parseAction still returns the distinct string.
        responseClasses.put("PROFESSION_BEGIN", ScoreBeginResp.class);
        responseClasses.put("PROFESSION_SCORE", ProScoreResp.class);
        //计分
        responseClasses.put("SCORE", ScoreResp.class);
        //单场结束
        responseClasses.put("SINGLE_END", ScoreSingleEndResp.class);
        //结束计分
        responseClasses.put("END", ScoreEndResp.class);
        //更新分数完成结果
        responseClasses.put("UPDATE_SCORE_OK", PushScoreUpdateOk.class);
        //结束完成结果
        responseClasses.put("END_OK", PushScoreEndOk.class);
        //计分完成结果
        responseClasses.put("SCORE_OK", PushScoreOk.class);
        //单场结束完成结果
        responseClasses.put("SINGLE_END_OK", PushScoreSingleEndOk.class);
        responseClasses.put("PROFESSION_SCORE_OK", PushProScoreOk.class);
        // CHOOSE and QUIT each have one class for the plain action and another for its _OK push,
        // so the two never share a bean type.
        responseClasses.put("CHOOSE", RadarChooseResp.class);
        responseClasses.put("CHOOSE_OK", RadarChooseOkResp.class);
        responseClasses.put("QUIT", RadarQuitResp.class);
        responseClasses.put("QUIT_OK", RadarQuitOkResp.class);
        responseClasses.put("GET_CHOOSE_OK", RadarGetChooseOkResp.class);
        //单点登录完成结果
        responseClasses.put("SINGLE_LOGIN_OK", SingleLoginOkResp.class);
        //开始计分完成
        responseClasses.put("BEGIN_OK", PushScoreBeginOk.class);
        //重新开始计分
        responseClasses.put("RE_BEGIN", ScoreRestartResp.class);
        //重新开始计分完成
        responseClasses.put("RE_BEGIN_OK", PushScoreRestartOk.class);
        //发送分享朋友圈
        responseClasses.put("PUSH_MOMENT_OK", PushMomentOk.class);
        //系统消息
        responseClasses.put("NOTICE_PUSH", PushNotice.class);
        //清洞
        responseClasses.put("CLEAR_HOLE", ClearHoleResp.class);
        //清洞完成
        responseClasses.put("CLEAR_HOLE_OK", PushClearHoleOk.class);
        //添加球童
        responseClasses.put("ADD_PLAYER", AddCaddyResp.class);
        //添加球童完成
        responseClasses.put("ADD_PLAYER_OK", PushAddCaddyOk.class);
        responseClasses.put("DELETE_PK_OK", PushDeletePkOk.class);
        responseClasses.put("SAVEROOMMENMBERS", SaveRoomMenmbersResp.class);
        responseClasses.put("JOIN_ROOM", JoinRoomResp.class);
        responseClasses.put("CODE_CHOOSE_OK", CodeChooseOkResp.class);
        // actions whose beans stand in the older bean package
        responseClasses.put("DELETE_SCORE", ScoreDeleteResp.class);
        responseClasses.put("UPDATE_SCORE", ScoreUpdateResp.class);
        responseClasses.put("UPDATE_GROUP", ScoreUpdateGroupResp.class);
        responseClasses.put("UPDATE_GROUP_OK", PushUpdateGroupOk.class);
    }


    /**
     * Parses the text twice: once with org.json only to read "action", then with fastjson into the
     * mapped class. For example {"action":"SCORE",...} comes back as a ScoreResp, while
     * {"action":"UNKNOWN"} comes back as null. Null also results when the text is not JSON, has no
     * "action" key (getString throws and the catch swallows it), has an empty action, or cannot be
     * bound.
     */
    public static BaseActionResp parseResponse(String responseBody){
        try{
            String action = new JSONObject(responseBody).getString("action");
            if (!TextUtils.isEmpty(action)){
                // Every value in the map extends BaseActionResp, so the cast below holds for any
                // class found here.
                Class cls = responseClasses.get(action);
                if (cls != null){
                    BaseActionResp response = (BaseActionResp)JSON.parseObject(responseBody, cls);
                    return response;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached on every failure path, and exceptions are only printed, so callers must
        // null-check.
        return null;
    }

    /**
     * Binds no bean, so it also works for actions missing from the map. It returns null when
     * org.json throws, as with invalid JSON or no "action" key, and it may return an empty string,
     * which parseResponse rejects.
     */
    public static String parseAction(String responseBody) {
        String action = null;
        try {
            action = new JSONObject(responseBody).getString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return action;
    }
}
