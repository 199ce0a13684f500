package cn.dratavik.icard.module.score.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.pk.PkFixtures;
import cn.dratavik.icard.module.pk.ui.PKSettingActivity;
import cn.dratavik.icard.module.pk.ui.SelectPKModeActivity;
import cn.dratavik.icard.module.score.activity.ScoreCardActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.PK.AddPKReqVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.net.vo.score.PkGroup;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PkCardFragmentTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aClubsPkOfTwoPlayersAddedOnTheCardShowsTheirPointsOnceScoresAreIn() throws Exception {
        JSONObject me = AppHost.signIn("13900000501", "Carl");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Dora");
        Activity card = Robolectric.buildActivity(ScoreCardActivity.class, new Intent(app, ScoreCardActivity.class)
                .putExtra("extra_param", round).putExtra("extra_jump_to_pk", true)).setup().get();
        AppHost.waitFor(() -> card.findViewById(R.id.no_pk_content).getVisibility() == View.VISIBLE);

        card.findViewById(R.id.img_btn_options).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        Activity modes = Robolectric.buildActivity(SelectPKModeActivity.class, pick.intent).setup().get();
        modes.findViewById(R.id.ll_pk_clubs).performClick();
        ShadowActivity.IntentForResult set = shadowOf(modes).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(PKSettingActivity.class, set.intent).setup().get();
        settings.findViewById(R.id.bt_start_but).performClick();
        AppHost.waitFor(settings::isFinishing);
        shadowOf(modes).receiveResult(set.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(1000, shadowOf(modes).getResultCode());
        shadowOf(card).receiveResult(pick.intent, 1000, shadowOf(modes).getResultIntent());
        AppHost.waitFor(() -> ((RecyclerView) card.findViewById(R.id.score_pk_view)).getAdapter() != null);
        JSONObject pk = backend.courseScores.get(round.getCourseScoreId()).getJSONArray("pks").getJSONObject(0);
        assertEquals("PK_TOT", pk.getString("type"));
        List<JSONObject> room = backend.live.im.history(String.valueOf(round.getCourseScoreId()));
        JSONObject created = JSON.parseObject(new String(Base64.getDecoder().decode(room.get(room.size() - 1)
                .getJSONArray("elems").getJSONObject(0).getString("data")), StandardCharsets.UTF_8));
        assertEquals(11, created.getIntValue("message_type")); // the live room hears of the PK
        assertEquals("Carl", created.getString("nickname"));
        assertEquals("Clubs", ((TextView) ((RecyclerView) card.findViewById(R.id.pk_list)).getChildAt(0)
                .findViewById(R.id.ckb_select)).getText().toString());

        // Scores of holes 1-3 (pars 5, 4, 3), put into the round as scoring keeps them (the scoring part sends them on the socket)
        int dora = round.getPlayerVOs().get(1).getPlayer_id();
        PkFixtures.scores(backend, round.getCourseScoreId(), new int[]{me.getIntValue("player_id"), dora},
                new int[]{4, 5}, new int[]{5, 5}, new int[]{3, 5});
        ((RecyclerView) card.findViewById(R.id.pk_list)).getChildAt(0).findViewById(R.id.ckb_select).performClick();
        AppHost.waitFor(() -> "3".equals(PkFixtures.points(card, 18, 0)));
        assertEquals("-3", PkFixtures.points(card, 18, 1));
        assertEquals("4", PkFixtures.points(card, 0, 0)); // clubs: the card shows each hole's strokes
        assertEquals("5", PkFixtures.points(card, 0, 1));
        PkFixtures.cell(card, 2, 0).findViewById(R.id.tv_point).performClick(); // the hole's strokes
        Dialog hole = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.par_number, 3), ((TextView) hole.findViewById(R.id.tv_par)).getText().toString());
        assertEquals(app.getString(R.string.score_number, "5"),
                ((TextView) hole.findViewById(R.id.player_item_02).findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void lessModeDeletesAPkAndTheRoundsOtherPlayerIsTold() throws Exception {
        AppHost.signIn("13900000611", "Jo");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Kai");
        PushClient kai = PushClient.login(round.getPlayerVOs().get(1).getUser_id());
        int pk = addPk(round, "PK_HOLE", 0, 1, 1, null, 0, 0, 1);
        Activity card = PkFixtures.pkCard(app, round);
        card.findViewById(R.id.img_btn_less).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.mask_layer).getVisibility());
        RecyclerView list = (RecyclerView) card.findViewById(R.id.pk_list);
        AppHost.waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppHost.waitFor(() -> kai.last("DELETE_PK_OK") != null);
        assertEquals(pk, kai.last("DELETE_PK_OK").getIntValue("course_score_pk_id"));
        assertEquals(0, backend.courseScores.get(round.getCourseScoreId()).getJSONArray("pks").size());
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 0);
        kai.close();
    }

    // ---- the points rules, through the requests the settings screen and the card send

    /** Adds a PK from hole 1, as PKSettingActivity sends it, for the round's players at the indexes, in teams "GA GB ..". */
    private static int addPk(ScoreParams round, String type, int config, int lasType, int cumulateType, String teams,
                             float totBar, int... players) {
        List<PlayerVO> list = new ArrayList<>();
        for (int i = 0; i < players.length; i++) {
            PlayerVO p = round.getPlayerVOs().get(players[i]);
            p.setGroup(teams == null ? null : teams.split(" ")[i]);
            p.setTot_bar(i == 1 ? totBar : 0);
            list.add(p);
        }
        AddPKReqVO req = new AddPKReqVO(round.getCourseScoreId(), list, type, config, round.getHoleScoreInfos().get(0).getId(),
                round.getHoleScoreInfos().get(0).getType(), cumulateType, lasType, null, null);
        FindPkListRespVO resp = HttpHelper.postJson(NetApi.buildUrl("pk/addPk.do"), JSON.toJSONString(req), FindPkListRespVO.class);
        assertEquals(resp.getText(), true, resp.resultStatus());
        return resp.getCourseScorePks().get(0).getId();
    }

    /** Each player's points of a hole (from 1), in the PK's order, and the PK's totals after the last hole. */
    private static float[][] points(ScoreParams round, int pkId, int... holes) {
        GetPkRespVO pk = NetApi.getPk(pkId, round.getCourseScoreId(), 1);
        float[][] rows = new float[holes.length + 1][pk.getUserInfos().size()];
        for (int h = 0; h < holes.length; h++) {
            List<PlayerScoreBean> scores = pk.getScoreResults().get(holes[h] - 1).getPlayerScorePks();
            for (int i = 0; i < scores.size(); i++) rows[h][i] = scores.get(i).getPoint();
        }
        for (int i = 0; i < pk.getUserInfos().size(); i++) rows[holes.length][i] = pk.getUserInfos().get(i).getTot_point();
        return rows;
    }

    private static int[] ids(ScoreParams round) {
        int[] ids = new int[round.getPlayerVOs().size()];
        for (int i = 0; i < ids.length; i++) ids[i] = round.getPlayerVOs().get(i).getPlayer_id();
        return ids;
    }

    @Test
    public void lasVegasModelsScoreBestWorseAndTotalAndContractMakesTheWorseLoserPay() throws Exception {
        AppHost.signIn("13900000571", "Uma");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Vic", "Wes", "Xia");
        // holes 1-3 (pars 5 4 3); teams Uma+Xia (GA) against Vic+Wes (GB)
        PkFixtures.scores(backend, round.getCourseScoreId(), ids(round), new int[]{4, 5, 5, 6}, new int[]{3, 4, 5, 7},
                new int[]{4, 5, 5, 4});
        String teams = "GA GB GB GA";
        int one = addPk(round, "PK_LAS", 1, 1, 1, teams, 0, 0, 1, 2, 3);
        int two = addPk(round, "PK_LAS", 1, 2, 1, teams, 0, 0, 1, 2, 3);
        int three = addPk(round, "PK_LAS", 1, 3, 1, teams, 0, 0, 1, 2, 3);
        int contract = addPk(round, "PK_LAS", 1 + 64, 1, 1, teams, 0, 0, 1, 2, 3);
        assertArrayEquals(new float[][]{{1, -1, -1, 1}, {1, -1, -1, 1}, {1, -1, -1, 1}, {3, -3, -3, 3}},
                points(round, one, 1, 2, 3));
        assertArrayEquals(new float[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {2, -2, -2, 2}, {2, -2, -2, 2}},
                points(round, two, 1, 2, 3));
        assertArrayEquals(new float[][]{{0, 0, 0, 0}, {-1, 1, 1, -1}, {3, -3, -3, 3}, {2, -2, -2, 2}},
                points(round, three, 1, 2, 3));
        assertArrayEquals(new float[][]{{1, -1, -1, 1}, {1, 0, -2, 1}, {1, -1, -1, 1}, {3, -2, -4, 3}},
                points(round, contract, 1, 2, 3));
    }

    @Test
    public void unfixedTeamsPairTheLastHolesBestAndWorstAndTheBestBecomesLandlord() throws Exception {
        AppHost.signIn("13900000581", "Yul");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Zed", "Abe", "Bo");
        // holes 1-3 (pars 5 4 3); Bo plays only hole 1
        PkFixtures.scores(backend, round.getCourseScoreId(), ids(round), new int[]{5, 3, 6, 4}, new int[]{3, 5, 4, 0},
                new int[]{3, 3, 4, 0});
        int las = addPk(round, "PK_LAS", 0, 1, 1, "GA GB GB GA", 0, 0, 1, 2, 3);
        List<String> next = new ArrayList<>();
        for (PkGroup g : NetApi.getLastlyGroupPk(las, round.getCourseScoreId()).getGroups()) next.add(g.getGroup());
        assertEquals("[GB, GA, GA, GB]", next.toString()); // Zed (3) and Abe (6) against Bo and Yul

        int landlord = addPk(round, "PK_LANDLORD", 0, 1, 1, "GB GA GB", 0, 0, 1, 2); // Zed is the landlord first
        assertArrayEquals(new float[][]{{-1, 2, -1}, {1, -2, 1}, {0, 0, 0}, {0, 0, 0}}, points(round, landlord, 1, 2, 3));
        GetPkRespVO pk = NetApi.getPk(landlord, round.getCourseScoreId(), 1);
        assertEquals("GA", pk.getScoreResults().get(2).getPlayerScorePks().get(0).getGroup()); // Yul was best on hole 2
        next.clear();
        for (PkGroup g : NetApi.getLastlyGroupPk(landlord, round.getCourseScoreId()).getGroups()) next.add(g.getGroup());
        assertEquals("[GA, GB, GB]", next.toString()); // a shared best keeps the landlord
    }

    @Test
    public void holeAndTeamModesWinTheirStakesAndTiesCarryAsTheReplaceSettingsSay() throws Exception {
        AppHost.signIn("13900000601", "Fay");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Gil", "Hu", "Io");
        // holes 1-5, pars 5 4 3 4 4
        PkFixtures.scores(backend, round.getCourseScoreId(), ids(round), new int[]{4, 5, 6, 7}, new int[]{4, 4, 4, 4},
                new int[]{3, 3, 3, 3}, new int[]{4, 4, 4, 4}, new int[]{3, 4, 4, 4});
        // hole, three players, no replace: the single best takes one from each other, a tie pays nothing
        assertArrayEquals(new float[][]{{2, -1, -1}, {0, 0, 0}, {2, -1, -1}, {4, -2, -2}},
                points(round, addPk(round, "PK_HOLE", 0, 1, 1, null, 0, 0, 1, 2), 1, 2, 5));
        // clubs and hole with a handicap: Gil's total of 20 less his 1 stroke against Fay's 18, plus the holes
        assertArrayEquals(new float[][]{{1, -1}, {1, -1}, {3, -3}},
                points(round, addPk(round, "PK_TOT_HOLE", 8, 1, 1, null, 1, 0, 1), 1, 5));
        // bests with replace: three tied holes make hole 5 worth 4
        assertArrayEquals(new float[][]{{1, 1, -1, -1}, {0, 0, 0, 0}, {4, 4, -4, -4}, {5, 5, -5, -5}},
                points(round, addPk(round, "PK_BEST", 4, 1, 1, "GA GA GB GB", 0, 0, 1, 2, 3), 1, 4, 5));
        // 8421 doubling over at most two tied holes: hole 5 is worth 4, won by 6 points to 4
        assertArrayEquals(new float[][]{{1, -1, -1, 1}, {0, 0, 0, 0}, {8, -8, -8, 8}, {9, -9, -9, 9}},
                points(round, addPk(round, "PK_MULTIPLE", 1 + 16, 1, 2, "GA GB GB GA", 0, 0, 1, 2, 3), 1, 4, 5));
    }
}
