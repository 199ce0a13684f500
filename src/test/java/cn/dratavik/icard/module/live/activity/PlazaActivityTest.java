package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    @Test
    public void aWatchedRoomCanBeRemovedFromMyLiveButNotOneTheUserPlaysIn() throws Exception {
        JSONObject hal = LiveFixtures.user(backend, "13900000072", "Hal");
        JSONObject ivy = LiveFixtures.user(backend, "13900000073", "Ivy");
        LiveFixtures.round(backend, "Oakmont", hal);
        int watched = LiveFixtures.round(backend, "Pinehurst", ivy);
        backend.live.enterRoom(watched, hal.getIntValue("player_id"));
        LiveFixtures.signIn(app, hal);

        Activity plaza = Robolectric.buildActivity(PlazaActivity.class).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(plaza).contains("Pinehurst"));
        ListView list = (ListView) plaza.findViewById(R.id.live_plaza_list);
        int first = list.getHeaderViewsCount(); // newest first: Pinehurst, then Oakmont

        longPress(list, first + 1);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(plaza.getString(R.string.no_delete_live_content),
                ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        refused.dismiss();

        longPress(list, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppHost.waitFor(() -> !AppHost.screenText(plaza).contains("Pinehurst"));
        assertTrue(AppHost.screenText(plaza).contains("Oakmont"));
    }

    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
                list.getItemIdAtPosition(position));
    }
}
