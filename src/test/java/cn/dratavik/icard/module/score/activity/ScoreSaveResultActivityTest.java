package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.bean.ScoreSaveResultVO;
import cn.dratavik.icard.module.score.dialog.UpdateScoreDialog;
import cn.dratavik.icard.module.score.presenter.PaperScoreUploader;
import cn.dratavik.icard.photo.PhotoDirectory;
import cn.dratavik.icard.module.score.view.ScoreHorizontalView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.backend.BackendServer;
import java.io.File;
import java.nio.file.Files;

import stub.host.AppHost;
import stub.host.CameraApp;
import stub.host.PushClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreSaveResultActivityTest {

    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
    }

    /** The partner's device enters a hole for both: the partner one over par, the app's user the given score. */
    static void partnerScores(PushClient partner, JSONObject round, JSONObject me, int index, int myScore) throws Exception {
        JSONObject half = round.getJSONArray("halfCourses").getJSONObject(index / 9);
        JSONObject hole = half.getJSONArray("holes").getJSONObject(index % 9);
        partner.send(new JSONObject().fluentPut("action", "SCORE").fluentPut("course_score_id", round.getIntValue("id"))
                .fluentPut("hole_id", hole.getIntValue("id")).fluentPut("hole_type", index < 9 ? "BEFORE" : "AFTER")
                .fluentPut("holename", hole.getString("holename")).fluentPut("player_id", round.getIntValue("player_id"))
                .fluentPut("playerScores", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("id", -1).fluentPut("player_id", round.getIntValue("player_id"))
                                .fluentPut("score", hole.getIntValue("par") + 1))
                        .fluentAdd(new JSONObject().fluentPut("id", -1).fluentPut("player_id", me.getIntValue("player_id"))
                                .fluentPut("score", myScore))));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void endingTheRoundShowsTheResultWithTheServersTotals() throws Exception {
        JSONObject me = AppHost.signIn("13900000301", "Finisher");
        PushClient partner = ScoreActivityTest.partnerStartsRound(backend, me, "13900000302", "Mate");
        JSONObject round = backend.courseScores.get(partner.last("BEGIN").getIntValue("course_score_id"));
        for (int i = 0; i < 17; i++) {
            int par = round.getJSONArray("halfCourses").getJSONObject(i / 9).getJSONArray("holes").getJSONObject(i % 9).getIntValue("par");
            partnerScores(partner, round, me, i, i == 2 ? par - 1 : par); // a birdie on the third hole
        }
        AppHost.waitFor(() -> round.getIntValue("played_hole") == 17);

        ScoreActivity scoring = ScoreActivityTest.openOngoingRound();
        scoring.holeViewPager.setCurrentItem(17);
        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick();
        columns.getDefaultScoreViews().get(1).performClick();
        scoring.holeViewPager.setCurrentItem(16);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog over = ShadowDialog.getLatestDialog();
        over.findViewById(R.id.btn_right).performClick(); // complete the game
        AppHost.waitFor(() -> shadowOf(scoring).peekNextStartedActivity() != null);
        Activity result = AppHost.next(scoring);
        assertTrue(result instanceof ScoreSaveResultActivity);
        assertTrue(round.getLongValue("end_time") > 0);

        result.findViewById(R.id.btn_card).performClick();
        AppHost.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Activity history = AppHost.next(result);
        int parTotal = 0;
        for (int i = 0; i < 18; i++) {
            parTotal += round.getJSONArray("halfCourses").getJSONObject(i / 9).getJSONArray("holes").getJSONObject(i % 9).getIntValue("par");
        }
        RecyclerView card = (RecyclerView) history.findViewById(R.id.score_card_view);
        card.scrollToPosition(card.getAdapter().getItemCount() - 1);
        AppHost.waitFor(() -> true);
        String totals = AppHost.screenText(history);
        String mine = "\n" + (parTotal - 1) + "\n";
        String partners = "\n" + (parTotal + 17) + "\n"; // one over on the 17 holes the partner entered, par on the last
        assertTrue(totals, totals.contains(mine) && totals.contains(partners));

        history.findViewById(R.id.rb_score_achievement).performClick();
        AppHost.waitFor(() -> history.findViewById(R.id.tv_achievement_birdie) != null);
        assertEquals(history.getString(R.string.achievement_counter, 1), text(history, R.id.tv_achievement_birdie));
        assertEquals(history.getString(R.string.achievement_counter, 17), text(history, R.id.tv_achievement_par));
        partner.close();
    }

    @Test
    public void aPhotoOfThePaperCardIsUploadedAndFiledOnTheRound() throws Exception {
        JSONObject me = AppHost.signIn("13900000311", "Paper");
        PushClient partner = ScoreActivityTest.partnerStartsRound(backend, me, "13900000312", "Pal");
        int roundId = partner.last("BEGIN").getIntValue("course_score_id");
        CameraApp.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the photo is kept
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScoreSaveResultVO params = new ScoreSaveResultVO();
        params.setCourseScoreId(roundId);
        Activity result = Robolectric.buildActivity(ScoreSaveResultActivity.class,
                new Intent().putExtra("mParams", params)).setup().get();

        result.findViewById(R.id.btn_upload_card).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(result).getNextStartedActivityForResult().intent;
        CameraApp.takePicture(capture, Color.WHITE);
        shadowOf(result).receiveResult(capture, Activity.RESULT_OK, null);

        PaperScoreUploader.getInstance().pollTask.run(); // as LauncherActivity schedules it
        AppHost.waitFor(() -> backend.courseScores.get(roundId).getJSONObject("score_img_urls") != null);
        String url = backend.courseScores.get(roundId).getJSONObject("score_img_urls").getString(me.getString("player_id"));
        File photo = new File(PhotoDirectory.getPhotoDir(), new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
        partner.close();
    }

    @Test
    public void onTheCardOfAnEndedRoundOnlyAHoleScoredForAllOpensTheChange() throws Exception {
        JSONObject me = AppHost.signIn("13900000321", "Early");
        PushClient partner = ScoreActivityTest.partnerStartsRound(backend, me, "13900000322", "Quitter");
        JSONObject round = backend.courseScores.get(partner.last("BEGIN").getIntValue("course_score_id"));
        int par = ScoreActivityTest.firstHole(backend, round.getIntValue("id")).getIntValue("par");
        partnerScores(partner, round, me, 0, par); // the first hole for both, the second for none
        AppHost.waitFor(() -> round.getIntValue("played_hole") == 1);
        partner.send(new JSONObject().fluentPut("action", "END").fluentPut("course_score_id", round.getIntValue("id"))
                .fluentPut("player_id", round.getIntValue("player_id")));
        AppHost.waitFor(() -> round.getLongValue("end_time") > 0);

        ScoreSaveResultVO params = new ScoreSaveResultVO();
        params.setCourseScoreId(round.getIntValue("id"));
        Activity result = Robolectric.buildActivity(ScoreSaveResultActivity.class,
                new Intent().putExtra("mParams", params)).setup().get();
        result.findViewById(R.id.btn_card).performClick();
        AppHost.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Activity history = AppHost.next(result);
        RecyclerView card = (RecyclerView) history.findViewById(R.id.score_card_view);
        AppHost.waitFor(() -> card.getChildCount() > 1);

        card.getChildAt(1).findViewById(R.id.score_card_unit_01).findViewById(R.id.tv_score).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateScoreDialog);
        card.getChildAt(0).findViewById(R.id.score_card_unit_01).findViewById(R.id.tv_score).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateScoreDialog);
        partner.close();
    }
}
