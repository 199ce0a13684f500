package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.ConvenientBanner.ConvenientBanner;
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
public class LiveListActivityTest {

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
    public void startedByIntentItListsTheRoomsUnderTheAdBannerWhoseAdOpensItsRoom() throws Exception {
        JSONObject gus = LiveFixtures.user(backend, "13900000091", "Gus");
        int roundId = LiveFixtures.round(backend, "Parkland", gus);
        synchronized (backend.ads) {
            backend.ads.add(new JSONObject().fluentPut("id", backend.nextId()).fluentPut("ad_type", 1)
                    .fluentPut("title", "Watch Gus").fluentPut("file_url", "http://127.0.0.1:1/ad.png")
                    .fluentPut("course_score_id", roundId));
        }
        LiveFixtures.signIn(app, gus);

        Activity list = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(app, LiveListActivity.class).putExtra("uiType", 0)).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(list).contains("Parkland"));

        ConvenientBanner<?> banner = find(list.getWindow().getDecorView(), ConvenientBanner.class);
        AppHost.waitFor(() -> banner.viewPager.getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.viewPager.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(roundId, opened.getIntExtra("groupId", 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
