package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Intent;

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
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void signingInElsewhereShowsTheNoticeWhichLeadsToLogin() throws Exception {
        JSONObject me = AppHost.signIn("13900000201", "Twice Signed");
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The same user signs in on a second phone; the server tells this one over the socket.
        PushClient phone = PushClient.login(me.getString("user_id"));
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        phone.close();

        Activity notice = AppHost.next(home);
        assertEquals(SingleLoginActivity.class, notice.getClass());
        assertTrue(AppHost.screenText(notice).contains(app.getString(R.string.somewhere_else_login)));
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btn_cancel).performClick();
        Intent login = shadowOf(notice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(notice.isFinishing());
    }
}
