package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.net.netty.dispatch.ScoreMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppHost;
import stub.host.SignedIn;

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
        SignedIn.user("13900000201", "Twice Signed");
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The socket's push arrives as the push connection hands it on.
        new ScoreMessageHandler(app).onMessage("{\"action\":\"SINGLE_LOGIN_OK\"}");
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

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
