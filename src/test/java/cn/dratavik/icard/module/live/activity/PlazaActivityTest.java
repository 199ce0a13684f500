package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.LiveFixtures;

import com.alibaba.fastjson.JSONObject;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlazaActivityTest {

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
        LiveFixtures.logoutIm();
    }

    @Test
    public void myLiveListsTheRoundsRoomAndOpensIt() throws Exception {
        JSONObject dee = LiveFixtures.user(backend, "13900000071", "Dee");
        int roundId = LiveFixtures.round(backend, "Hillcrest", dee);
        LiveFixtures.signIn(app, dee);

        Activity plaza = Robolectric.buildActivity(PlazaActivity.class).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(plaza).contains("Hillcrest"));

        ListView list = (ListView) plaza.findViewById(R.id.live_plaza_list);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent opened = shadowOf(plaza).getNextStartedActivity();
        assertEquals(LiveChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(roundId, opened.getIntExtra("groupId", 0));
    }
}
