package cn.dratavik.icard.module.about;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.other.activity.LauncherActivity;
import cn.dratavik.icard.module.user.ui.InviteFriendActivity;
import cn.dratavik.icard.module.user.ui.QRCodeActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.host.AppHost;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        SignedIn.user("13900000181", "Reader");
    }

    private Dialog checkForUpdate(Activity about) throws Exception {
        about.findViewById(R.id.rl_check_update).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog || ShadowToast.shownToastCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        String apk = AppHost.backend().store("apk bytes".getBytes(), "icard-4.2.apk");
        AppHost.backend().shell.newVersion = new JSONObject().fluentPut("version", "4.2")
                .fluentPut("content", "Faster scoring\\nNew medals").fluentPut("url", apk).fluentPut("force", 0);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Dialog offer = checkForUpdate(about);
        assertTrue(offer instanceof UpdateDialog);
        assertEquals("Faster scoring\nNew medals", ((TextView) offer.findViewById(R.id.tv_version_detail)).getText().toString());
        assertTrue(offer.findViewById(R.id.btn_pause).isShown());
        offer.findViewById(R.id.btn_update).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        long id = 0;
        while (shadow.getRequest(id) == null) id++;
        assertEquals(apk, shadowOf(shadow.getRequest(id)).getUri().toString());
        // The download manager reports the download complete, as Android does.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/ICard/" + apk.substring(apk.lastIndexOf('/') + 1)));
    }

    @Test
    public void aForcedUpdateCannotBePutOff() throws Exception {
        AppHost.backend().shell.newVersion = new JSONObject().fluentPut("version", "5.0")
                .fluentPut("content", "Required").fluentPut("url", "http://127.0.0.1/files/x.apk").fluentPut("force", 1);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Dialog offer = checkForUpdate(about);
        assertFalse(offer.findViewById(R.id.btn_pause).isShown());
        offer.onBackPressed();
        assertTrue(offer.isShowing());
    }

    @Test
    public void theInstalledVersionIsTheNewestSaysSo() throws Exception {
        AppHost.backend().shell.newVersion = new JSONObject().fluentPut("version", "4.1").fluentPut("content", "").fluentPut("force", 0);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(AppHost.screenText(about).contains("4.1"));
        checkForUpdate(about);
        assertEquals(app.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnMyCaddiePutsTheCaddieShortcutOnTheHomeScreen() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_my_caddie).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("iAmCaddie", opens.getStringExtra("mAction"));
    }

    @Test
    public void theQrPagesOpen() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_qr_code).performClick();
        assertEquals(InviteFriendActivity.class, AppHost.next(about).getClass());
        about.findViewById(R.id.ll_golf).performClick();
        Intent golf = shadowOf(about).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), golf.getComponent().getClassName());
        assertEquals(R.drawable.ic_qr_code_golf, golf.getIntExtra("qrCode", 0));
    }
}
