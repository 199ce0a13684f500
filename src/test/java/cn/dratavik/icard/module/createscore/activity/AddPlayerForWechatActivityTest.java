package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.UrlParams;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.host.AppHost;
import stub.host.PushClient;
import stub.host.QrPictures;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPlayerForWechatActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPlayerWhoJoinsByTheRoomCodeIsAddedToTheList() throws Exception {
        JSONObject me = AppHost.signIn("13900000501", "Inviter");
        JSONObject guest = AppHost.backend().newUser("13900000502");
        PushClient guestDevice = PushClient.login(guest.getString("user_id"));
        List<PlayerVO> seated = new ArrayList<>();
        seated.add(app.getPlayer());
        Activity invite = Robolectric.buildActivity(AddPlayerForWechatActivity.class,
                new Intent(app, AddPlayerForWechatActivity.class).putExtra("playerList", (Serializable) seated)
                        .putExtra("localtion", 1)).setup().get();
        ImageView code = (ImageView) invite.findViewById(R.id.img_my_code);
        AppHost.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);

        Map<String, String> link = UrlParams.parseQuery(QrPictures.read(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals("join_room", link.get("type"));
        assertEquals(me.getString("user_id"), link.get("create_user_id"));
        guestDevice.send(new JSONObject().fluentPut("action", "JOIN_ROOM")
                .fluentPut("creater_user_id", link.get("create_user_id")).fluentPut("user_id", guest.getString("user_id")));
        AppHost.waitFor(() -> invite.findViewById(R.id.civ_user2).getVisibility() == View.VISIBLE);
        assertEquals("success", guestDevice.last("JOIN_ROOM").getString("result"));

        invite.findViewById(R.id.btn_done).performClick();
        assertEquals(AddPlayerForRadarActivity.REQUEST_REFRESH_PLAYERS, shadowOf(invite).getResultCode());
        @SuppressWarnings("unchecked")
        List<PlayerVO> players = (List<PlayerVO>) shadowOf(invite).getResultIntent().getSerializableExtra("playerList");
        assertEquals(2, players.size());
        assertEquals(guest.getIntValue("player_id"), players.get(1).getPlayer_id());
        guestDevice.close();
    }
}
