package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.RadarPlayView;
import cn.dratavik.icard.module.createscore.dialog.NoLocationDialog;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyReqVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyRespVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPlayerForRadarActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** The other user opens the radar at the place the app is: the server now has them nearby. */
    private PushClient otherUserOnRadar(String tel, String nickname) throws Exception {
        JSONObject other = backend.newUser(tel);
        other.put("nickname", nickname);
        double lat = Double.parseDouble(RawSettings.getSetting(app, "stub_location_latitude"));
        double lon = Double.parseDouble(RawSettings.getSetting(app, "stub_location_longitude"));
        HttpHelper.postJson(NetApi.buildUrl("player/getPlayerListNearby.do"), JSON.toJSONString(
                new GetPlayerListNearbyReqVO(other.getString("user_id"), lon, lat, 0)), GetPlayerListNearbyRespVO.class);
        return PushClient.login(other.getString("user_id"));
    }

    /** The radar view showing the player, paging on through the radar while it isn't on this page. */
    private static RadarPlayView radarViewOf(Activity radar, String nickname) {
        for (int id : new int[]{R.id.ll_user_1, R.id.ll_user_2, R.id.ll_user_3, R.id.ll_user_4, R.id.ll_user_5, R.id.ll_user_6}) {
            RadarPlayView view = (RadarPlayView) radar.findViewById(id);
            TextView name = (TextView) view.findViewById(R.id.lv_user_name);
            if (view.getVisibility() == View.VISIBLE && nickname.equals(name.getText().toString())) return view;
        }
        View nextPage = radar.findViewById(R.id.btn_next_page);
        if (nextPage.getVisibility() == View.VISIBLE) nextPage.performClick();
        return null;
    }

    @Test
    public void theCreatorStartsTheRoundOfTwoUsersInOneRoom() throws Exception {
        JSONObject me = AppHost.signIn("13900000101", "Creator");
        PushClient other = otherUserOnRadar("13900000102", "Member");
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);

        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        AppHost.waitFor(() -> radarViewOf(radar, "Member") != null);
        radarViewOf(radar, "Member").performClick();
        AppHost.waitFor(() -> other.last("CHOOSE_OK") != null);
        assertEquals(me.getString("user_id"), other.last("CHOOSE_OK").getString("creater_user_id"));
        assertEquals(2, other.last("CHOOSE_OK").getJSONArray("playerList").size());

        radar.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> shadowOf(radar).peekNextStartedActivity() != null);
        Intent scoring = shadowOf(radar).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), scoring.getComponent().getClassName());
        int courseScoreId = ((ScoreParams) scoring.getSerializableExtra("extra_param")).getCourseScoreId();
        assertEquals(me.getIntValue("player_id"), backend.courseScores.get(courseScoreId).getIntValue("player_id"));
        AppHost.waitFor(() -> other.last("BEGIN_OK") != null);
        assertEquals(courseScoreId, other.last("BEGIN_OK").getIntValue("course_score_id"));
        // the creator's own screen is told by the BEGIN reply only: it opens the scoring screen once
        AppHost.waitFor(() -> true);
        assertNull(shadowOf(radar).getNextStartedActivity());
        other.close();
    }

    /** A room the other user created on their radar, with the app's user picked into it. */
    private PushClient roomWithMe(JSONObject creator, JSONObject me) throws Exception {
        PushClient device = PushClient.login(creator.getString("user_id"));
        device.send(new JSONObject().fluentPut("action", "CHOOSE").fluentPut("creater_user_id", creator.getString("user_id"))
                .fluentPut("user_id", me.getString("user_id")).fluentPut("lock", true));
        AppHost.waitFor(() -> device.last("CHOOSE_OK") != null);
        return device;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberWaitsReadOnlyUntilTheCreatorsStartOpensTheirScoringScreen() throws Exception {
        JSONObject me = AppHost.signIn("13900000111", "Waiter");
        JSONObject creator = backend.newUser("13900000112");
        creator.put("nickname", "Organiser");
        PushClient organiser = roomWithMe(creator, me);

        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class).setup().get();
        AppHost.waitFor(() -> "Organiser".equals(text(radar, R.id.tv_my_head_name)));
        assertEquals(app.getString(R.string.lv_radar_btn_quit), text(radar, R.id.btn_next));

        organiser.send(new JSONObject().fluentPut("action", "BEGIN").fluentPut("course_id", 1)
                .fluentPut("halfCourseScore", new JSONObject().fluentPut("half_course_id_one", 12).fluentPut("half_course_id_two", 13))
                .fluentPut("player_id", creator.getIntValue("player_id")).fluentPut("user_create_time", 1L)
                .fluentPut("players", new com.alibaba.fastjson.JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("player_id", creator.getIntValue("player_id")).fluentPut("type", "PLAY"))
                        .fluentAdd(new JSONObject().fluentPut("player_id", me.getIntValue("player_id")).fluentPut("type", "PLAY"))));
        AppHost.waitFor(() -> shadowOf(radar).peekNextStartedActivity() != null);
        Intent scoring = shadowOf(radar).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), scoring.getComponent().getClassName());
        ScoreParams params = (ScoreParams) scoring.getSerializableExtra("extra_param");
        assertEquals(organiser.last("BEGIN").getIntValue("course_score_id"), params.getCourseScoreId());
        assertEquals(18, params.getHoleScoreInfos().size());
        organiser.close();
    }

    @Test
    public void whenTheCreatorLeavesTheMembersRadarScansAgain() throws Exception {
        JSONObject me = AppHost.signIn("13900000121", "Stayer");
        JSONObject creator = backend.newUser("13900000122");
        creator.put("nickname", "Leaver");
        PushClient organiser = roomWithMe(creator, me);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class).setup().get();
        AppHost.waitFor(() -> "Leaver".equals(text(radar, R.id.tv_my_head_name)));

        organiser.send(new JSONObject().fluentPut("action", "QUIT").fluentPut("user_id", creator.getString("user_id")));
        AppHost.waitFor(() -> app.getString(R.string.lv_radar_btn_next).equals(text(radar, R.id.btn_next)));
        assertEquals("Stayer", text(radar, R.id.tv_my_head_name));
        assertNull(backend.roundSetup.roomOf(me.getString("user_id")));
        organiser.close();
    }

    @Test
    public void pickingAPlayerWhoIsInAnotherRoomIsUndoneWithTheServersText() throws Exception {
        AppHost.signIn("13900000131", "Late");
        PushClient taken = otherUserOnRadar("13900000132", "Taken");
        JSONObject rival = backend.newUser("13900000133");
        PushClient rivalDevice = PushClient.login(rival.getString("user_id"));
        rivalDevice.send(new JSONObject().fluentPut("action", "CHOOSE").fluentPut("creater_user_id", rival.getString("user_id"))
                .fluentPut("user_id", backend.userByTel("13900000132").getString("user_id")).fluentPut("lock", true));
        AppHost.waitFor(() -> rivalDevice.last("CHOOSE") != null);

        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class).setup().get();
        AppHost.waitFor(() -> radarViewOf(radar, "Taken") != null);
        radarViewOf(radar, "Taken").performClick();
        assertEquals("Taken", text(radar.findViewById(R.id.play_2), R.id.lv_user_name));
        AppHost.waitFor(() -> "Taken is in another room".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((AddPlayerForRadarActivity) radar).selectedPlayers.size());
        taken.close();
        rivalDevice.close();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecorderTurnedAwayForWantOfPlayersGetsTheirOneSeatBack() throws Exception {
        AppHost.signIn("13900000151", "Keeper");
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        AddPlayerForRadarActivity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        radar.findViewById(R.id.play_1).findViewById(R.id.bt_set_record).performClick();
        radar.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.tv_no_playe), ShadowToast.getTextOfLatestToast());

        radar.findViewById(R.id.btn_record).performClick();
        assertEquals(1, radar.selectedPlayers.size());
        assertEquals("Keeper", text(radar.findViewById(R.id.play_1), R.id.lv_user_name));
    }

    @Test
    public void withoutALocationFixTheRadarOffersToScanARoomCode() throws Exception {
        Field loaded = RawSettings.class.getDeclaredField("settings");
        loaded.setAccessible(true);
        RawSettings.getSetting(app, "socket_host");
        Properties settings = (Properties) loaded.get(null);
        Properties kept = (Properties) settings.clone();
        settings.remove("stub_location_latitude"); // the device gets no fix
        try {
            ResolveInfo cameraApp = new ResolveInfo();
            cameraApp.activityInfo = new ActivityInfo();
            cameraApp.activityInfo.packageName = "com.android.camera";
            cameraApp.activityInfo.name = "Camera";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
            shadowOf(app).grantPermissions("android.permission.CAMERA");
            AppHost.signIn("13900000141", "Lost");
            Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class).setup().get();
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoLocationDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.but_code).performClick();
            Intent scan = shadowOf(radar).getNextStartedActivityForResult().intent;
            assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals("addPlayer", scan.getStringExtra("action"));
            assertTrue(radar.isFinishing());
        } finally {
            loaded.set(null, kept);
        }
    }
}
