package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.user.ui.LoginActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    ActivityController<ResetPasswordActivity> controller;
    Activity reset;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        reset = controller.get();
    }

    private void verify(String tel) throws Exception {
        ((EditText) reset.findViewById(R.id.phone_edt)).setText(tel);
        reset.findViewById(R.id.get_code_btn).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode(tel) != null);
        ((EditText) reset.findViewById(R.id.code_edt)).setText(AppHost.backend().sms.lastCode(tel));
        reset.findViewById(R.id.next_btn).performClick();
        AppHost.waitFor(() -> reset.findViewById(R.id.complete_btn) != null);
    }

    @Test
    public void aVerifiedNumberGetsItsNewPasswordThenSignsInAgain() throws Exception {
        JSONObject user = AppHost.backend().newUser("13900000011");
        user.put("token", "old-secret");
        verify("13900000011");

        ((EditText) reset.findViewById(R.id.et_password)).setText("new-secret");
        reset.findViewById(R.id.complete_btn).performClick();
        AppHost.waitFor(() -> reset.findViewById(R.id.login_btn) != null);
        assertEquals("new-secret", AppHost.backend().userByTel("13900000011").getString("token"));

        reset.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, reset.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersTextAndStaysOnTheFirstStep() throws Exception {
        ((EditText) reset.findViewById(R.id.phone_edt)).setText("13900000012");
        reset.findViewById(R.id.get_code_btn).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000012") != null);
        String wrong = AppHost.backend().sms.lastCode("13900000012").equals("000000") ? "111111" : "000000";
        ((EditText) reset.findViewById(R.id.code_edt)).setText(wrong);
        reset.findViewById(R.id.next_btn).performClick();
        AppHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reset.findViewById(R.id.complete_btn));
    }

    @Test
    public void aMalformedNumberOrShortPasswordNeverReachesTheServer() throws Exception {
        ((EditText) reset.findViewById(R.id.phone_edt)).setText("1390000");
        reset.findViewById(R.id.get_code_btn).performClick();
        assertEquals(reset.getString(R.string.invald_phone), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.backend().sms.lastCode("1390000"));

        verify("13900000013");
        String password = AppHost.backend().userByTel("13900000013").getString("token");
        ((EditText) reset.findViewById(R.id.et_password)).setText("abc");
        reset.findViewById(R.id.complete_btn).performClick();
        assertEquals(reset.getString(R.string.password_valid_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(password, AppHost.backend().userByTel("13900000013").getString("token"));
    }

    @Test
    public void aCodeSentAfterTheScreenIsLeftStillStartsTheWaitForTheNext() throws Exception {
        ((EditText) reset.findViewById(R.id.phone_edt)).setText("13900000014");
        CountDownLatch gone = holdThePool();
        reset.findViewById(R.id.get_code_btn).performClick();
        controller.pause().stop().destroy();
        gone.countDown();
        ICardApplication app = (ICardApplication) reset.getApplication();
        AppHost.waitFor(() -> app.getDataStore().get("reset", 0L) > 0);
    }

    @Test
    public void aCodeVerifiedAfterTheScreenIsLeftEndsQuietly() throws Exception {
        ((EditText) reset.findViewById(R.id.phone_edt)).setText("13900000016");
        reset.findViewById(R.id.get_code_btn).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000016") != null);
        ((EditText) reset.findViewById(R.id.code_edt)).setText(AppHost.backend().sms.lastCode("13900000016"));
        CountDownLatch gone = holdThePool();
        reset.findViewById(R.id.next_btn).performClick();
        controller.pause().stop().destroy();
        gone.countDown();
        AppHost.waitFor(() -> reset.getString(R.string.common_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Keeps both threads of the app's pool busy until the latch is counted down, so a request goes out later. */
    private static CountDownLatch holdThePool() {
        CountDownLatch gone = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            ThreadPools.commonPool.execute(() -> {
                try {
                    gone.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        return gone;
    }

    @Test
    public void turningTheScreenOnTheNewPasswordStepGoesBackToTheFirstStep() throws Exception {
        verify("13900000015");
        reset = controller.recreate().get();
        assertNotNull(reset.findViewById(R.id.get_code_btn));
    }
}
