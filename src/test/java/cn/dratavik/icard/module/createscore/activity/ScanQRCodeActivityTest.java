package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.module.share.ShareUrls;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;
import stub.host.QrPictures;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // the device has a camera and a camera app
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }

    private Activity scan(String action) {
        return Robolectric.buildActivity(ScanQRCodeActivity.class,
                new Intent(app, ScanQRCodeActivity.class).putExtra("action", action)).setup().get();
    }

    @Test
    public void scanningARoomCodeJoinsTheRoomAndShowsItReadOnly() throws Exception {
        JSONObject creator = backend.newUser("13900000601");
        creator.put("nickname", "Gatherer");
        PushClient organiser = PushClient.login(creator.getString("user_id"));
        organiser.send(new JSONObject().fluentPut("action", "SAVEROOMMENMBERS").fluentPut("type", 1)
                .fluentPut("create_user_id", creator.getString("user_id"))
                .fluentPut("playerIds", new JSONArray().fluentAdd(creator.getIntValue("player_id"))));
        AppHost.waitFor(() -> organiser.last("SAVEROOMMENMBERS") != null);
        JSONObject me = AppHost.signIn("13900000602", "Guest");

        Activity scanner = scan("addPlayer");
        CaptureFragment.setPicture(QrPictures.write(organiser.last("SAVEROOMMENMBERS").getString("redirect_url")));
        AppHost.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        AppHost.waitFor(() -> organiser.last("CODE_CHOOSE_OK") != null);
        assertEquals(me.getIntValue("player_id"),
                organiser.last("CODE_CHOOSE_OK").getJSONArray("playerList").getJSONObject(1).getIntValue("player_id"));

        Activity radar = AppHost.next(scanner);
        assertEquals(AddPlayerForRadarActivity.class, radar.getClass());
        AppHost.waitFor(() -> "Gatherer".equals(((TextView) radar.findViewById(R.id.tv_my_head_name)).getText().toString()));
        assertEquals(app.getString(R.string.lv_radar_btn_quit), ((Button) radar.findViewById(R.id.btn_next)).getText());
        organiser.close();
    }

    @Test
    public void theRecorderScannedOnTheRadarBecomesItsRecorder() throws Exception {
        AppHost.signIn("13900000603", "Keeper");
        JSONObject caddie = backend.newUser("13900000604");
        caddie.put("nickname", "Caddie");
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        radar.findViewById(R.id.ll_record_official).performClick();
        radar.findViewById(R.id.btn_record).performClick();
        AppHost.waitFor(() -> shadowOf(radar).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toScan = shadowOf(radar).getNextStartedActivityForResult();

        Activity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, toScan.intent).setup().get();
        CaptureFragment.setPicture(QrPictures.write(String.format(
                ShareUrls.buildShareUrl("caddie/index.html?user_id=%1$s&local=%2$s"), caddie.getString("user_id"), "en")));
        AppHost.waitFor(scanner::isFinishing);
        shadowOf(radar).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("Caddie", ((TextView) radar.findViewById(R.id.lv_record_user_name)).getText().toString());
    }

    @Test
    public void aCodeThatIsNoLinkIsRefused() throws Exception {
        Activity scanner = scan(null);
        CaptureFragment.setPicture(QrPictures.write("just some words"));
        AppHost.waitFor(scanner::isFinishing);
        assertEquals(app.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
    }
}
