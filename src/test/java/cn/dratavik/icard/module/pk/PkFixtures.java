package cn.dratavik.icard.module.pk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.RadarPlayView;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.pk.ui.PKSettingActivity;
import cn.dratavik.icard.module.pk.ui.SelectPKModeActivity;
import cn.dratavik.icard.module.score.activity.ScoreCardActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyReqVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyRespVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.robolectric.Shadows.shadowOf;

/** A round of the app's user and others, started on the radar as the app does it; its holes' scores. */
public final class PkFixtures {

    private PkFixtures() {
    }

    /** The app's user picks the others on the radar and starts the round: the params its scoring screens get. */
    public static ScoreParams roundOnRadar(ICardApplication app, BackendServer backend, String... others) throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        synchronized (backend) { // the players of earlier rounds have left the radar, as player/clear.do leaves them
            for (JSONObject u : backend.usersById.values()) u.remove("latitude");
        }
        List<PushClient> devices = new ArrayList<>();
        for (String nickname : others) {
            JSONObject other = backend.newUser("139" + (10000000 + backend.usersById.size()));
            other.put("nickname", nickname);
            HttpHelper.postJson(NetApi.buildUrl("player/getPlayerListNearby.do"), JSON.toJSONString(
                    new GetPlayerListNearbyReqVO(other.getString("user_id"), 114.0579, 22.5431, 0)), GetPlayerListNearbyRespVO.class);
            devices.add(PushClient.login(other.getString("user_id")));
        }
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        for (int i = 0; i < others.length; i++) {
            String nickname = others[i];
            PushClient device = devices.get(i);
            AppHost.waitFor(() -> radarViewOf(radar, nickname) != null);
            radarViewOf(radar, nickname).performClick();
            AppHost.waitFor(() -> device.last("CHOOSE_OK") != null);
        }
        radar.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> shadowOf(radar).peekNextStartedActivity() != null);
        for (PushClient device : devices) device.close();
        return (ScoreParams) shadowOf(radar).getNextStartedActivity().getSerializableExtra("extra_param");
    }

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

    /** The PK settings of a mode row of the PK picker, opened from the round's scoring as the app does. */
    public static PKSettingActivity settings(ICardApplication app, ScoreParams round, int modeRow) {
        Activity modes = Robolectric.buildActivity(SelectPKModeActivity.class, new Intent(app, SelectPKModeActivity.class)
                .putExtra("scoreRecordParams", round).putExtra("current_position", 0)).setup().get();
        modes.findViewById(modeRow).performClick();
        Intent next = shadowOf(modes).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PKSettingActivity.class, next).setup().get();
    }

    /** The score card opened on its PK card, as the scoring screen's PK button opens it, with its first PK shown. */
    public static Activity pkCard(ICardApplication app, ScoreParams round) throws Exception {
        Activity card = Robolectric.buildActivity(ScoreCardActivity.class, new Intent(app, ScoreCardActivity.class)
                .putExtra("extra_param", round).putExtra("extra_jump_to_pk", true)).setup().get();
        AppHost.waitFor(() -> ((RecyclerView) card.findViewById(R.id.score_pk_view)).getAdapter() != null);
        return card;
    }

    /** A player's cell of the PK card's column (a hole in play order, or the totals after the last). */
    public static View cell(Activity card, int column, int player) {
        RecyclerView holes = (RecyclerView) card.findViewById(R.id.score_pk_view);
        holes.getLayoutManager().scrollToPosition(column);
        holes.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        holes.layout(0, 0, 4000, 800);
        View item = holes.getLayoutManager().findViewByPosition(column);
        int[] slots = column == holes.getAdapter().getItemCount() - 1
                ? new int[]{R.id.tv_total_01, R.id.tv_total_02, R.id.tv_total_03, R.id.tv_total_04}
                : new int[]{R.id.pk_info_01, R.id.pk_info_02, R.id.pk_info_03, R.id.pk_info_04};
        return item.findViewById(slots[player]);
    }

    /** The points a cell shows. */
    public static String points(Activity card, int column, int player) {
        View slot = cell(card, column, player);
        return ((TextView) (slot instanceof TextView ? slot : slot.findViewById(R.id.tv_point))).getText().toString();
    }

    /**
     * Puts the players' scores of the holes from the first on into the round's state, where scoring keeps them
     * (halfCourses[].holes[].playerScores, as RoundSetupEndpoints documents): scores[hole][player].
     */
    public static void scores(BackendServer backend, int roundId, int[] playerIds, int[]... scores) {
        synchronized (backend) {
            JSONArray halves = backend.courseScores.get(roundId).getJSONArray("halfCourses");
            for (int h = 0; h < scores.length; h++) {
                JSONArray stored = halves.getJSONObject(h / 9).getJSONArray("holes").getJSONObject(h % 9).getJSONArray("playerScores");
                stored.clear();
                for (int p = 0; p < playerIds.length; p++) {
                    stored.add(new JSONObject().fluentPut("id", backend.nextId()).fluentPut("player_id", playerIds[p])
                            .fluentPut("score", scores[h][p]));
                }
            }
        }
    }
}
