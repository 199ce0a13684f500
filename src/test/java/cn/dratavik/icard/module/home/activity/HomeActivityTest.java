package cn.dratavik.icard.module.home.activity;

import android.app.Activity;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.slidingmenu.SlidingMenu;
import cn.dratavik.icard.module.other.activity.LauncherActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsNoticesOngoingRoundAndActivityAndOpensTheMenu() throws Exception {
        BackendServer backend = AppHost.backend();
        AppHost.bindPushService();
        JSONObject user = backend.newUser("13900000004");
        user.put("nickname", "Home Owner");
        user.put("token", "home-token");
        backend.notices.add(new JSONObject().fluentPut("id", 7).fluentPut("title", "Course closed on Monday"));
        JSONObject item = new JSONObject().fluentPut("id", 8).fluentPut("title", "Spring cup")
                .fluentPut("is_pop_up", true).fluentPut("is_read", false)
                .fluentPut("begin_time", 0L).fluentPut("end_time", 0L);
        backend.items.add(item);
        backend.courseScores.put(1, new JSONObject().fluentPut("id", 1).fluentPut("end_time", 0L)
                .fluentPut("player_ids", new JSONArray().fluentAdd(user.getIntValue("player_id"))));

        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        app.getDataStore().put("new_user_guide_v4-1", Boolean.FALSE);
        app.getDataStore().setUserName("13900000004");
        app.getDataStore().setPassword("home-token");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity home = AppHost.next(launcher);

        AppHost.waitFor(() -> AppHost.screenText(home).contains("Course closed on Monday")
                && home.findViewById(R.id.iv_in_play).getVisibility() == View.VISIBLE
                && item.getBooleanValue("is_read"));
        assertTrue(AppHost.screenText(home).contains("Home Owner"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_show_ea).getVisibility());
        assertTrue(AppHost.screenText(home).contains("Spring cup"));

        SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.sliding_menu);
        assertEquals(1, menu.pager.getCurrentItem());
        home.findViewById(R.id.img_my_head_portrait).performClick();
        assertEquals(0, menu.pager.getCurrentItem());
    }
}
