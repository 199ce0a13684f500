package cn.dratavik.icard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.user.ui.BindAccountActivity;
import cn.dratavik.icard.module.user.ui.BindingTelephoneActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.rx.rxBus.RxBus;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;
import stub.host.WechatApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        WechatApp.install();
        // Robolectric never destroys the screens of earlier tests, so their login screens are
        // still subscribed to the process-wide bus (on their own, earlier application).
        Field subscribers = RxBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((Map<?, ?>) subscribers.get(RxBus.getDefault())).clear();
    }

    /** WeChat asks the person, then answers the app's sign-in request with an auth code for this account. */
    private Activity signInWithWechat(Activity login, String openid, String nickname) throws Exception {
        login.findViewById(R.id.bt_weichat_login).performClick();
        SendAuth.Req req = new SendAuth.Req(WechatApp.request());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = req.state;
        resp.code = AppHost.backend().shell.wechatAuthorize(new JSONObject().fluentPut("openid", openid)
                .fluentPut("unionid", "union-" + openid).fluentPut("nickname", nickname).fluentPut("sex", 1)
                .fluentPut("headimgurl", "http://127.0.0.1/head.png"));
        Intent answer = WechatApp.answer(resp, ".wxapi.WXEntryActivity");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        AppHost.waitFor(entry::isFinishing);
        return entry;
    }

    @Test
    public void aNewWechatUserSignsInAndIsAskedToBindAPhone() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithWechat(login, "openid-201", "Wechat Golfer");

        assertEquals("Wechat Golfer", app.getCurrentUser().getNickname());
        assertEquals("union-openid-201", app.getCurrentUser().getUnion_id());
        assertTrue(app.getDataStore().get("access_token", "").length() > 0);
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BindingTelephoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWechatUserWithAPhoneGoesHome() throws Exception {
        JSONObject known = AppHost.backend().newUser("13900000202");
        known.put("union_id", "union-openid-202");
        known.put("nickname", "Known Golfer");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithWechat(login, "openid-202", "Renamed On Wechat");

        assertEquals(known.getString("user_id"), app.getCurrentUser().getUser_id());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAccountScreenBindsWechatToThePhoneUser() throws Exception {
        stub.host.SignedIn.user("13900000203", "Phone First");
        org.robolectric.android.controller.ActivityController<BindAccountActivity> screen =
                Robolectric.buildActivity(BindAccountActivity.class).setup();
        screen.get().findViewById(R.id.rl_wx).performClick();
        SendAuth.Req req = new SendAuth.Req(WechatApp.request());
        assertEquals("bindWx", req.state);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = req.state;
        resp.code = AppHost.backend().shell.wechatAuthorize(new JSONObject().fluentPut("openid", "openid-203")
                .fluentPut("unionid", "union-openid-203").fluentPut("nickname", "Wx 203").fluentPut("sex", 1));
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, WechatApp.answer(resp, ".wxapi.WXEntryActivity")).setup().get();
        AppHost.waitFor(entry::isFinishing);
        screen.pause().resume();

        assertEquals("union-openid-203", app.getCurrentUser().getUnion_id());
        assertEquals("union-openid-203", AppHost.backend().userByTel("13900000203").getString("union_id"));
        assertEquals(app.getString(R.string.user_already_binding),
                ((android.widget.TextView) screen.get().findViewById(R.id.tv_wechat)).getText().toString());
        assertEquals(app.getString(R.string.user_bind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrForgedAnswerSignsNobodyIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_weichat_login).performClick();
        WechatApp.request();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WechatApp.answer(cancel, ".wxapi.WXEntryActivity")).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());

        SendAuth.Resp forged = new SendAuth.Resp();
        forged.errCode = BaseResp.ErrCode.ERR_OK;
        forged.code = "code-never-issued";
        Activity forgedEntry = Robolectric.buildActivity(WXEntryActivity.class,
                WechatApp.answer(forged, ".wxapi.WXEntryActivity")).setup().get();
        AppHost.waitFor(forgedEntry::isFinishing);
        assertEquals(app.getString(R.string.action_fail), ShadowToast.getTextOfLatestToast());
        assertNull(app.getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
