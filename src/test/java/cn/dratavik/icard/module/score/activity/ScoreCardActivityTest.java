package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.dialog.ScoreOptionDialog;
import cn.dratavik.icard.module.score.dialog.UpdateScoreDialog;
import cn.dratavik.icard.module.score.view.ScoreHorizontalView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    BackendServer backend;
    JSONObject me;
    PushClient partner;
    int roundId;
    int par;
    int partnerId;
    ScoreActivity scoring;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
    }

    /** A round of two in play, its first hole entered at par for both from the app. */
    private void firstHoleAtPar(String tel) throws Exception {
        me = AppHost.signIn(tel, "Carder");
        partner = ScoreActivityTest.partnerStartsRound(backend, me, tel + "9", "Buddy");
        roundId = partner.last("BEGIN").getIntValue("course_score_id");
        partnerId = backend.userByTel(tel + "9").getIntValue("player_id");
        par = ScoreActivityTest.firstHole(backend, roundId).getIntValue("par");
        scoring = ScoreActivityTest.openOngoingRound();
        ScoreHorizontalView columns = (ScoreHorizontalView) scoring.findViewById(R.id.score_horizontal_view);
        columns.getDefaultScoreViews().get(0).performClick();
        columns.getDefaultScoreViews().get(1).performClick();
        scoring.findViewById(R.id.btn_next_hole).performClick();
        AppHost.waitFor(() -> scoring.scoreParams.getCompletedCount() == 1);
    }

    private ScoreCardActivity openCard() {
        scoring.findViewById(R.id.btn_card).performClick();
        return (ScoreCardActivity) AppHost.next(scoring);
    }

    /** The text of a player's cell on the first hole's column of the card. */
    private static TextView firstHoleCell(Activity card, int cellId) {
        RecyclerView table = (RecyclerView) card.findViewById(R.id.score_card_view);
        return (TextView) table.getChildAt(0).findViewById(cellId).findViewById(R.id.tv_score);
    }

    private JSONObject storedScoreOf(int playerId) {
        for (Object o : ScoreActivityTest.firstHole(backend, roundId).getJSONArray("playerScores")) {
            if (((JSONObject) o).getIntValue("player_id") == playerId) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void aPartnersChangeShowsOnTheCardWithTheUnreadDotAndInTheRevisionLog() throws Exception {
        firstHoleAtPar("13900000501");
        ScoreCardActivity card = openCard();
        AppHost.waitFor(() -> String.valueOf(par).equals(firstHoleCell(card, R.id.score_card_unit_01).getText().toString()));

        JSONObject hole = ScoreActivityTest.firstHole(backend, roundId);
        partner.send(new JSONObject().fluentPut("action", "SCORE").fluentPut("course_score_id", roundId)
                .fluentPut("hole_id", hole.getIntValue("id")).fluentPut("hole_type", "BEFORE").fluentPut("holename", "1")
                .fluentPut("player_id", partnerId).fluentPut("playerScores", new JSONArray().fluentAdd(new JSONObject()
                        .fluentPut("id", -1).fluentPut("player_id", me.getIntValue("player_id")).fluentPut("score", par + 1))));
        AppHost.waitFor(() -> card.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        AppHost.waitFor(() -> String.valueOf(par + 1).equals(firstHoleCell(card, R.id.score_card_unit_01).getText().toString()));

        card.findViewById(R.id.btn_more_setting).performClick();
        ScoreOptionDialog options = (ScoreOptionDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, options.findViewById(R.id.iv_red_point).getVisibility());
        options.findViewById(R.id.rl_check_history).performClick();
        Activity log = AppHost.next(card);
        AppHost.waitFor(() -> AppHost.screenText(log).contains("Buddy"));
        String rows = AppHost.screenText(log);
        assertTrue(rows, rows.contains("Carder") && rows.contains(String.valueOf(par)) && rows.contains(String.valueOf(par + 1)));
        partner.close();
    }

    @Test
    public void theCardStaysOpenOnTheNewRoundWhenThePartnerRestarts() throws Exception {
        me = AppHost.signIn("13900000521", "Stayer");
        partner = ScoreActivityTest.partnerStartsRound(backend, me, "139000005219", "Buddy");
        roundId = partner.last("BEGIN").getIntValue("course_score_id");
        partnerId = backend.userByTel("139000005219").getIntValue("player_id");
        scoring = ScoreActivityTest.openOngoingRound();
        scoring.findViewById(R.id.btn_card).performClick();
        Parcel parcel = Parcel.obtain(); // the card gets its own copy of the round, as a real start hands it over
        shadowOf(scoring).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ScoreCardActivity card = Robolectric.buildActivity(ScoreCardActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();

        partner.send(new JSONObject().fluentPut("action", "RE_BEGIN").fluentPut("course_score_id", roundId).fluentPut("player_id", partnerId));
        AppHost.waitFor(() -> partner.last("RE_BEGIN") != null);
        partner.send(new JSONObject().fluentPut("action", "BEGIN").fluentPut("course_id", 1).fluentPut("type", "NON_PK")
                .fluentPut("halfCourseScore", new JSONObject().fluentPut("half_course_id_one", 12).fluentPut("half_course_id_two", 13))
                .fluentPut("player_id", partnerId).fluentPut("user_create_time", System.nanoTime()).fluentPut("old_course_score_id", roundId)
                .fluentPut("players", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("player_id", partnerId).fluentPut("type", "PLAY"))
                        .fluentAdd(new JSONObject().fluentPut("player_id", me.getIntValue("player_id")).fluentPut("type", "PLAY"))));
        AppHost.waitFor(() -> scoring.scoreParams.getCourseScoreId() != roundId); // the new round reached the app
        AppHost.waitFor(() -> true);
        assertEquals(partner.last("BEGIN").getIntValue("course_score_id"), scoring.scoreParams.getCourseScoreId());
        assertFalse(card.isFinishing());
        partner.close();
    }

    @Test
    public void aHoleIsChangedOrClearedAndRescoredFromTheCard() throws Exception {
        firstHoleAtPar("13900000511");
        ScoreCardActivity card = openCard();
        AppHost.waitFor(() -> String.valueOf(par).equals(firstHoleCell(card, R.id.hole_score_info_02).getText().toString()));

        firstHoleCell(card, R.id.score_card_unit_01).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof UpdateScoreDialog);
        change.findViewById(R.id.player_01).findViewById(R.id.img_btn_options).performClick(); // one more stroke for me
        change.findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> partner.last("UPDATE_SCORE_OK") != null);
        assertEquals(par + 1, partner.last("UPDATE_SCORE_OK").getIntValue("new_score"));
        assertEquals(par + 1, storedScoreOf(me.getIntValue("player_id")).getIntValue("score"));

        firstHoleCell(card, R.id.score_card_unit_01).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        clear.findViewById(R.id.btn_clear).performClick();
        clear.findViewById(R.id.player_01).findViewById(R.id.img_btn_options).performClick(); // "-" becomes the par
        clear.findViewById(R.id.player_02).findViewById(R.id.img_btn_less).performClick();
        clear.findViewById(R.id.player_02).findViewById(R.id.img_btn_less).performClick(); // par, then one under
        clear.findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> partner.last("CLEAR_HOLE_OK") != null && storedScoreOf(partnerId) != null);
        assertEquals(par, storedScoreOf(me.getIntValue("player_id")).getIntValue("score"));
        assertEquals(par - 1, storedScoreOf(partnerId).getIntValue("score"));
        assertEquals("COMPLETE", ScoreActivityTest.firstHole(backend, roundId).getString("status"));
        partner.close();
    }
}
