package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.createscore.activity.ScanQRCodeActivity;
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
        return (ProScoreActivity) ScoreActivityTest.openFirstRound();
    }

    static JSONObject firstHoleScore(BackendServer backend, int roundId) {
        JSONArray scores = backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0)
                .getJSONArray("holes").getJSONObject(0).getJSONArray("playerScores");
        return scores.isEmpty() ? null : scores.getJSONObject(0);
    }

    /** The activity the screen started for a result, of the class (the earlier starts in the run's record are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> started) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent().getClassName().equals(started.getName())) return r;
        }
        throw new AssertionError(started + " not started");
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
        ShadowActivity.IntentForResult pick = startedForResult(pro, SelectBrassieActivity.class);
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

    @Test
    public void aHoleWithTheYardFieldLeftEmptyIsStillSaved() throws Exception {
        JSONObject me = AppHost.signIn("13900000831", "Putter");
        ProScoreActivity pro = openProRound(backend, me);
        int roundId = pro.scoreParams.getCourseScoreId();

        plus(pro, R.id.total_score); // the hole's par
        ((EditText) pro.findViewById(R.id.et_yard)).setText("");
        pro.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> firstHoleScore(backend, roundId) != null);
        assertEquals(pro.scoreParams.getHoleScoreInfos().get(0).getPar(), firstHoleScore(backend, roundId).getIntValue("score"));
    }

    @Test
    public void aCaddieJoinsAndTheHoleTheyRecordShowsOnTheCard() throws Exception {
        JSONObject me = AppHost.signIn("13900000811", "Golfer");
        JSONObject caddie = backend.newUser("13900000812");
        caddie.put("nickname", "Caddie");
        ProScoreActivity pro = openProRound(backend, me);
        int roundId = pro.scoreParams.getCourseScoreId();

        // the scanner (a camera the device has) hands back the player whose code it read
        shadowOf(pro.getApplication()).grantPermissions("android.permission.CAMERA");
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(pro.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        pro.findViewById(R.id.ll_caddie_record).performClick();
        ShadowActivity.IntentForResult scan = startedForResult(pro, ScanQRCodeActivity.class);
        shadowOf(pro).receiveResult(scan.intent, Activity.RESULT_OK, new android.content.Intent().putExtra("play",
                com.alibaba.fastjson.JSON.parseObject(backend.roundSetup.playerVO(caddie.getIntValue("player_id")).toJSONString(),
                        cn.dratavik.icard.net.vo.player.PlayerVO.class)));
        AppHost.waitFor(() -> "Caddie".equals(((TextView) pro.findViewById(R.id.tv_caddie_name)).getText().toString()));
        assertEquals(true, backend.courseScores.get(roundId).getJSONArray("user_ids").contains(caddie.getString("user_id")));

        pro.findViewById(R.id.btn_card).performClick();
        Activity card = AppHost.next(pro);
        int par = pro.scoreParams.getHoleScoreInfos().get(0).getPar();
        PushClient caddieDevice = PushClient.login(caddie.getString("user_id"));
        caddieDevice.send(new JSONObject().fluentPut("action", "PROFESSION_SCORE").fluentPut("course_score_id", roundId)
                .fluentPut("hole_id", pro.scoreParams.getHoleScoreInfos().get(0).getId()).fluentPut("hole_type", "BEFORE")
                .fluentPut("holename", "1").fluentPut("player_id", caddie.getIntValue("player_id"))
                .fluentPut("playerScores", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", -1)
                        .fluentPut("player_id", me.getIntValue("player_id")).fluentPut("score", par + 2).fluentPut("push_score", 3))));
        RecyclerViewText cardText = () -> AppHost.screenText(card);
        AppHost.waitFor(() -> cardText.get().contains("\n" + (par + 2) + "\n"));
        AppHost.waitFor(() -> pro.scoreParams.getHoleScoreInfos().get(0).getPlayerScores().get(0).getScore() == par + 2);
        caddieDevice.close();
    }

    interface RecyclerViewText {
        String get();
    }

    @Test
    public void endingAProRoundShowsItsCardInTheHistory() throws Exception {
        JSONObject me = AppHost.signIn("13900000821", "Ender");
        ProScoreActivity pro = openProRound(backend, me);
        int roundId = pro.scoreParams.getCourseScoreId();
        plus(pro, R.id.total_score);
        pro.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> firstHoleScore(backend, roundId) != null);

        pro.findViewById(R.id.btn_card).performClick();
        ShadowActivity.IntentForResult open = startedForResult(pro, ProScoreCardActivity.class);
        Activity card = Robolectric.buildActivity(ProScoreCardActivity.class, open.intent).setup().get();
        card.findViewById(R.id.btn_more_setting).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_end_score).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(true, card.isFinishing());
        shadowOf(pro).receiveResult(open.intent, shadowOf(card).getResultCode(), null);

        AppHost.waitFor(() -> shadowOf(pro).peekNextStartedActivity() != null);
        Activity result = AppHost.next(pro);
        assertEquals(ScoreSaveResultActivity.class, result.getClass());
        assertEquals(true, backend.courseScores.get(roundId).getLongValue("end_time") > 0);
        result.findViewById(R.id.btn_card).performClick();
        Intent toHistory;
        do { // the result screen may have started others (its own pages) before
            AppHost.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            toHistory = shadowOf(result).getNextStartedActivity();
        } while (!ScoreHistoryActivity.class.getName().equals(toHistory.getComponent().getClassName()));
        Activity history = Robolectric.buildActivity(ScoreHistoryActivity.class, toHistory).setup().get();
        String text = AppHost.screenText(history);
        assertEquals(true, text.contains("Lychee Park Golf"));
        assertEquals(true, text.contains("\n" + pro.scoreParams.getHoleScoreInfos().get(0).getPar() + "\n"));
        assertEquals(android.view.View.GONE, history.findViewById(R.id.rb_score_achievement).getVisibility()); // no pro achievement
    }
}
