package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.model.IMMessage;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** A user of the backend, as the backend's own API makes it. */
    private JSONObject user(String tel, String nickname) {
        JSONObject user = backend.newUser(tel);
        user.put("nickname", nickname);
        return user;
    }

    /**
     * A round of the players with two holes, made directly in the backend's state (rounds are otherwise made by
     * the socket server's BEGIN).
     */
    private int round(JSONObject... players) {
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
                .fluentPut("name", "Lakeside").fluentPut("create_time", System.currentTimeMillis()).fluentPut("end_time", 0)
                .fluentPut("player_ids", ids).fluentPut("players", list)
                .fluentPut("halfCourses", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", "A").fluentPut("holes", holes))));
        return id;
    }

    private void signIn(JSONObject user) {
        app.setUser(JSON.parseObject(BackendServer.publicUser(user).toJSONString(), UserVO.class));
    }

    /**
     * Opens the room. The backend holds its answers until the screen is up, as a network does on a device
     * (Robolectric would otherwise hand the score card to the screen before its pager has made its pages).
     */
    private Activity openChat(int groupId) {
        Intent intent = new Intent(app, LiveChatActivity.class).putExtra("groupId", groupId);
        synchronized (backend) {
            return Robolectric.buildActivity(LiveChatActivity.class, intent).setup().get();
        }
    }

    /** The texts of the room's messages, oldest first. */
    private static String summaries(Activity chat) {
        StringBuilder out = new StringBuilder();
        for (IMMessage message : ((LiveChatActivity) chat).messages) {
            out.append(message.getSummary()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void historyLoadsOnEntryAndASentTextIsStoredAndReachesTheOtherMember() throws Exception {
        JSONObject ann = user("13900000061", "Ann");
        JSONObject bob = user("13900000062", "Bob");
        int roundId = round(ann, bob);
        String group = String.valueOf(roundId);
        String bobId = bob.getString("player_id");
        backend.live.im.join(group, bobId);
        backend.live.im.post(group, bobId, new JSONArray().fluentAdd(
                new JSONObject().fluentPut("type", "Text").fluentPut("text", "Good luck out there")), null);
        signIn(ann);

        Activity chat = openChat(roundId);
        AppHost.waitFor(() -> summaries(chat).contains("Good luck out there"));

        ((EditText) chat.findViewById(R.id.input)).setText("Nice drive");
        chat.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> backend.live.im.inbox(bobId).toString().contains("Nice drive"));
        JSONObject stored = backend.live.im.history(group).get(backend.live.im.history(group).size() - 1);
        assertEquals(ann.getString("player_id"), stored.getString("sender"));
        AppHost.waitFor(() -> AppHost.screenText(chat).contains("Nice drive"));
    }
}
