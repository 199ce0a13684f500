package cn.dratavik.icard.module.pk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.pk.PkFixtures;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectPKModeActivityTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    /** The modes the screen offers, in its order: clubs, hole, landlords, bests, Las Vegas, 8421. */
    private static String offered(Activity a) {
        StringBuilder s = new StringBuilder();
        int[] rows = {R.id.ll_pk_clubs, R.id.ll_pk_hole, R.id.ll_pk_landlords, R.id.ll_pk_bests, R.id.ll_pk_las_vegas, R.id.ll_pk_8421};
        String[] names = {"clubs", "hole", "landlords", "bests", "las", "8421"};
        for (int i = 0; i < rows.length; i++) if (a.findViewById(rows[i]).getVisibility() == View.VISIBLE) s.append(names[i]).append(' ');
        return s.toString().trim();
    }

    private static void tapPlayer(Activity a, int index) {
        ViewGroup players = (ViewGroup) a.findViewById(R.id.play_list_setting_view);
        players.getChildAt(index).findViewById(R.id.img_head_portrait).performClick();
    }

    @Test
    public void theModesOfferedFollowTheNumberOfPlayersPickedAndTwoStayPicked() throws Exception {
        AppHost.signIn("13900000511", "Ezra");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Fern", "Gus", "Hal");
        Activity modes = Robolectric.buildActivity(SelectPKModeActivity.class, new Intent(app, SelectPKModeActivity.class)
                .putExtra("scoreRecordParams", round).putExtra("current_position", 0)).setup().get();
        assertEquals("clubs hole bests las 8421", offered(modes));

        tapPlayer(modes, 3); // Hal leaves the PK: landlords needs three
        assertEquals("clubs hole landlords", offered(modes));
        tapPlayer(modes, 2);
        assertEquals("clubs hole", offered(modes));
        tapPlayer(modes, 1); // refused: a PK keeps two players
        assertEquals("clubs hole", offered(modes));
        assertEquals(2, ((SelectPKModeActivity) modes).playerList.size());

        tapPlayer(modes, 3);
        assertEquals("clubs hole landlords", offered(modes));
    }
}
