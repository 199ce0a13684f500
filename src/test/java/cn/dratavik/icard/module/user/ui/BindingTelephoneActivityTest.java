package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingTelephoneActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNumberUsedElsewhereIsBoundAfterTheUserConfirms() throws Exception {
        JSONObject other = AppHost.backend().newUser("13900000122");
        SignedIn.user("13900000121", "Binder");
        Activity bind = Robolectric.buildActivity(BindingTelephoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText("13900000122");
        bind.findViewById(R.id.bt_get_verification_code).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000122") != null);
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(AppHost.backend().sms.lastCode("13900000122"));
        bind.findViewById(R.id.bt_register_next).performClick();

        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13900000122", other.getString("telnumber"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_continue_binding).performClick();
        AppHost.waitFor(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertNull(other.getString("telnumber"));
        JSONObject me = AppHost.backend().userByTel("13900000122");
        assertEquals(app.getCurrentUser().getUser_id(), me.getString("user_id"));
        assertEquals("13900000122", app.getCurrentUser().getTelnumber());
        assertEquals(me.getString("token"), Rc4Cipher.decrypt(app.getDataStore().get("password", "")));
    }

    @Test
    public void aWrongCodeKeepsTheScreenAndBackCancels() throws Exception {
        SignedIn.user("13900000123", "Binder");
        Activity bind = Robolectric.buildActivity(BindingTelephoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText("13900000124");
        bind.findViewById(R.id.bt_get_verification_code).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000124") != null);
        String wrong = AppHost.backend().sms.lastCode("13900000124").equals("000000") ? "111111" : "000000";
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(wrong);
        bind.findViewById(R.id.bt_register_next).performClick();
        AppHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        app.getDataStore().put("access_token", (Object) "at");
        bind.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
        assertEquals("", app.getDataStore().get("access_token", "x"));
        assertEquals("13900000123", AppHost.backend().userByTel("13900000123").getString("telnumber"));
    }

    @Test
    public void aNumberEditedToAnInvalidOneAfterTheCodeBindsTheNumberTheCodeWentTo() throws Exception {
        SignedIn.user("13900000958", "Binder");
        Activity bind = Robolectric.buildActivity(BindingTelephoneActivity.class).setup().get();
        EditText phone = (EditText) bind.findViewById(R.id.et_phone_number);
        phone.setText("13900000959");
        bind.findViewById(R.id.bt_get_verification_code).performClick();
        AppHost.waitFor(() -> AppHost.backend().sms.lastCode("13900000959") != null);
        phone.setText("1390000");
        bind.findViewById(R.id.bt_get_verification_code).performClick();
        assertEquals(app.getString(R.string.msg_phone_error), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(AppHost.backend().sms.lastCode("13900000959"));
        bind.findViewById(R.id.bt_register_next).performClick();
        AppHost.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000959", app.getCurrentUser().getTelnumber());
        assertEquals(app.getCurrentUser().getUser_id(), AppHost.backend().userByTel("13900000959").getString("user_id"));
    }

    private Activity bindAccount(String tel, String unionIdOnServer) throws Exception {
        SignedIn.user(tel, "Unbinder");
        AppHost.backend().userByTel(tel).put("union_id", unionIdOnServer);
        app.getCurrentUser().setUnion_id("union-" + tel);
        return Robolectric.buildActivity(BindAccountActivity.class).setup().get();
    }

    @Test
    public void unbindingThePhoneWhenWechatIsAlsoBoundClearsItHereAndOnTheServer() throws Exception {
        Activity account = bindAccount("13900000125", "union-13900000125");
        assertEquals("13900000125", ((TextView) account.findViewById(R.id.tv_tel)).getText().toString());
        account.findViewById(R.id.rl_tel_num).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        AppHost.waitFor(() -> app.getString(R.string.user_unbind_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.user_no_binding), ((TextView) account.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("", app.getCurrentUser().getTelnumber());
        assertEquals("", Rc4Cipher.decrypt(app.getDataStore().get("user_name", "")));
        assertNull(AppHost.backend().usersById.get(app.getCurrentUser().getUser_id()).getString("telnumber"));
    }

    @Test
    public void theServersRefusalLeavesTheLocalBindingAlone() throws Exception {
        Activity account = bindAccount("13900000126", null);
        account.findViewById(R.id.rl_tel_num).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        AppHost.waitFor(() -> "The only sign-in of the account can't be unbound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000126", app.getCurrentUser().getTelnumber());
        assertEquals("13900000126", Rc4Cipher.decrypt(app.getDataStore().get("user_name", "")));
    }

    @Test
    public void theOnlyBindingIsNotOfferedForUnbinding() throws Exception {
        SignedIn.user("13900000127", "Phone Only");
        Activity account = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        account.findViewById(R.id.rl_tel_num).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.user_unbind_reject),
                ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(refusal.findViewById(R.id.btn_single).isShown());
        refusal.findViewById(R.id.btn_single).performClick();
        assertEquals("13900000127", AppHost.backend().userByTel("13900000127").getString("telnumber"));
    }
}
