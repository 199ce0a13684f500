package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.score.view.ScoreHorizontalView;

import com.alibaba.fastjson.JSONArray;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    /** A partner's device starts a round of the two of them on course 1 (holes 1-9 of half 12, 10-18 of half 13). */
    public static PushClient partnerStartsRound(BackendServer backend, JSONObject me, String tel, String nickname) throws Exception {
        return partnerStartsRound(backend, me, tel, nickname, 1, 12, 13);
    }

    static PushClient partnerStartsRound(BackendServer backend, JSONObject me, String tel, String nickname,
                                         int course, int half1, int half2) throws Exception {
        JSONObject partner = backend.newUser(tel);
        partner.put("nickname", nickname);
        PushClient device = PushClient.login(partner.getString("user_id"));
        AppHost.waitFor(() -> !backend.push.clientsOf(partner.getString("user_id")).isEmpty());
        device.send(new JSONObject().fluentPut("action", "BEGIN").fluentPut("course_id", course).fluentPut("type", "NON_PK")
                .fluentPut("halfCourseScore", new JSONObject().fluentPut("half_course_id_one", half1).fluentPut("half_course_id_two", half2))
                .fluentPut("player_id", partner.getIntValue("player_id")).fluentPut("user_create_time", System.nanoTime())
                .fluentPut("players", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("player_id", partner.getIntValue("player_id")).fluentPut("type", "PLAY"))
                        .fluentAdd(new JSONObject().fluentPut("player_id", me.getIntValue("player_id")).fluentPut("type", "PLAY"))));
        AppHost.waitFor(() -> device.last("BEGIN") != null);
        return device;
    }

    /** The app's user opens their score cards and taps the ongoing round: the scoring screen it opens. */
    public static ScoreActivity openOngoingRound() throws Exception {
        return (ScoreActivity) openFirstRound();
    }

    /** The app's user opens their score cards and taps the first round: the screen it opens. */
    static Activity openFirstRound() throws Exception {
        Activity list = Robolectric.buildActivity(ScoreCardListActivity.class).setup().get();
        ListView rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView)
                list.findViewById(R.id.score_list_view)).getWrappedList();
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        AppHost.layout(rows); // the row of the round (it may fill the list, leaving the footer out of sight)
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return AppHost.next(list);
    }

    /** Hole scores on this device that could not be sent. */
    int unsent() {
        try (android.database.Cursor c = app.getContentResolver().query(
                cn.dratavik.icard.database.provider.contract.ScoreUris.holeScoreUri, null, "sync_status=?",
                new String[]{"failure"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void scoresOfBothPlayersOnAHoleReachTheServerAndThePartnersPush() throws Exception {
        JSONObject me = AppHost.signIn("13900000201", "Scorer");
        PushClient partner = partnerStartsRound(backend, me, "13900000202", "Partner");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        ScoreActivity scoring = openOngoingRound();
        assertEquals(roundId, scoring.scoreParams.getCourseScoreId());

        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick(); // me, seeded with the par
        columns.getDefaultScoreViews().get(1).performClick(); // the partner
        scoring.findViewById(R.id.btn_next_hole).performClick();

        AppHost.waitFor(() -> partner.last("SCORE_OK") != null);
        JSONObject pushed = partner.last("SCORE_OK");
        assertEquals(roundId, pushed.getIntValue("course_score_id"));
        assertEquals("COMPLETE", pushed.getString("status"));
        assertEquals(2, pushed.getJSONArray("playerScores").size());
        int par = backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0)
                .getJSONArray("holes").getJSONObject(0).getIntValue("par");
        for (Object s : pushed.getJSONArray("playerScores")) assertEquals(par, ((JSONObject) s).getIntValue("score"));
        AppHost.waitFor(() -> scoring.scoreParams.getCompletedCount() == 1);
        // The round's live room gets the hole-completed card (custom message type 1).
        assertEquals(1, backend.live.im.history(String.valueOf(roundId)).size());
        partner.close();
    }

    /** Runs the main looper with its clock moving on (the app's delayed retries), until the condition holds. */
    public static void waitAdvancing(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 120 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        AppHost.waitFor(condition);
    }

    /** Both players take the par (the seeded scores) on the first hole, which the screen then counts complete. */
    static void scoreFirstHoleOfBoth(ScoreActivity scoring) throws Exception {
        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick();
        columns.getDefaultScoreViews().get(1).performClick();
        scoring.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> scoring.scoreParams.getCompletedCount() == 1);
    }

    static JSONObject firstHole(BackendServer backend, int roundId) {
        return backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0).getJSONArray("holes").getJSONObject(0);
    }

    @Test
    public void scoresEnteredWhileTheSocketIsDownAreSentWhenItIsBack() throws Exception {
        JSONObject me = AppHost.signIn("13900000211", "Offline");
        PushClient partner = partnerStartsRound(backend, me, "13900000212", "Online");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        ScoreActivity scoring = openOngoingRound();

        backend.push.stop();
        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick();
        columns.getDefaultScoreViews().get(1).performClick();
        scoring.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> unsent() == 2);
        assertEquals(0, firstHole(backend, roundId).getJSONArray("playerScores").size());

        backend.push.start(Integer.parseInt(cn.dratavik.common.config.RawSettings.getSetting(app, "socket_port")));
        waitAdvancing(() -> firstHole(backend, roundId).getJSONArray("playerScores").size() == 2);
        assertEquals("COMPLETE", firstHole(backend, roundId).getString("status"));
        AppHost.waitFor(() -> unsent() == 0);
        partner.close();
    }

    /** Opens the round's options (the "more" button) and picks a row; answers the dialog the row opened. */
    static android.app.Dialog option(ScoreActivity scoring, int row) {
        scoring.findViewById(R.id.img_btn_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPlayerWhoQuitsGoesHomeAndThePartnerPlaysOn() throws Exception {
        JSONObject me = AppHost.signIn("13900000221", "Quitter");
        PushClient partner = partnerStartsRound(backend, me, "13900000222", "Stayer");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        ScoreActivity scoring = openOngoingRound();

        option(scoring, R.id.rl_single_quit).findViewById(R.id.btn_right).performClick();
        AppHost.waitFor(() -> partner.last("SINGLE_END_OK") != null);
        assertEquals(me.getIntValue("player_id"), partner.last("SINGLE_END_OK").getIntValue("player_id"));
        assertEquals(roundId, partner.last("SINGLE_END_OK").getIntValue("course_score_id"));
        AppHost.waitFor(scoring::isFinishing);
        assertEquals(cn.dratavik.icard.module.home.activity.HomeActivity.class.getName(),
                shadowOf(scoring).getNextStartedActivity().getComponent().getClassName());
        partner.close();
    }

    @Test
    public void aRestartTakesThePlayersBackToTheRadarAndTellsThePartner() throws Exception {
        JSONObject me = AppHost.signIn("13900000231", "Restarter");
        PushClient partner = partnerStartsRound(backend, me, "13900000232", "Waiter");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        ScoreActivity scoring = openOngoingRound();

        option(scoring, R.id.rl_restart_score).findViewById(R.id.btn_right).performClick();
        AppHost.waitFor(() -> partner.last("RE_BEGIN_OK") != null);
        assertEquals(roundId, partner.last("RE_BEGIN_OK").getIntValue("course_score_id"));
        AppHost.waitFor(scoring::isFinishing);
        Intent radar = shadowOf(scoring).getNextStartedActivity();
        assertEquals(cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity.class.getName(),
                radar.getComponent().getClassName());
        assertEquals(roundId, radar.getIntExtra("oldCourseScoreId", -1));
        assertEquals(2, ((java.util.List<?>) radar.getSerializableExtra("playerList")).size());
        partner.close();
    }

    @Test
    public void saveAndQuitWithAHoleNotSentWarnsInsteadOfEnding() throws Exception {
        JSONObject me = AppHost.signIn("13900000241", "Saver");
        PushClient partner = partnerStartsRound(backend, me, "13900000242", "Other");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        ScoreActivity scoring = openOngoingRound();
        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick();
        scoring.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> firstHole(backend, roundId).getJSONArray("playerScores").size() == 1);

        // the sent hole is confirmed: the end is asked for
        android.app.Dialog confirm = option(scoring, R.id.rl_save_quit);
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != confirm);
        android.app.Dialog end = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(scoring.getString(R.string.score_end_content, "0"),
                ((android.widget.TextView) end.findViewById(R.id.tv_content)).getText().toString());
        end.dismiss();

        backend.push.stop();
        columns.getDefaultScoreViews().get(1).performClick();
        scoring.findViewById(R.id.btn_pre_hole).performClick();
        AppHost.waitFor(() -> unsent() > 0);
        option(scoring, R.id.rl_save_quit);
        AppHost.waitFor(() -> {
            android.widget.TextView content = (android.widget.TextView)
                    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return content != null && scoring.getString(R.string.score_un_over_content).equals(content.getText().toString());
        });
        assertEquals(0, backend.courseScores.get(roundId).getLongValue("end_time"));
        backend.push.start(Integer.parseInt(cn.dratavik.common.config.RawSettings.getSetting(app, "socket_port")));
        partner.close();
    }

    @Test
    public void clearingTheSameHoleOfAnotherRoundLeavesThisRoundsHole() throws Exception {
        JSONObject me = AppHost.signIn("13900000251", "TwoRounds");
        PushClient partner = partnerStartsRound(backend, me, "13900000252", "First");
        ScoreActivity scoring = openOngoingRound();
        scoreFirstHoleOfBoth(scoring);

        PushClient other = partnerStartsRound(backend, me, "13900000253", "Second"); // same course, same hole ids
        int otherRound = other.last("BEGIN").getIntValue("course_score_id");
        other.send(new JSONObject().fluentPut("action", "CLEAR_HOLE").fluentPut("course_score_id", otherRound)
                .fluentPut("hole_id", firstHole(backend, otherRound).getIntValue("id")).fluentPut("hole_type", "BEFORE"));
        AppHost.waitFor(() -> other.last("CLEAR_HOLE") != null);
        AppHost.waitFor(() -> backend.push.clientsOf(me.getString("user_id")).get(0).unacknowledged.isEmpty());
        for (int i = 0; i < 10; i++) AppHost.waitFor(() -> { Thread.sleep(30); return true; }); // the push reaches the screen
        assertEquals(1, scoring.scoreParams.getCompletedCount());
        assertEquals(firstHole(backend, otherRound).getIntValue("par"),
                scoring.scoreParams.getHoleScoreInfos().get(0).getScoreInfos().get(0).getScore());
        partner.close();
        other.close();
    }

    @Test
    public void theHolePickerShowsTheScoredHolesAndMovesToTheChosenOne() throws Exception {
        JSONObject me = AppHost.signIn("13900000261", "Picker");
        PushClient partner = partnerStartsRound(backend, me, "13900000262", "Mate");
        ScoreActivity scoring = openOngoingRound();
        scoreFirstHoleOfBoth(scoring);

        scoring.findViewById(R.id.btn_select_hole).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(scoring).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectHoleActivity.class, pick.intent).setup().get();
        ListView halves = (ListView) picker.findViewById(R.id.list_hole);
        AppHost.waitFor(() -> halves.getChildCount() == 2);
        android.widget.CheckBox first = (android.widget.CheckBox) halves.getChildAt(0).findViewById(R.id.ckb_hole_01);
        android.widget.CheckBox twelfth = (android.widget.CheckBox) halves.getChildAt(1).findViewById(R.id.ckb_hole_03);
        assertEquals(true, first.isChecked());
        assertEquals(false, twelfth.isChecked());
        twelfth.performClick();
        assertEquals(true, picker.isFinishing());
        shadowOf(scoring).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(11, scoring.holeViewPager.getCurrentItem());
        assertEquals(11, scoring.currentHolePosition);
        partner.close();
    }

    @Test
    public void aPhotoTakenWhileScoringShowsInThePreview() throws Exception {
        JSONObject me = AppHost.signIn("13900000271", "Photographer");
        PushClient partner = partnerStartsRound(backend, me, "13900000272", "Subject");
        stub.host.CameraApp.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScoreActivity scoring = openOngoingRound();

        scoring.findViewById(R.id.btn_take_moment).performClick();
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(scoring).getNextStartedActivityForResult().intent;
        stub.host.CameraApp.takePicture(capture, android.graphics.Color.BLUE);
        shadowOf(scoring).receiveResult(capture, Activity.RESULT_OK, null);
        Intent use = shadowOf(scoring).getNextStartedActivityForResult().intent;
        Activity photo = Robolectric.buildActivity(cn.dratavik.icard.module.moment.activity.MomentPhotoActivity.class, use).setup().get();
        photo.findViewById(R.id.btn_use).performClick();
        shadowOf(scoring).receiveResult(use, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        android.widget.PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.waitFor(() -> preview != null && preview.isShowing() && preview.getContentView().isAttachedToWindow());
        cn.dratavik.icard.module.moment.sync.MomentRun.settle(); // the photo's upload
        partner.close();
    }
}
