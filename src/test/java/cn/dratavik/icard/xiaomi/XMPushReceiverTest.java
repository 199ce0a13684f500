package cn.dratavik.icard.xiaomi;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.module.user.ui.MessageCenterActivity;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppHost;
import stub.host.MiPushService;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XMPushReceiverTest {

    ICardApplication app;
    UserVO me;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    /** The activity the notification tap started, created and shown. */
    private Intent tapped(String content) {
        MiPushService.tapNotification(content);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void theRegistrationIdGoesToTheServerWithTheUser() throws Exception {
        // Robolectric starts each test with a new application but keeps static singletons, so the
        // push connection of an earlier test's application would listen for the id: start afresh,
        // as a new process does.
        java.lang.reflect.Field instance = PushConnector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PushConnector.getInstance(app);
        me = SignedIn.user("13900000221", "Pushed");
        AppHost.waitFor(() -> RegIdHolder.regId != null
                && RegIdHolder.regId.equals(AppHost.backend().userByTel("13900000221").getString("registration_id")));
        assertEquals("XIAOMI", AppHost.backend().userByTel("13900000221").getString("push_type"));
    }

    @Test
    public void aRoundResultNotificationOpensTheResult() throws Exception {
        me = SignedIn.user("13900000222", "Pushed");
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId).fluentPut("halfCourses", new JSONArray()).fluentPut("players", new JSONArray()).fluentPut("name", "Pushed Cup")
                .fluentPut("end_time", System.currentTimeMillis()).fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        Intent jump = tapped("{\"type\":4,\"title\":\"Result\",\"rid\":" + roundId + "}");
        Activity router = Robolectric.buildActivity(XMPushJumpActivity.class, jump).setup().get();
        AppHost.waitFor(router::isFinishing);

        Intent result = shadowOf(router).getNextStartedActivity();
        assertEquals(ScoreHistoryActivity.class.getName(), result.getComponent().getClassName());
        ScoresVO round = (ScoresVO) result.getSerializableExtra("scoreInfo");
        assertEquals(roundId, round.getId());
        assertEquals(me.getPlayer_id(), round.getPlayer_id());
    }

    @Test
    public void noticeRewardAndPageNotificationsOpenTheirScreens() throws Exception {
        me = SignedIn.user("13900000223", "Pushed");
        assertEquals(MessageCenterActivity.class.getName(), tapped("{\"type\":1}").getComponent().getClassName());

        Intent page = tapped("{\"type\":2,\"title\":\"News\",\"notice_url\":\"http://127.0.0.1/share/n.html\"}");
        assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/share/n.html", page.getStringExtra("openUrl"));

        Activity router = Robolectric.buildActivity(XMPushJumpActivity.class, tapped("{\"type\":3}")).setup().get();
        Intent reward = shadowOf(router).getNextStartedActivity();
        assertTrue(reward.getStringExtra("openUrl").startsWith(RawSettings.getSetting(app, "share_base_url")
                + "live/my-reward.html?user_id=" + me.getUser_id() + "&t="));
        assertTrue(router.isFinishing());
    }
}
