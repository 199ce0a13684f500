/*
 * Sends the selected players' ids to the push connection as a SaveRoomMenmbersReq, draws the
 * redirect_url from a successful reply as a QR code, and keeps up to four avatars in step with
 * player lists pushed by the server. Replies arrive in onResponseReceived, which only updates
 * playerList or the URL and posts to handler; all view work happens in handleMessage.
 * CODE_CHOOSE_OK and CHOOSE_OK replace playerList whole, and QUIT_OK removes one other player from
 * it. Done returns the latest playerList to the caller, while back sends the member list again and
 * closes.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dratavik.common.util.AppContext;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.qrcode.QrCodeEncoder;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.radar.CodeChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarChooseOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.RadarQuitOkResp;
import cn.dratavik.icard.net.netty.action.bean.radar.SaveRoomMenmbersReq;
import cn.dratavik.icard.net.netty.action.bean.radar.SaveRoomMenmbersResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPlayerForWechatActivity extends BaseActivity implements View.OnClickListener, ActionRouter.ResultCallback, ActionRouter.Callback {

    /**
     * Taken from the PushConnector instance; the four actions are registered in onCreate and
     * unregistered in onDestroy.
     */
    private ActionRouter nettyClient;

    ImageView qrCodeView;
    /**
     * what codes for handler: qrCodeWhat carries the URL in obj, refreshWhat only redraws the
     * avatars.
     */
    public final int qrCodeWhat = 1;
    public final int refreshWhat = 2;

    public PlayerVO recordPlayer;// 记录用户

    /**
     * Starts as the "playerList" extra and must be non-null before sendSaveRoomMembers runs;
     * pushed lists then replace it.
     */
    public List<PlayerVO> playerList;// 选中的玩家
    List<CircleImageView> avatarViews = new ArrayList<>();

    /**
     * Opens this screen for a result with REQUEST_REFRESH_PLAYERS as the request code and passes
     * the players, cc and the record player as extras.
     */
    public static void start(Activity source, List<PlayerVO> checkedPlayers, int cc, PlayerVO recordPlayer) {
        Intent intent = new Intent(source, AddPlayerForWechatActivity.class);
        intent.putExtra("playerList", (Serializable) checkedPlayers);
        intent.putExtra("localtion", cc);
        intent.putExtra("recordPlay", recordPlayer);
        source.startActivityForResult(intent, AddPlayerForRadarActivity.REQUEST_REFRESH_PLAYERS);
    }

    /**
     * Ids are listed in playerList order, together with the current user's id from app; the
     * leading 1 is passed as it stands.
     */
    private void sendSaveRoomMembers() {
        SaveRoomMenmbersReq reqVo;
        List<Integer> ids = new ArrayList<>();
        for (PlayerVO playerVO : playerList) {
            ids.add(playerVO.getPlayer_id());
        }
        reqVo = new SaveRoomMenmbersReq(1, app.getCurrentUserId(), ids);
        nettyClient.sendRequest(reqVo, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player_for_wechat);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Raises only this window's brightness to the maximum, for as long as the screen is shown.
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
        playerList = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
        recordPlayer = (PlayerVO) getIntent().getSerializableExtra("recordPlay");
        avatarViews.add((CircleImageView) findViewById(R.id.civ_user1));
        avatarViews.add((CircleImageView) findViewById(R.id.civ_user2));
        avatarViews.add((CircleImageView) findViewById(R.id.civ_user3));
        avatarViews.add((CircleImageView) findViewById(R.id.civ_user4));
        qrCodeView = findViewById(R.id.img_my_code);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.back_but).setOnClickListener(this);
        // Draws the avatars from the intent's list before any reply arrives.
        ensureDialog();
        nettyClient = PushConnector.getInstance(this).actionSender;
        // All four actions are routed to onResponseReceived. They are registered before the request below
        // is sent.
        nettyClient.register("SAVEROOMMENMBERS", this);
        nettyClient.register("CODE_CHOOSE_OK", this);
        nettyClient.register("CHOOSE_OK", this);
        nettyClient.register("QUIT_OK", this);

        sendSaveRoomMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nettyClient.unregister("SAVEROOMMENMBERS", this);
        nettyClient.unregister("CODE_CHOOSE_OK", this);
        nettyClient.unregister("CHOOSE_OK", this);
        nettyClient.unregister("QUIT_OK", this);
    }

    @Override
    public void onResponseReceived(String msg) {

        // The action name is read first, so each branch casts the parsed response only to the type
        // for that action.
        String action = ActionParser.parseAction(msg);
        if ("SAVEROOMMENMBERS".equals(action)) {
            SaveRoomMenmbersResp resp = (SaveRoomMenmbersResp) ActionParser.parseResponse(msg);
            // Only a "success" result produces a QR code; any other result leaves the image view
            // as it was.
            if (resp.getResult().equals("success")) {
                Message message = handler.obtainMessage();
                message.what = qrCodeWhat;
                message.obj = resp.getRedirect_url();
                handler.sendMessage(message);
            }
        } else if ("CODE_CHOOSE_OK".equals(action)) {
            CodeChooseOkResp resp = (CodeChooseOkResp) ActionParser.parseResponse(msg);
            if (resp != null) {
                // The pushed list replaces the local one whole, so players added or dropped
                // elsewhere show up here.
                playerList = resp.getPlayerList();
                handler.sendEmptyMessage(refreshWhat);
            }
        } else if ("CHOOSE_OK".equals(action)) {
            RadarChooseOkResp resp = (RadarChooseOkResp) ActionParser.parseResponse(msg);
            if (resp != null) {
                playerList = resp.getPlayerList();
                handler.sendEmptyMessage(refreshWhat);
            }
        } else if ("QUIT_OK".equals(action)) {
            RadarQuitOkResp resp = (RadarQuitOkResp) ActionParser.parseResponse(msg);
            // A quit by the current user is ignored. For another player, the last entry with that
            // id is removed and the avatars redrawn, e.g. ids [5, 7, 9] with 7 quitting leave [5,
            // 9] and two avatars.
            if (app.getPlayer().getPlayer_id() != resp.getPlayer_id()) {
                PlayerVO signleVO = null;
                for (PlayerVO player : playerList) {
                    if (player.getPlayer_id() == resp.getPlayer_id()) {
                        signleVO = player;
                    }
                }
                if (signleVO != null) {
                    playerList.remove(signleVO);
                }

                handler.sendEmptyMessage(refreshWhat);
            }
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg) {
    }

    /**
     * Created with the no-argument constructor on the main thread, so posts from push callbacks
     * are handled there and may update views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == qrCodeWhat) {
                // The code is encoded as a square bitmap 300 dp wide and tall; an encoding error
                // is printed and leaves the previous image in place.
                String url = msg.obj.toString();
                try {
                    AppContext.getInstance(AddPlayerForWechatActivity.this);
                    int size = AppContext.dpToPx(300.0f);
                    AppContext.getInstance(AddPlayerForWechatActivity.this);
                    Bitmap b = QrCodeEncoder.createQrBitmap(url, size, AppContext.dpToPx(300.0f));
                    if (b != null) {
                        qrCodeView.setImageBitmap(b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == refreshWhat) {
                ensureDialog();
            }
        }
    };

    /**
     * Hides all four avatars, then shows one per player in list order and stops after four, e.g.
     * two players leave views 1 and 2 visible and 3 and 4 gone. A null or empty list leaves the
     * avatars untouched.
     */
    public final void ensureDialog() {
        if (playerList != null && playerList.size() > 0) {

            for (View imageView : avatarViews) {
                imageView.setVisibility(View.GONE);
            }

            for (int i = 0; i < playerList.size(); ++i) {
                PlayerVO playerVO = playerList.get(i);
                if (i < 4) {
                    CircleImageView tempCiv = avatarViews.get(i);
                    tempCiv.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(playerVO.getSmall_icon(), tempCiv, R.drawable.user_head_portrait, 0);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * After the default back handling, the current member list is sent again; back_but routes here
     * too, so both ways out do the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        sendSaveRoomMembers();
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_but:
                onBackPressed();
                break;
            case R.id.btn_done:
                // Returns the starting intent with the latest playerList, including pushed
                // changes, and REQUEST_REFRESH_PLAYERS as the result code.
                intent = getIntent();
                intent.putExtra("playerList", (Serializable) playerList);
                setResult(AddPlayerForRadarActivity.REQUEST_REFRESH_PLAYERS, intent);
                finish();
                break;
        }
    }
}
