package cn.dratavik.icard.net.netty.dispatch;

import cn.dratavik.icard.net.netty.connection.PushConnector;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.PushServer;
import stub.host.AppHost;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NettyConnectorTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void theSessionAnswersHeartbeatsAcknowledgesPushesAndFollowsTheUser() throws Exception {
        JSONObject first = AppHost.signIn("13900000701", "First");
        PushServer.Client session = AppHost.backend().push.clientsOf(first.getString("user_id")).get(0);

        session.send(new JSONObject().fluentPut("action", "HEARTBEAT"));
        AppHost.waitFor(() -> session.lastHeartbeatOk > 0);
        session.push(new JSONObject().fluentPut("action", "CHOOSE_OK").fluentPut("playerList", new Object[0]));
        AppHost.waitFor(session.unacknowledged::isEmpty);

        JSONObject second = AppHost.signIn("13900000702", "Second");
        assertSame(session, AppHost.backend().push.clientsOf(second.getString("user_id")).get(0));
    }

    @Test
    public void aListenerRemovedBeforeThePushServiceIsBoundHearsNoPushes() throws Exception {
        ActionRouter router = PushConnector.getInstance(RuntimeEnvironment.getApplication()).actionSender;
        List<String> removed = new ArrayList<>();
        List<String> kept = new ArrayList<>();
        ActionRouter.Callback gone = removed::add;
        router.register("CHOOSE_OK", gone);
        router.register("CHOOSE_OK", kept::add);
        router.unregister("CHOOSE_OK", gone); // the screen left before the service was bound

        JSONObject user = AppHost.signIn("13900000703", "Listener");
        PushServer.Client session = AppHost.backend().push.clientsOf(user.getString("user_id")).get(0);
        session.push(new JSONObject().fluentPut("action", "CHOOSE_OK").fluentPut("playerList", new Object[0]));
        AppHost.waitFor(() -> !kept.isEmpty());
        assertEquals(0, removed.size());
    }
}
