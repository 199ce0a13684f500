package cn.dratavik.icard.module.activities.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.activities.fragment.RecommendedActivitiesFragment;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventAndActivitiesActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    private JSONObject item(String title, int courseId) throws Exception {
        JSONObject item = new JSONObject().fluentPut("id", AppHost.backend().nextId()).fluentPut("title", title)
                .fluentPut("item_url", "127.0.0.1/share/item.html").fluentPut("course_id", courseId)
                .fluentPut("begin_time", 1500000000000L).fluentPut("end_time", 1600000000000L).fluentPut("is_read", false)
                .fluentPut("is_pop_up", false);
        synchronized (AppHost.backend().items) {
            AppHost.backend().items.add(item);
        }
        return item;
    }

    private int round(UserVO me, int courseId) throws Exception {
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId).fluentPut("course_id", courseId)
                .fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        return roundId;
    }

    @Test
    public void activitiesArePagedAndOpeningOneMarksItRead() throws Exception {
        SignedIn.user("13900000161", "Eventgoer");
        JSONObject oldest = item("Autumn Open", 0);
        for (int i = 0; i < 10; i++) item("Weekly Medal " + i, 0);
        Activity events = Robolectric.buildActivity(EventAndActivitiesActivity.class).setup().get();
        DataLoadRefreshListView list = (DataLoadRefreshListView) events.findViewById(R.id.ea_list_view);
        AppHost.waitFor(() -> Views.find(list, "Weekly Medal 9") != null);
        assertNull(Views.find(list, "Autumn Open"));

        list.loadMore();
        AppHost.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return Views.find(list, "Autumn Open") != null;
        });
        View row = (View) Views.find(list, "Autumn Open").getParent();
        row.findViewById(R.id.img_ea_cover).performClick();
        Intent page = shadowOf(events).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/share/item.html", page.getStringExtra("openUrl"));
        assertEquals(2, page.getIntExtra("type", 0));
        AppHost.waitFor(() -> oldest.getBooleanValue("is_read"));
    }

    @Test
    public void aRoundsActivitiesAreThoseAtItsCourse() throws Exception {
        UserVO me = SignedIn.user("13900000162", "Eventgoer");
        item("Course Seven Cup", 7);
        item("Course Eight Cup", 8);
        Intent intent = new Intent().putExtra("course_score_id", round(me, 7));
        Activity events = Robolectric.buildActivity(EventAndActivitiesActivity.class, intent).setup().get();
        DataLoadRefreshListView list = (DataLoadRefreshListView) events.findViewById(R.id.ea_list_view);
        AppHost.waitFor(() -> Views.find(list, "Course Seven Cup") != null);
        assertNull(Views.find(list, "Course Eight Cup"));
        assertFalse(events.findViewById(R.id.bt_mini_play).isShown());
    }

    @Test
    public void theScreenOpensWithNoUserSignedIn() throws Exception {
        Activity events = Robolectric.buildActivity(EventAndActivitiesActivity.class).setup().get();
        assertFalse(events.isFinishing());
        assertTrue(AppHost.screenText(events).contains(events.getString(R.string.tv_event_and_activities_title)));
    }

    /** A screen that shows the recommendations of a round, as the round's result screen does. */
    public static class ResultHost extends FragmentActivity implements RecommendedActivitiesFragment.OnNoMatchesListener {
        boolean noMatches;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.fragment_content);
            setContentView(content);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
                    RecommendedActivitiesFragment.newInstance(getIntent().getIntExtra("course_score_id", 0))).commitNow();
        }

        @Override
        public void onNoMatches() {
            noMatches = true;
        }
    }

    @Test
    public void aRoundRecommendsTheMatchesAtItsCourseOrSaysThereAreNone() throws Exception {
        UserVO me = SignedIn.user("13900000163", "Matchgoer");
        synchronized (AppHost.backend().shell.matches) {
            AppHost.backend().shell.matches.add(new JSONObject().fluentPut("id", AppHost.backend().nextId())
                    .fluentPut("title", "Club Championship").fluentPut("course_id", 9).fluentPut("match_url", "127.0.0.1/share/m.html"));
        }
        ResultHost atNine = Robolectric.buildActivity(ResultHost.class,
                new Intent().putExtra("course_score_id", round(me, 9))).setup().get();
        AppHost.waitFor(() -> Views.find(atNine.getWindow().getDecorView(), "Club Championship") != null);
        assertFalse(atNine.noMatches);

        ResultHost atTen = Robolectric.buildActivity(ResultHost.class,
                new Intent().putExtra("course_score_id", round(me, 10))).setup().get();
        AppHost.waitFor(() -> atTen.noMatches);
    }
}
