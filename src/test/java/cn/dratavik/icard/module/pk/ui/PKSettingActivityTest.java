package cn.dratavik.icard.module.pk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.util.AppContext;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.pk.PkFixtures;
import cn.dratavik.icard.module.pk.ui.adapter.PlayerDragAdapter;
import cn.dratavik.icard.module.score.activity.SelectHoleActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PKSettingActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    private static void toggle(Activity a, int switchId) {
        ((PKConfigSwitch) a.findViewById(switchId)).checkBox.performClick();
    }

    /** Taps a player's handicap cell of a bar row (3, 4 or 5 par) of the mode's handicap panel. */
    private static void tapBar(Activity a, int barRow, int player) {
        ViewGroup row = (ViewGroup) a.findViewById(R.id.pk_hole_setting).findViewById(barRow);
        row.getChildAt(player + 1).findViewById(R.id.hole).performClick(); // the row starts with its title
    }

    private JSONObject start(Activity settings, ScoreParams round) throws Exception {
        settings.findViewById(R.id.bt_start_but).performClick();
        AppHost.waitFor(settings::isFinishing);
        assertEquals(1000, shadowOf(settings).getResultCode());
        JSONArray pks = backend.courseScores.get(round.getCourseScoreId()).getJSONArray("pks");
        return pks.getJSONObject(pks.size() - 1);
    }

    @Test
    public void aHolePkWithReplaceAndHandicapsCarriesTiesAndLeavesTheLetHoleOut() throws Exception {
        JSONObject me = AppHost.signIn("13900000521", "Ivy");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Jon");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_hole);
        AppHost.waitFor(() -> settings.findViewById(R.id.ps_replace) != null);
        toggle(settings, R.id.ps_replace);
        toggle(settings, R.id.ps_setting_allow);
        tapBar(settings, R.id.three_bar_clubs_setting, 1); // Jon gets half a stroke on par 3s
        settings.findViewById(R.id.pks_hole_setting).performClick();
        Dialog holes = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> ((ListView) holes.findViewById(R.id.list_hole)).getChildCount() == 2); // laid out
        ((ListView) holes.findViewById(R.id.list_hole)).getChildAt(0).findViewById(R.id.ckb_hole_02).performClick();
        holes.findViewById(R.id.btn_ok).performClick();
        assertEquals("前2", ((TextView) settings.findViewById(R.id.tv_let_hole)).getText().toString());
        JSONObject pk = start(settings, round);
        assertEquals(4 + 8, pk.getIntValue("config"));
        assertEquals(0.5f, pk.getJSONArray("players").getJSONObject(1).getFloatValue("three_bar"), 0);
        assertEquals(round.getHoleScoreInfos().get(1).getId(), pk.getJSONArray("before_hole_list").getIntValue(0));

        // holes 1-4, pars 5 4 3 4: a tie, the let hole, Jon's half stroke wins the carried stake, Ivy wins
        PkFixtures.scores(backend, round.getCourseScoreId(), new int[]{me.getIntValue("player_id"),
                round.getPlayerVOs().get(1).getPlayer_id()}, new int[]{4, 4}, new int[]{5, 3}, new int[]{3, 3}, new int[]{4, 5});
        Activity card = PkFixtures.pkCard(app, round);
        AppHost.waitFor(() -> "1".equals(PkFixtures.points(card, 18, 1)));
        assertEquals("-1", PkFixtures.points(card, 18, 0));
        assertEquals(View.VISIBLE, PkFixtures.cell(card, 0, 0).findViewById(R.id.iv_top).getVisibility());
        assertEquals(View.GONE, PkFixtures.cell(card, 1, 0).findViewById(R.id.tv_point).getVisibility());
        assertEquals("-2", PkFixtures.points(card, 2, 0));
        assertEquals("2", PkFixtures.points(card, 2, 1));
        ((RecyclerView) card.findViewById(R.id.pk_list)).getChildAt(0)
                .findViewById(R.id.ckb_select).performLongClick(); // the PK's settings
        Dialog config = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.yield_score_point) + " " + settings.getString(R.string.replace_on),
                ((TextView) config.findViewById(R.id.tv_config_name)).getText().toString());
        assertEquals("0.5", ((TextView) config.findViewById(R.id.tv_three_par_02)).getText().toString());
    }

    @Test
    public void lasVegasSwitchesSetTheTeamsModelAndBitsAndReplaceKeepsContractOff() throws Exception {
        AppHost.signIn("13900000531", "Kim");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Lea", "Max", "Ned");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_las_vegas);
        AppHost.waitFor(() -> settings.findViewById(R.id.ps_group_model) != null);
        toggle(settings, R.id.ps_group_model);
        toggle(settings, R.id.ps_replace);
        toggle(settings, R.id.ps_contract);
        assertEquals("顶洞打开时不能选择包分", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ((PKConfigSwitch) settings.findViewById(R.id.ps_contract)).checkBox.isChecked());
        toggle(settings, R.id.ps_setting_allow);
        tapBar(settings, R.id.four_bar_clubs_setting, 1);
        tapBar(settings, R.id.four_bar_clubs_setting, 1);
        settings.findViewById(R.id.ll_las_model).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_three_las_model).performClick();
        assertEquals(settings.getString(R.string.tv_las_model_three),
                ((TextView) settings.findViewById(R.id.tv_las_model_text)).getText().toString());

        JSONObject pk = start(settings, round);
        assertEquals(1 + 4 + 8, pk.getIntValue("config"));
        assertEquals(3, pk.getIntValue("las_type"));
        StringBuilder teams = new StringBuilder();
        for (Object p : pk.getJSONArray("players")) {
            teams.append(((JSONObject) p).getString("nickname")).append(((JSONObject) p).getString("group")).append(' ');
        }
        assertEquals("Kim GA Lea GB Max GB Ned GA ".replace(" G", "G"), teams.toString());
        assertEquals(1f, pk.getJSONArray("players").getJSONObject(1).getFloatValue("four_bar"), 0);
    }

    @Test
    public void the8421ReplaceDialogsChooseHowFarAndHowFastATieCarries() throws Exception {
        AppHost.signIn("13900000631", "Nia");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Oz", "Pam", "Quin");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_8421);
        AppHost.waitFor(() -> settings.findViewById(R.id.ps_replace) != null);
        toggle(settings, R.id.ps_replace);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_replace).getVisibility());
        settings.findViewById(R.id.ll_replace).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_three_replace).performClick();
        settings.findViewById(R.id.ll_replace_model).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_two_replace_model).performClick();
        assertEquals(settings.getString(R.string.tv_to_three_replace),
                ((TextView) settings.findViewById(R.id.tv_replace_text)).getText().toString());
        JSONObject pk = start(settings, round);
        assertEquals(32, pk.getIntValue("config"));
        assertEquals(2, pk.getIntValue("cumulate_type"));
    }

    @Test
    public void theLandlordIsThePlayerDraggedToTheLandlordsPlace() throws Exception {
        AppHost.signIn("13900000641", "Rae");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Sol", "Tia");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_landlords);
        AppHost.waitFor(() -> settings.findViewById(R.id.pk_gruop_setting) != null);
        toggle(settings, R.id.ps_landlord_fixation);
        RecyclerView players = (RecyclerView) settings.findViewById(R.id.pk_gruop_setting)
                .findViewById(R.id.clubs_setting_head_portrait);
        ((PlayerDragAdapter) players.getAdapter()).onItemMove(0, 1); // Rae dragged onto Sol, the landlord's place
        JSONObject pk = start(settings, round);
        assertEquals(1, pk.getIntValue("config"));
        JSONObject landlord = pk.getJSONArray("players").getJSONObject(1);
        assertEquals("Rae", landlord.getString("nickname"));
        assertEquals("GA", landlord.getString("group"));
        assertEquals("GB", pk.getJSONArray("players").getJSONObject(0).getString("group"));
    }

    @Test
    public void bestsPairsTheFirstTwoPlayersAgainstTheOtherTwo() throws Exception {
        AppHost.signIn("13900000651", "Uli");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Val", "Wim", "Xu");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_bests);
        AppHost.waitFor(() -> settings.findViewById(R.id.ps_replace) != null);
        toggle(settings, R.id.ps_replace);
        JSONObject pk = start(settings, round);
        assertEquals(4, pk.getIntValue("config"));
        StringBuilder teams = new StringBuilder();
        for (Object p : pk.getJSONArray("players")) teams.append(((JSONObject) p).getString("group")).append(' ');
        assertEquals("GA GA GB GB ", teams.toString());
    }

    @Test
    public void aPkChosenToBeginOnHoleTenCountsFromThere() throws Exception {
        JSONObject me = AppHost.signIn("13900000541", "Ole");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Pia");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_clubs);
        settings.findViewById(R.id.bt_begin_hole).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2023, pick.requestCode);
        Activity holes = Robolectric.buildActivity(SelectHoleActivity.class, pick.intent).setup().get();
        ((ListView) holes.findViewById(R.id.list_hole)).getChildAt(1).findViewById(R.id.ckb_hole_01).performClick();
        shadowOf(settings).receiveResult(pick.intent, shadowOf(holes).getResultCode(), shadowOf(holes).getResultIntent());
        assertEquals(round.getHalfCourseNames().get(1) + "10" + settings.getString(R.string.hole_name_suffix),
                ((TextView) settings.findViewById(R.id.tv_current_position)).getText().toString());
        assertEquals(10, start(settings, round).getIntValue("begin_sn"));

        int[] players = {me.getIntValue("player_id"), round.getPlayerVOs().get(1).getPlayer_id()};
        int[][] scores = new int[10][];
        for (int h = 0; h < 10; h++) scores[h] = h == 9 ? new int[]{4, 6} : new int[]{3, 9};
        PkFixtures.scores(backend, round.getCourseScoreId(), players, scores);
        Activity card = PkFixtures.pkCard(app, round);
        AppHost.waitFor(() -> "2".equals(PkFixtures.points(card, 18, 0))); // hole 10 only
        assertEquals(View.GONE, PkFixtures.cell(card, 0, 0).findViewById(R.id.tv_point).getVisibility());
    }

    @Test
    public void helpOpensTheModesRulesPageOverTheSettings() throws Exception {
        AppHost.signIn("13900000551", "Quy");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Rex");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_clubs);
        settings.findViewById(R.id.bt_help).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_help).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.bt_start_but).getVisibility());
        assertEquals(ShadowUrls.rules("PK_TOT", AppContext.getInstance(settings).getLocaleCode()),
                shadowOf((WebView) settings.findViewById(R.id.wv_help)).getLastLoadedUrl());
        settings.onBackPressed();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_help).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bt_start_but).getVisibility()); // the PK can still start
        assertTrue(!settings.isFinishing());
    }

    /** Taps start on the clubs PK settings of a round that the server has already ended, so the add is refused. */
    private PKSettingActivity startAPkOnAnEndedRound(String tel, String nickname, String other) throws Exception {
        AppHost.signIn(tel, nickname);
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, other);
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_clubs);
        backend.courseScores.get(round.getCourseScoreId()).put("end_time", System.currentTimeMillis());
        settings.findViewById(R.id.bt_start_but).performClick();
        return settings;
    }

    @Test
    public void aPkTheServerRefusesShowsItsTextAndTheScreenStays() throws Exception {
        PKSettingActivity settings = startAPkOnAnEndedRound("13900000561", "Sid", "Tam");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("This round has ended", ((MessageDialog) ShadowDialog.getLatestDialog()).content);
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void aRefusalArrivingAfterTheScreenIsLeftOpensNoDialogOnIt() throws Exception {
        PKSettingActivity settings = startAPkOnAnEndedRound("13900000562", "Uma", "Val");
        settings.progressDialog.cancel();
        settings.onBackPressed();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.commonPool;
        AppHost.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MessageDialog && d.isShowing()));
    }

    private static final class ShadowUrls {
        static String rules(String type, String lang) {
            return ShareUrls.buildShareUrl("rule.html?type=" + type + "&lang=" + lang);
        }
    }
}
