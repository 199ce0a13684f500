package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.other.jsbridge.BrowserJsBridge;
import cn.dratavik.icard.module.user.ui.UserTermsActivity;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.WechatApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleBrowserActivityTest {

    ICardApplication app;
    UserVO me;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        me = SignedIn.user("13900000191", "Browser");
        WechatApp.install();
    }

    private Activity browser(int type, int id, String url) {
        Intent intent = new Intent(app, SimpleBrowserActivity.class).putExtra("type", type).putExtra("id", id)
                .putExtra("openUrl", url).putExtra("title", "Page");
        return Robolectric.buildActivity(SimpleBrowserActivity.class, intent).setup().get();
    }

    /** Taps the share button and then one of the share panel's choices. */
    private void share(Activity browser, int choice) throws Exception {
        browser.findViewById(R.id.ib_share).performClick();
        AppHost.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        panel.getContentView().findViewById(choice).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void aSharedPageGoesToWechatMomentsAndTheShareIsRecorded() throws Exception {
        Activity browser = browser(3, 77, "http://127.0.0.1/share/news.html");
        assertEquals("http://127.0.0.1/share/news.html", shadowOf((WebView) browser.findViewById(R.id.wv_help)).getLastLoadedUrl());
        share(browser, R.id.rl_wechat_moment);

        SendMessageToWX.Req req = new SendMessageToWX.Req(WechatApp.request());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/share/news.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Page", req.message.title);
        AppHost.waitFor(() -> AppHost.backend().shell.shares.stream().anyMatch(s ->
                s.getIntValue("share_type") == 3 && s.getIntValue("target_id") == 77 && me.getUser_id().equals(s.getString("user_id"))));
    }

    @Test
    public void aLiveRoundIsSharedWithTheServersCard() throws Exception {
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId).fluentPut("name", "Live Cup")
                .fluentPut("score_no", "S" + roundId).fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        Activity browser = browser(5, roundId, "http://127.0.0.1/share/live.html");
        share(browser, R.id.rl_wechat_friend);

        SendMessageToWX.Req req = new SendMessageToWX.Req(WechatApp.request());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Live Cup", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/share/mtShare/score.html?score_no=S" + roundId));
    }

    @Test
    public void pagesThatSayNotToShareHaveNoShareButton() throws Exception {
        assertFalse(browser(7, -1, "http://127.0.0.1/share/a.html").findViewById(R.id.ib_share).isShown());
        assertFalse(browser(3, 1, "http://127.0.0.1/share/a.html?share=0").findViewById(R.id.ib_share).isShown());
    }

    /** The page's script calls window.golf.claimScore(uuid), which WebView runs on its own thread. */
    private void claimFromThePage(BrowserJsBridge golf, String uuid) throws Exception {
        Thread script = new Thread(() -> golf.claimScore(uuid));
        script.start();
        script.join();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof cn.dratavik.icard.module.components.dialog.MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theClaimPageClaimsARoundsPointsOnceAndReloads() throws Exception {
        AppHost.backend().shell.claims.put("55", new JSONObject().fluentPut("course_score_id", 9)
                .fluentPut("player_id", me.getPlayer_id()).fluentPut("points", 20));
        Activity browser = browser(6, 0, "http://127.0.0.1/share/claim.html");
        WebView page = (WebView) browser.findViewById(R.id.wv_help);
        BrowserJsBridge golf = (BrowserJsBridge) shadowOf(page).getJavascriptInterface("golf");

        claimFromThePage(golf, "55");
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.claim_score_success),
                ((TextView) result.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(20, AppHost.backend().userByTel("13900000191").getIntValue("point"));
        result.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());

        result.dismiss();
        claimFromThePage(golf, "55");
        assertEquals("Already claimed", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(20, AppHost.backend().userByTel("13900000191").getIntValue("point"));
    }

    @Test
    public void thePageCanOpenALiveRoom() throws Exception {
        Activity browser = browser(6, 0, "http://127.0.0.1/share/caddie.html");
        BrowserJsBridge golf = (BrowserJsBridge) shadowOf((WebView) browser.findViewById(R.id.wv_help)).getJavascriptInterface("golf");
        golf.liveChat(42);
        Intent room = shadowOf(browser).getNextStartedActivity();
        assertEquals(LiveChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(42, room.getIntExtra("groupId", 0));
    }

    @Test
    public void theCaddiePageAndTheTermsAreOnTheShareHost() throws Exception {
        String host = RawSettings.getSetting(app, "share_base_url");
        Activity caddie = Robolectric.buildActivity(IAmCaddieActivity.class).setup().get();
        Intent page = shadowOf(caddie).getNextStartedActivity();
        assertEquals(host + "caddie/index.html?user_id=" + me.getUser_id() + "&local=", page.getStringExtra("openUrl"));
        assertEquals(6, page.getIntExtra("type", 0));
        assertTrue(caddie.isFinishing());

        Activity terms = Robolectric.buildActivity(UserTermsActivity.class).setup().get();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_help)).getLastLoadedUrl().startsWith(host + "privacy.html?lang="));
    }
}
