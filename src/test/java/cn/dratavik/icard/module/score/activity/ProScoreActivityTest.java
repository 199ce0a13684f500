package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.SelectBrassieActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProScoreActivityTest {

    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
    }

    /** A pro round of the app's user (started from their other device), opened from the score card list. */
    static ProScoreActivity openProRound(BackendServer backend, JSONObject me) throws Exception {
        PushClient device = PushClient.login(me.getString("user_id"));
        device.send(new JSONObject().fluentPut("action", "PROFESSION_BEGIN").fluentPut("course_id", 2).fluentPut("type", "NON_PK")
                .fluentPut("halfCourseScore", new JSONObject().fluentPut("half_course_id_one", 21).fluentPut("half_course_id_two", 22))
                .fluentPut("player_id", me.getIntValue("player_id")).fluentPut("user_create_time", System.nanoTime()).fluentPut("tee_type", 2)
                .fluentPut("players", new JSONArray().fluentAdd(new JSONObject().fluentPut("player_id", me.getIntValue("player_id")).fluentPut("type", "PLAY"))));
        AppHost.waitFor(() -> device.last("PROFESSION_BEGIN") != null);
        device.close();
        Activity list = Robolectric.buildActivity(ScoreCardListActivity.class).setup().get();
        ListView rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list.findViewById(R.id.score_list_view)).getWrappedList();
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return (ProScoreActivity) AppHost.next(list);
    }

    static JSONObject firstHoleScore(BackendServer backend, int roundId) {
        JSONArray scores = backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0)
                .getJSONArray("holes").getJSONObject(0).getJSONArray("playerScores");
        return scores.isEmpty() ? null : scores.getJSONObject(0);
    }

    /** Taps a stepper's plus button (its third child). */
    static void plus(Activity a, int stepper) {
        ((ViewGroup) a.findViewById(stepper)).getChildAt(2).performClick();
    }

    @Test
    public void aHolesDetailsAndClubReachTheServer() throws Exception {
        JSONObject me = AppHost.signIn("13900000801", "Pro");
        ProScoreActivity pro = openProRound(backend, me);
        int roundId = pro.scoreParams.getCourseScoreId();

        plus(pro, R.id.total_score); // the first tap gives the hole's par
        plus(pro, R.id.total_score);
        plus(pro, R.id.push_score); // two putts at once
        pro.findViewById(R.id.rb_direction_ok).performClick();
        ((EditText) pro.findViewById(R.id.et_yard)).setText("231");

        pro.findViewById(R.id.ll_select_pole).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pro).getNextStartedActivityForResult();
        SelectBrassieActivity clubs = Robolectric.buildActivity(SelectBrassieActivity.class, pick.intent).setup().get();
        ListView list = (ListView) clubs.findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        clubs.onBackPressed();
        shadowOf(pro).receiveResult(pick.intent, shadowOf(clubs).getResultCode(), shadowOf(clubs).getResultIntent());
        assertEquals("Driver", ((TextView) pro.findViewById(R.id.tv_pole)).getText().toString());

        pro.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> firstHoleScore(backend, roundId) != null);
        JSONObject stored = firstHoleScore(backend, roundId);
        assertEquals(pro.scoreParams.getHoleScoreInfos().get(0).getPar() + 1, stored.getIntValue("score"));
        assertEquals(2, stored.getIntValue("push_score"));
        assertEquals(3, stored.getIntValue("fairway_direction"));
        assertEquals(231f, stored.getFloatValue("start_distance"), 0.01);
        assertEquals(1, stored.getIntValue("brassie_type"));
        assertEquals("COMPLETE", backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0)
                .getJSONArray("holes").getJSONObject(0).getString("status"));
    }
}
