package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.ReadyPlayView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPlayerForAritificialActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    /** Types a name into the row at the position of the list. */
    private static void type(ListView rows, int position, String name) {
        ((EditText) rows.getAdapter().getView(position, null, rows).findViewById(R.id.et_nickname)).setText(name);
    }

    private static void addRow(ListView rows) {
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.bt_select_play).performClick();
    }

    private static String seatName(Activity radar, int seat) {
        return ((TextView) radar.findViewById(seat).findViewById(R.id.lv_user_name)).getText().toString();
    }

    @Test
    public void playersTypedByNameComeBackFromTheServerAndFillTheSeats() throws Exception {
        AppHost.signIn("13900000301", "Host");
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        ((ReadyPlayView) radar.findViewById(R.id.play_2)).findViewById(R.id.iv_add_player).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_in_aritificial).performClick();
        ShadowActivity.IntentForResult toNames = shadowOf(radar).getNextStartedActivityForResult();

        Activity names = Robolectric.buildActivity(AddPlayerForAritificialActivity.class, toNames.intent).setup().get();
        ListView rows = (ListView) names.findViewById(R.id.lv_play_list);
        type(rows, 0, "Alice");
        addRow(rows);
        type(rows, 1, "Bob");
        names.findViewById(R.id.tv_select_player_finish).performClick();
        AppHost.waitFor(names::isFinishing);
        assertEquals(AddPlayerForRadarActivity.REQUEST_ADD_PLAYER, shadowOf(names).getResultCode());

        shadowOf(radar).receiveResult(toNames.intent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals("Host", seatName(radar, R.id.play_1));
        assertEquals("Alice", seatName(radar, R.id.play_2));
        assertEquals("Bob", seatName(radar, R.id.play_3));
        assertEquals("Alice", AppHost.backend().roundSetup.playerVO(
                ((ReadyPlayView) radar.findViewById(R.id.play_2)).getPlayVO().getPlayer_id()).getString("nickname"));
    }

    @Test
    public void aNameOverTenCharactersIsRefused() throws Exception {
        Activity names = Robolectric.buildActivity(AddPlayerForAritificialActivity.class).setup().get();
        ListView rows = (ListView) names.findViewById(R.id.lv_play_list);
        type(rows, 0, "Bartholomew");
        addRow(rows);
        assertEquals(app.getString(R.string.msg_aritificiai_user_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((AddPlayerForAritificialActivity) names).newPlayers.size());
        ShadowToast.reset();

        names.findViewById(R.id.tv_select_player_finish).performClick();
        assertEquals(app.getString(R.string.msg_aritificiai_user_name_error), ShadowToast.getTextOfLatestToast());
        assertFalse(names.isFinishing());
        assertNull(shadowOf(names).getResultIntent());
    }

    @Test
    public void withFourPlayersPassedInNoRowIsOfferedAndFinishingAddsNoOne() throws Exception {
        ArrayList<PlayerVO> four = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            four.add(new PlayerVO("Player " + i, "1390000031" + i));
        }
        Activity names = Robolectric.buildActivity(AddPlayerForAritificialActivity.class,
                new Intent(app, AddPlayerForAritificialActivity.class).putExtra("playerList", four)).setup().get();
        assertEquals(0, ((ListView) names.findViewById(R.id.lv_play_list)).getFooterViewsCount());
        assertEquals(0, ((AddPlayerForAritificialActivity) names).newPlayers.size());

        names.findViewById(R.id.tv_select_player_finish).performClick();
        AppHost.waitFor(names::isFinishing);
        assertNull(shadowOf(names).getResultIntent().getSerializableExtra("addPlayerList"));
    }
}
