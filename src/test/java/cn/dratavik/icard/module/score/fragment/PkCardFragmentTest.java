package cn.dratavik.icard.module.score.fragment;

import android.app.Activity;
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

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.BackendServer;
import stub.host.AppHost;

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
    }
}
