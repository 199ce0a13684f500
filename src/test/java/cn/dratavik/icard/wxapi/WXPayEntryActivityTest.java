package cn.dratavik.icard.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.pay.helper.WechatPayHelper;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.WechatApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        WechatApp.install();
    }

    @Test
    public void aRewardIsOrderedPaidInWechatAndAnUnpaidAnswerIsReported() throws Exception {
        UserVO me = SignedIn.user("13900000211", "Generous");
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId)
                .fluentPut("course_score_id", roundId).fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        List<Integer> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("wechat_pay_result_broadcast_result", 99));
            }
        }, new IntentFilter("wechat_pay_result_broadcast_action"));

        new WechatPayHelper(app, coupon -> { }).startPay(3, roundId, me.getPlayer_id());
        AppHost.waitFor(() -> !AppHost.backend().live.payOrders.isEmpty());
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        PayReq pay = new PayReq();
        pay.fromBundle(WechatApp.request());
        JSONObject order = AppHost.backend().live.payOrders.get(pay.prepayId);
        assertEquals(roundId, order.getIntValue("course_score_id"));
        assertEquals(me.getPlayer_id(), order.getIntValue("rewarded_player_id"));
        assertEquals("Sign=WXPay", pay.packageValue);

        // The person leaves WeChat without paying.
        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        unpaid.prepayId = pay.prepayId;
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                WechatApp.answer(unpaid, ".wxapi.WXPayEntryActivity")).setup().get();
        AppHost.waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), results.get(0));
        assertTrue(entry.isFinishing());
        assertFalse(order.getBooleanValue("paid"));
    }
}
