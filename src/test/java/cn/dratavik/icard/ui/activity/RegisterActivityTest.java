package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    ActivityController<RegisterActivity> controller;
    Activity register;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        register = controller.get();
    }

    private void verify(String tel) throws Exception {
        ((EditText) register.findViewById(R.id.phone_input)).setText(tel);
        register.findViewById(R.id.btn_send_validate).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode(tel) != null);
        ((EditText) register.findViewById(R.id.check_code_input)).setText(AppHost.backend().sms.lastCode(tel));
        register.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> register.findViewById(R.id.btn_confirm) != null);
    }

    private void verifyAndSetPassword(String tel, String pwd) throws Exception {
        verify(tel);
        ((EditText) register.findViewById(R.id.et_password)).setText(pwd);
        register.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aNewNumberRegistersWithPasswordAndNicknameThenOpensHome() throws Exception {
        verifyAndSetPassword("13900000021", "secret-21");
        AppHost.waitFor(() -> register.findViewById(R.id.name_input) != null);
        assertEquals("secret-21", AppHost.backend().userByTel("13900000021").getString("token"));

        ((EditText) register.findViewById(R.id.name_input)).setText("Birdie");
        register.findViewById(R.id.finish).performClick();
        AppHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Birdie", AppHost.backend().userByTel("13900000021").getString("nickname"));
        assertEquals("Birdie", ((ICardApplication) RuntimeEnvironment.getApplication()).getCurrentUser().getNickname());
    }

    @Test
    public void aNumberEditedToAnInvalidOneAfterTheCodeIsVerifiedAsTheNumberTheCodeWentTo() throws Exception {
        EditText phone = (EditText) register.findViewById(R.id.phone_input);
        phone.setText("13900000023");
        register.findViewById(R.id.btn_send_validate).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000023") != null);
        phone.setText("1390000");
        register.findViewById(R.id.btn_send_validate).performClick();
        assertEquals(register.getString(R.string.hint_invalid_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.check_code_input)).setText(AppHost.backend().sms.lastCode("13900000023"));
        register.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> register.findViewById(R.id.btn_confirm) != null);
    }

    @Test
    public void aNumberThatAlreadyHasAPasswordIsRefusedAndBackWalksTheSteps() throws Exception {
        AppHost.backend().newUser("13900000022").fluentPut("token", "old").put("password_set", true);
        verifyAndSetPassword("13900000022", "secret-22");
        AppHost.waitFor(() -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(register.findViewById(R.id.name_input));

        register.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(register.findViewById(R.id.btn_send_validate));
        register.onBackPressed();
        assertEquals(true, register.isFinishing());
    }

    @Test
    public void turningTheScreenOnTheSetPasswordStepGoesBackToTheFirstStep() throws Exception {
        verify("13900000024");
        register = controller.recreate().get();
        assertNotNull(register.findViewById(R.id.btn_send_validate));
        assertNull(register.findViewById(R.id.btn_confirm));
    }

    @Test
    public void turningTheScreenOnTheFinishStepGoesBackToTheFirstStep() throws Exception {
        verifyAndSetPassword("13900000025", "secret-25");
        AppHost.waitFor(() -> register.findViewById(R.id.name_input) != null);
        register = controller.recreate().get();
        assertNotNull(register.findViewById(R.id.btn_send_validate));
    }
}
