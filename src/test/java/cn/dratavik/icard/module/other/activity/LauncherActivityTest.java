package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager guide = (ViewPager) launcher.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        AppHost.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() == null);

        guide.setCurrentItem(2);
        launcher.findViewById(R.id.bt_in_icard).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesStraightToHome() throws Exception {
        JSONObject user = AppHost.backend().newUser("13900000001");
        user.put("nickname", "Stored Golfer");
        user.put("token", "stored-token");
        app.getDataStore().put("new_user_guide_v4-1", Boolean.FALSE);
        app.getDataStore().setUserName("13900000001");
        app.getDataStore().setPassword("stored-token");

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);

        Activity home = AppHost.next(launcher);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Stored Golfer", app.getCurrentUser().getNickname());
        assertNotNull(AppHost.screenText(home));
    }
}
