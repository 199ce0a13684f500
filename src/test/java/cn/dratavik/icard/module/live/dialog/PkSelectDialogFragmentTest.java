package cn.dratavik.icard.module.live.dialog;

import android.app.Activity;
import android.widget.Button;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.LiveFixtures;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PkSelectDialogFragmentTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LiveFixtures.logoutIm();
    }

    @Test
    public void theCardsPickerOffersTheScoreCardAndTheRoundsPksAndTheScoreCardReloads() throws Exception {
        JSONObject quin = LiveFixtures.user(backend, "13900000083", "Quin");
        int roundId = LiveFixtures.round(backend, "Riverside", quin);
        backend.courseScores.get(roundId).put("pks", new JSONArray().fluentAdd(
                new JSONObject().fluentPut("id", 77).fluentPut("name", "Skins").fluentPut("type", "PK_HOLE")));
        LiveFixtures.signIn(app, quin);
        Activity chat = LiveFixtures.openChat(app, backend, roundId).get();
        AppHost.waitFor(() -> AppHost.screenText(chat).contains("Quin")); // the card is filled

        chat.findViewById(R.id.bt_select_pk).performClick();
        AppHost.waitFor(() -> chat.getFragmentManager().findFragmentByTag("") != null);
        PkSelectDialogFragment picker = (PkSelectDialogFragment) chat.getFragmentManager().findFragmentByTag("");
        assertEquals(2, picker.pkList.size());
        assertEquals(chat.getString(R.string.score_card), picker.pkList.get(0).getName());
        assertEquals("Skins", picker.pkList.get(1).getName());

        picker.getDialog().findViewById(R.id.btn_done).performClick(); // the score card is picked up front
        AppHost.waitFor(() -> backend.courseScores.get(roundId).getIntValue("pv_count") == 2);
        assertEquals(chat.getString(R.string.score_card),
                ((Button) chat.findViewById(R.id.bt_select_pk)).getText().toString());
    }

    @Test
    public void aPickerOpenWhenTheScreenTurnsComesBackAndCloses() throws Exception {
        JSONObject rae = LiveFixtures.user(backend, "13900000086", "Rae");
        int roundId = LiveFixtures.round(backend, "Riverside", rae);
        LiveFixtures.signIn(app, rae);
        ActivityController<LiveChatActivity> controller = LiveFixtures.openChat(app, backend, roundId);
        AppHost.waitFor(() -> AppHost.screenText(controller.get()).contains("Rae"));
        controller.get().findViewById(R.id.bt_select_pk).performClick();
        AppHost.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("") != null);

        Activity turned = controller.recreate().get();
        PkSelectDialogFragment picker = (PkSelectDialogFragment) turned.getFragmentManager().findFragmentByTag("");
        picker.getDialog().findViewById(R.id.btn_done).performClick();
        AppHost.waitFor(() -> turned.getFragmentManager().findFragmentByTag("") == null);
    }
}
