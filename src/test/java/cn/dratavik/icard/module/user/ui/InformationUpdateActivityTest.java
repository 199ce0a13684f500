package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.common.view.EditTextCountable;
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
public class InformationUpdateActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    private Activity editor(String option) {
        Intent intent = new Intent(app, InformationUpdateActivity.class).putExtra("option", option);
        return Robolectric.buildActivity(InformationUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNicknameShowsOnHomeAndOnTheServer() throws Exception {
        SignedIn.user("13900000101", "Old Name");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_home_head).performClick();
        Intent toInfo = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity info = Robolectric.buildActivity(InformationActivity.class, toInfo).setup().get();

        info.findViewById(R.id.ll_information_nickname).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(InformationUpdateActivity.class, toEdit).setup().get();
        ((EditTextCountable) edit.findViewById(R.id.et_nickname)).setText("New Name");
        edit.findViewById(R.id.bt_save).performClick();
        AppHost.waitFor(edit::isFinishing);

        assertEquals("New Name", AppHost.backend().userByTel("13900000101").getString("nickname"));
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        assertTrue(AppHost.screenText(info).contains("New Name"));
        shadowOf(home).receiveResult(toInfo, Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.screenText(home).contains("New Name"));
    }

    @Test
    public void anEmptyOrEmojiOnlyNicknameIsRefusedWithoutAsking() throws Exception {
        SignedIn.user("13900000102", "Kept Name");
        Activity edit = editor("nickname");
        for (String refused : new String[]{"   ", "\uD83C\uDFCC\uFE0F", "abcdefghijklmnopqrstu"}) {
            ((EditTextCountable) edit.findViewById(R.id.et_nickname)).setText(refused);
            edit.findViewById(R.id.bt_save).performClick();
            assertEquals(app.getString(R.string.msg_nickname_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(edit.isFinishing());
        assertEquals("Kept Name", AppHost.backend().userByTel("13900000102").getString("nickname"));
    }
}
