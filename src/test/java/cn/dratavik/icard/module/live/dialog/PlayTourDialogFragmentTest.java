package cn.dratavik.icard.module.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.LiveFixtures;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.wxapi.WXPayEntryActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;
import stub.backend.ImService;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayTourDialogFragmentTest {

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

    /**
     * WeChat's answer for a payment, as the WeChat app hands it to the app's WXPayEntryActivity (WeChat is not
     * on this device: the test answers in its place, with what the billing service says of the order).
     */
    private static void wechatAnswers(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D41)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D41, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    @Test
    public void aTipEndsUnpaidAndTheDialogOffersToPayAgain() throws Exception {
        JSONObject eve = LiveFixtures.user(backend, "13900000081", "Eve");
        JSONObject fay = LiveFixtures.user(backend, "13900000082", "Fay");
        int roundId = LiveFixtures.round(backend, "Seaview", eve);
        LiveFixtures.signIn(app, fay);
        Dialog dialog = payTheFirstPlayersTip(roundId, "Eve");
        AppHost.waitFor(() -> !backend.live.payOrders.isEmpty());

        JSONObject order = backend.live.payOrders.values().iterator().next();
        assertEquals(eve.getIntValue("player_id"), order.getIntValue("rewarded_player_id"));
        assertEquals(4, order.getJSONObject("reward").getIntValue("id")); // the last reward is picked up front
        assertFalse(order.getBooleanValue("paid"));
        wechatAnswers(order.getBooleanValue("paid") ? 0 : -1, order.getString("prepay_id"));

        AppHost.waitFor(() -> app.getString(R.string.re_pay).equals(
                ((TextView) dialog.findViewById(R.id.btn_wechat_pay)).getText().toString()));
        assertEquals(app.getString(R.string.play_tour_defeated),
                ((TextView) dialog.findViewById(R.id.tv_pay_title)).getText().toString());
        // no tip message went to the room: only the server's own "joined" line is there
        assertTrue(backend.live.im.history(String.valueOf(roundId)).stream()
                .allMatch(m -> ImService.SYSTEM.equals(m.getString("sender"))));
    }

    @Test
    public void withMoreTipsThanTheDialogShowsTheLastShownOneIsPickedUpFront() throws Exception {
        JSONObject gil = LiveFixtures.user(backend, "13900000087", "Gil");
        JSONObject hal = LiveFixtures.user(backend, "13900000088", "Hal");
        int roundId = LiveFixtures.round(backend, "Seaview", gil);
        // the server offers a fifth tip, one more than the dialog has places for
        JSONObject fifth = new JSONObject().fluentPut("id", 5).fluentPut("comment", "Condor ball")
                .fluentPut("count", 100).fluentPut("reward_amount", 200.0f);
        backend.live.rewardConfigs.add(fifth);
        try {
            LiveFixtures.signIn(app, hal);
            payTheFirstPlayersTip(roundId, "Gil");
            AppHost.waitFor(() -> orderFor(gil) != null);

            assertEquals(4, orderFor(gil).getJSONObject("reward").getIntValue("id")); // the last of the four shown
        } finally {
            backend.live.rewardConfigs.remove(fifth);
            backend.live.payOrders.values().removeIf(o -> o.getIntValue("rewarded_player_id") == gil.getIntValue("player_id"));
        }
    }

    @Test
    public void theTipDialogStillListsThePlayersAfterTheScreenTurns() throws Exception {
        JSONObject ida = LiveFixtures.user(backend, "13900000084", "Ida");
        JSONObject jon = LiveFixtures.user(backend, "13900000085", "Jon");
        int roundId = LiveFixtures.round(backend, "Seaview", ida);
        LiveFixtures.signIn(app, jon);
        ActivityController<LiveChatActivity> controller = openTheTipDialog(roundId, "Ida");

        Activity turned = controller.recreate().get();
        Dialog dialog = ((PlayTourDialogFragment) turned.getFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("Ida", ((TextView) dialog.findViewById(R.id.ll_player1).findViewById(R.id.lv_user_name)).getText().toString());
    }

    /**
     * Opens the round's chat, picks a tip for the first player (named firstPlayer) and asks WeChat to pay it.
     * Returns the tip dialog.
     */
    private Dialog payTheFirstPlayersTip(int roundId, String firstPlayer) throws Exception {
        Activity chat = openTheTipDialog(roundId, firstPlayer).get();
        Dialog dialog = ((PlayTourDialogFragment) chat.getFragmentManager().findFragmentByTag("")).getDialog();
        dialog.findViewById(R.id.ll_player1).findViewById(R.id.btn_play_tour).performClick();
        AppHost.waitFor(() -> dialog.findViewById(R.id.ll_wechat_pay).isShown());
        dialog.findViewById(R.id.btn_wechat_pay).performClick();
        return dialog;
    }

    /** Opens the round's chat and, once its first player (named firstPlayer) is shown, the tip dialog. */
    private ActivityController<LiveChatActivity> openTheTipDialog(int roundId, String firstPlayer) throws Exception {
        ActivityController<LiveChatActivity> controller = LiveFixtures.openChat(app, backend, roundId);
        Activity chat = controller.get();
        AppHost.waitFor(() -> AppHost.screenText(chat).contains(firstPlayer));
        chat.findViewById(R.id.play_tour).performClick();
        AppHost.waitFor(() -> chat.getFragmentManager().findFragmentByTag("") != null);
        return controller;
    }

    private JSONObject orderFor(JSONObject player) {
        for (JSONObject order : backend.live.payOrders.values()) {
            if (order.getIntValue("rewarded_player_id") == player.getIntValue("player_id")) return order;
        }
        return null;
    }
}
