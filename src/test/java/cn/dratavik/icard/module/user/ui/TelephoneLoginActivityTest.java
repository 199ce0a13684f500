package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TelephoneLoginActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    private Activity requestCode(Activity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        login.findViewById(R.id.bt_get_verification_code).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode(phone) != null);
        return login;
    }

    @Test
    public void smsLoginOfANewUserLeadsThroughTheProfileToHome() throws Exception {
        Activity chooser = Robolectric.buildActivity(LoginActivity.class).setup().get();
        chooser.findViewById(R.id.bt_login).performClick();
        Intent toPhone = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Activity phoneLogin = Robolectric.buildActivity(TelephoneLoginActivity.class, toPhone).setup().get();

        requestCode(phoneLogin, "13900000002");
        ((EditText) phoneLogin.findViewById(R.id.et_verification_code))
                .setText(AppHost.backend().sms.lastCode("13900000002"));
        phoneLogin.findViewById(R.id.bt_register_next).performClick();
        AppHost.waitFor(() -> shadowOf(phoneLogin).peekNextStartedActivityForResult() != null);

        Intent toProfile = shadowOf(phoneLogin).getNextStartedActivityForResult().intent;
        assertEquals(SetUserInitialInfoActivity.class.getName(), toProfile.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(SetUserInitialInfoActivity.class, toProfile).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("Eagle Eye");
        profile.findViewById(R.id.bt_register_finash).performClick();
        AppHost.waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Eagle Eye", AppHost.backend().userByTel("13900000002").getString("nickname"));

        shadowOf(phoneLogin).receiveResult(toProfile, Activity.RESULT_OK, null);
        assertTrue(phoneLogin.isFinishing());
        shadowOf(chooser).receiveResult(toPhone, shadowOf(phoneLogin).getResultCode(), null);
        Activity home = AppHost.next(chooser);
        assertEquals(HomeActivity.class, home.getClass());
        AppHost.waitFor(() -> AppHost.screenText(home).contains("Eagle Eye"));
    }

    @Test
    public void aWrongSmsCodeShowsTheServersTextAndStays() throws Exception {
        Activity phoneLogin = Robolectric.buildActivity(TelephoneLoginActivity.class).setup().get();
        requestCode(phoneLogin, "13900000003");
        String wrong = AppHost.backend().sms.lastCode("13900000003").equals("000000") ? "111111" : "000000";
        ((EditText) phoneLogin.findViewById(R.id.et_verification_code)).setText(wrong);
        phoneLogin.findViewById(R.id.bt_register_next).performClick();

        AppHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phoneLogin.isFinishing());
        assertEquals(null, shadowOf(phoneLogin).peekNextStartedActivityForResult());
    }

    @Test
    public void aNumberEditedToAnInvalidOneAfterTheCodeLogsInWithTheNumberTheCodeWentTo() throws Exception {
        Activity phoneLogin = Robolectric.buildActivity(TelephoneLoginActivity.class).setup().get();
        requestCode(phoneLogin, "13900000960");
        ((EditText) phoneLogin.findViewById(R.id.et_phone_number)).setText("1390000");
        phoneLogin.findViewById(R.id.bt_get_verification_code).performClick();
        assertEquals(app.getString(R.string.msg_phone_error), ShadowToast.getTextOfLatestToast());

        ((EditText) phoneLogin.findViewById(R.id.et_verification_code))
                .setText(AppHost.backend().sms.lastCode("13900000960"));
        phoneLogin.findViewById(R.id.bt_register_next).performClick();
        AppHost.waitFor(() -> shadowOf(phoneLogin).peekNextStartedActivityForResult() != null);
        assertEquals(SetUserInitialInfoActivity.class.getName(),
                shadowOf(phoneLogin).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNotSent() throws Exception {
        SignedIn.user("13900000957", "First Name");
        Activity profile = Robolectric.buildActivity(SetUserInitialInfoActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("  ");
        profile.findViewById(R.id.bt_register_finash).performClick();

        assertEquals(app.getString(R.string.msg_nickname_error), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals("First Name", AppHost.backend().userByTel("13900000957").getString("nickname"));
    }
}
