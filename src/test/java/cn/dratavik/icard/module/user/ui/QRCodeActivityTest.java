package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.gridpasswordview.GridPasswordView;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.WechatApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    private String shareHost() {
        return RawSettings.getSetting(app, "share_base_url");
    }

    /** What a phone camera reads from the QR code the screen shows. */
    static String scan(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 == 0) pixels[i] = 0xffffffff;   // seen on the white screen
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void homesMyCodeShowsTheInvitePageOfTheUserOnTheShareHost() throws Exception {
        UserVO me = SignedIn.user("13900000151", "Coded Golfer");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_my_code).performClick();
        Activity qr = AppHost.next(home);

        assertTrue(AppHost.screenText(qr).contains("Coded Golfer"));
        assertEquals(shareHost() + "mgolfshare/index.html?code=" + me.getInvitation_code() + "&user_id=" + me.getUser_id(),
                scan((ImageView) qr.findViewById(R.id.img_my_code)));
    }

    @Test
    public void aRoundsWechatCodeIsTheTicketTheServerIssues() throws Exception {
        UserVO me = SignedIn.user("13900000152", "Scorer");
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId)
                .fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        Intent intent = new Intent(app, QRCodeActivity.class).putExtra("type", "wechat_score")
                .putExtra("courseScoreId", roundId).putExtra("desc", "Spring Cup");
        Activity qr = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.backend().files.keySet().stream().anyMatch(name -> name.startsWith("ticket")));
        assertTrue(AppHost.screenText(qr).contains("Spring Cup"));
    }

    @Test
    public void theInvitePageIsSavedOnceAndSharedToWechat() throws Exception {
        UserVO me = SignedIn.user("13900000153", "Inviter");
        WechatApp.install();
        Activity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        AppHost.waitFor(() -> app.getDataStore().get("my_qr_code", "").length() > 0);
        String saved = app.getDataStore().get("my_qr_code", "");
        assertTrue(new File(saved).length() > 0);
        AppHost.waitFor(() -> ((ImageView) invite.findViewById(R.id.img_my_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals(shareHost() + "download.html?user_id=" + me.getUser_id(),
                scan((ImageView) invite.findViewById(R.id.img_my_code)));
        Robolectric.buildActivity(InviteFriendActivity.class).setup();
        assertEquals(saved, app.getDataStore().get("my_qr_code", ""));

        invite.findViewById(R.id.ll_wechat_friend).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SendMessageToWX.Req share = new SendMessageToWX.Req(WechatApp.request());
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals(shareHost() + "download.html?user_id=" + me.getUser_id(),
                ((WXWebpageObject) share.message.mediaObject).webpageUrl);
    }

    @Test
    public void anInvitationCodeEarnsPointsOnceForBothSides() throws Exception {
        JSONObject inviter = AppHost.backend().newUser("13900000154");
        SignedIn.user("13900000155", "Invitee");
        Activity points = Robolectric.buildActivity(PointActivity.class).setup().get();
        GridPasswordView code = (GridPasswordView) points.findViewById(R.id.et_point_input_invite);
        ((EditText) code.getChildAt(0)).setText(inviter.getString("invitation_code"));
        points.findViewById(R.id.bt_set_invitation_code).performClick();
        AppHost.waitFor(() -> app.getCurrentUser().isCode_setted());

        assertEquals(50, app.getCurrentUser().getPoint());
        assertEquals(50, inviter.getIntValue("point"));
        assertFalse(points.findViewById(R.id.bt_set_invitation_code).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());

        Activity again = Robolectric.buildActivity(PointActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.bt_set_invitation_code).isShown());
    }

    @Test
    public void anUnknownInvitationCodeChangesNothing() throws Exception {
        SignedIn.user("13900000156", "Invitee");
        Activity points = Robolectric.buildActivity(PointActivity.class).setup().get();
        GridPasswordView code = (GridPasswordView) points.findViewById(R.id.et_point_input_invite);
        ((EditText) code.getChildAt(0)).setText("999999");
        points.findViewById(R.id.bt_set_invitation_code).performClick();
        AppHost.waitFor(() -> app.getString(R.string.action_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getCurrentUser().isCode_setted());
        assertTrue(points.findViewById(R.id.bt_set_invitation_code).isShown());
    }
}
