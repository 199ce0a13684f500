package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.RadarPlayView;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyReqVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyRespVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    private static RadarPlayView radarViewOf(Activity radar, String nickname) {
        for (int id : new int[]{R.id.ll_user_1, R.id.ll_user_2, R.id.ll_user_3, R.id.ll_user_4, R.id.ll_user_5, R.id.ll_user_6}) {
            RadarPlayView view = (RadarPlayView) radar.findViewById(id);
            TextView name = (TextView) view.findViewById(R.id.lv_user_name);
            if (view.getVisibility() == View.VISIBLE && nickname.equals(name.getText().toString())) return view;
        }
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
}
