package cn.dratavik.icard.module.live;

import android.content.Intent;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;

/** Users and rounds of the live tests, made directly through the backend stand-in's own API. */
public final class LiveFixtures {

    private LiveFixtures() {
    }

    public static JSONObject user(BackendServer backend, String tel, String nickname) {
        JSONObject user = backend.newUser(tel);
        user.put("nickname", nickname);
        return user;
    }

    /**
     * A round of the players on course, two holes, still going on: made directly in the backend's state, as the
     * socket server's BEGIN would make it.
     */
    public static int round(BackendServer backend, String course, JSONObject... players) {
        int id = backend.nextId() + 5000;
        JSONArray ids = new JSONArray();
        JSONArray list = new JSONArray();
        for (JSONObject p : players) {
            ids.add(p.getIntValue("player_id"));
            list.add(new JSONObject().fluentPut("player_id", p.getIntValue("player_id"))
                    .fluentPut("user_id", p.getString("user_id")).fluentPut("nickname", p.getString("nickname"))
                    .fluentPut("type", "PLAY"));
        }
        JSONArray holes = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            holes.add(new JSONObject().fluentPut("id", id * 10 + i).fluentPut("holename", "A" + i).fluentPut("par", 4)
                    .fluentPut("sn", i).fluentPut("playerScores", new JSONArray()));
        }
        backend.courseScores.put(id, new JSONObject().fluentPut("course_score_id", id).fluentPut("score_no", "NO" + id)
                .fluentPut("name", course).fluentPut("create_time", System.currentTimeMillis()).fluentPut("end_time", 0)
                .fluentPut("player_ids", ids).fluentPut("players", list).fluentPut("halfCourses", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("name", "A").fluentPut("holes", holes))));
        return id;
    }

    /** The app's signed-in user, as a login leaves it. */
    public static void signIn(ICardApplication app, JSONObject user) {
        app.setUser(JSON.parseObject(BackendServer.publicUser(user).toJSONString(), UserVO.class));
    }

    /** Opens the round's chat room, shown; the backend answers once the screen is up, as over a network. */
    public static ActivityController<LiveChatActivity> openChat(ICardApplication app, BackendServer backend, int roundId) {
        synchronized (backend) {
            return Robolectric.buildActivity(LiveChatActivity.class,
                    new Intent(app, LiveChatActivity.class).putExtra("groupId", roundId)).setup();
        }
    }

    /** Ends the IM login the test left (the SDK's session outlives the test's application). */
    public static void logoutIm() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
