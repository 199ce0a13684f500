package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.LiveFixtures;
import cn.dratavik.icard.module.live.model.CustomIMMessage;
import cn.dratavik.icard.module.live.model.IMMessage;
import cn.dratavik.icard.module.live.model.custommessage.CMCompleteHole;
import cn.dratavik.icard.module.live.model.custommessage.CMFinishRecord;
import cn.dratavik.icard.module.live.model.custommessage.CMInteraction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {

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
     * Opens the room. The backend holds its answers until the screen is up, as a network does on a device
     * (Robolectric would otherwise hand the score card to the screen before its pager has made its pages).
     */
    private Activity openChat(int groupId) {
        return LiveFixtures.openChat(app, backend, groupId).get();
    }

    /** The texts of the room's messages, oldest first. */
    private static String summaries(Activity chat) {
        StringBuilder out = new StringBuilder();
        for (IMMessage message : ((LiveChatActivity) chat).messages) {
            out.append(message.getSummary()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void historyLoadsOnEntryAndASentTextIsStoredAndReachesTheOtherMember() throws Exception {
        JSONObject ann = LiveFixtures.user(backend, "13900000061", "Ann");
        JSONObject bob = LiveFixtures.user(backend, "13900000062", "Bob");
        int roundId = LiveFixtures.round(backend, "Lakeside", ann, bob);
        String group = String.valueOf(roundId);
        String bobId = bob.getString("player_id");
        backend.live.im.join(group, bobId);
        backend.live.im.post(group, bobId, new JSONArray().fluentAdd(
                new JSONObject().fluentPut("type", "Text").fluentPut("text", "Good luck out there")), null);
        LiveFixtures.signIn(app, ann);

        Activity chat = openChat(roundId);
        AppHost.waitFor(() -> summaries(chat).contains("Good luck out there"));

        ((EditText) chat.findViewById(R.id.input)).setText("Nice drive");
        chat.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> backend.live.im.inbox(bobId).toString().contains("Nice drive"));
        JSONObject stored = backend.live.im.history(group).get(backend.live.im.history(group).size() - 1);
        assertEquals(ann.getString("player_id"), stored.getString("sender"));
        AppHost.waitFor(() -> AppHost.screenText(chat).contains("Nice drive"));
    }

    @Test
    public void theServersHoleMessageReachesTheOpenRoomAndTheCardReloads() throws Exception {
        JSONObject cy = LiveFixtures.user(backend, "13900000063", "Cy");
        int roundId = LiveFixtures.round(backend, "Lakeside", cy);
        LiveFixtures.signIn(app, cy);
        Activity chat = openChat(roundId);
        AppHost.waitFor(() -> summaries(chat).contains("[Room notice]")); // the room's "joined" line
        LiveChatActivity room = (LiveChatActivity) chat;
        assertEquals(0, room.cardFragment.courseScoreLive.getScoreResults().get(0).getPlayerScores().size());

        JSONObject hole = backend.courseScores.get(roundId).getJSONArray("halfCourses").getJSONObject(0)
                .getJSONArray("holes").getJSONObject(0);
        hole.getJSONArray("playerScores").add(new JSONObject().fluentPut("id", 1).fluentPut("player_id",
                cy.getIntValue("player_id")).fluentPut("score", 5));
        backend.live.postHoleCompleted(roundId, hole.getIntValue("id"));

        AppHost.waitFor(() -> room.messages.size() == 2);
        CMCompleteHole shown = (CMCompleteHole) ((CustomIMMessage) room.messages.get(1)).getCMMessage();
        assertEquals("Cy", shown.getCsps().get(0).getNickname());
        AppHost.waitFor(() -> room.cardFragment.courseScoreLive.getScoreResults().get(0).getPlayerScores().size() == 1);
    }

    @Test
    public void olderHistoryLoadsWhenTheListIsScrolledToTheTop() throws Exception {
        JSONObject jo = LiveFixtures.user(backend, "13900000064", "Jo");
        JSONObject kim = LiveFixtures.user(backend, "13900000065", "Kim");
        int roundId = LiveFixtures.round(backend, "Lakeside", jo, kim);
        String group = String.valueOf(roundId);
        backend.live.im.join(group, kim.getString("player_id"));
        for (int i = 1; i <= 24; i++) {
            backend.live.im.post(group, kim.getString("player_id"), new JSONArray().fluentAdd(
                    new JSONObject().fluentPut("type", "Text").fluentPut("text", "shot " + i)), null);
        }
        LiveFixtures.signIn(app, jo);
        Activity chat = openChat(roundId);
        LiveChatActivity room = (LiveChatActivity) chat;
        AppHost.waitFor(() -> room.messages.size() == 20); // the newest page: shots 6..24 and Jo's "joined" line
        assertEquals("shot 6", room.messages.get(0).getSummary());

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 100, 400); // the finger pulls the list down at its top, then lets go
        AppHost.waitFor(() -> room.messages.size() == 25);
        assertEquals("shot 1", room.messages.get(0).getSummary());
        assertEquals("shot 5", room.messages.get(4).getSummary());
    }

    /** A slow drag of the list from y to y2, as a finger makes it. */
    private static void drag(View view, float y, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y + (y2 - y) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y2, 0));
    }

    @Test
    public void aStaleImSignatureIsRefusedAndTheRoomSaysItCannotBeEntered() throws Exception {
        JSONObject lou = LiveFixtures.user(backend, "13900000066", "Lou");
        int roundId = LiveFixtures.round(backend, "Lakeside", lou);
        lou.put("imUserSig", "issued-last-week"); // the stored user still carries it; the backend issued a newer one
        LiveFixtures.signIn(app, lou);
        lou.put("imUserSig", "issued-today");

        Activity chat = openChat(roundId);
        AppHost.waitFor(() -> chat.getString(R.string.in_chat_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.live.im.isMember(String.valueOf(roundId), lou.getString("player_id")));
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aPictureFromTheGalleryIsPreviewedUploadedAndReachesTheOtherMemberAsAFetchableImage() throws Exception {
        JSONObject mia = LiveFixtures.user(backend, "13900000067", "Mia");
        JSONObject ned = LiveFixtures.user(backend, "13900000068", "Ned");
        int roundId = LiveFixtures.round(backend, "Lakeside", mia, ned);
        String nedId = ned.getString("player_id");
        backend.live.im.join(String.valueOf(roundId), nedId);
        LiveFixtures.signIn(app, mia);
        Activity chat = openChat(roundId);
        AppHost.waitFor(() -> ((LiveChatActivity) chat).messages.size() == 1); // Mia's "joined" line

        File picture = new File(app.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.btn_image).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toPreview = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.btn_send).performClick();
        shadowOf(chat).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        AppHost.waitFor(() -> backend.live.im.inbox(nedId).size() == 2); // after the "Mia joined" line
        JSONObject image = backend.live.im.inbox(nedId).get(1).getJSONArray("elems").getJSONObject(0);
        assertEquals("Image", image.getString("type"));
        byte[] served = backend.files.get(image.getString("url").replaceFirst(".*/files/", ""));
        assertEquals(picture.length(), served.length);
    }

    @Test
    public void aViewersReactionIsSentCountedAndShownWhenThePlayerFinishes() throws Exception {
        JSONObject pam = LiveFixtures.user(backend, "13900000069", "Pam");
        JSONObject oli = LiveFixtures.user(backend, "13900000070", "Oli");
        int roundId = LiveFixtures.round(backend, "Lakeside", pam);
        LiveFixtures.signIn(app, oli);
        Activity chat = openChat(roundId);
        LiveChatActivity room = (LiveChatActivity) chat;
        AppHost.waitFor(() -> room.messages.size() == 1); // Oli's "joined" line

        backend.live.postScoreRemind(roundId, pam.getIntValue("player_id"), "Birdie on A1!");
        AppHost.waitFor(() -> room.messages.size() == 2 && chat.findViewById(R.id.ci_match) != null);
        chat.findViewById(R.id.ci_match).performClick();
        AppHost.waitFor(() -> backend.live.im.history(String.valueOf(roundId)).size() == 3);
        CMInteraction sent = (CMInteraction) ((CustomIMMessage) room.messages.get(2)).getCMMessage();
        assertEquals(2, sent.getInteraction_type());
        assertEquals("Pam", sent.getNickname());

        AppHost.waitFor(() -> { synchronized (backend) { return backend.courseScores.get(roundId).getJSONObject("interactions") != null; } });
        backend.live.postPlayerFinished(roundId, pam.getIntValue("player_id"));
        AppHost.waitFor(() -> room.messages.size() == 4);
        CMFinishRecord finished = (CMFinishRecord) ((CustomIMMessage) room.messages.get(3)).getCMMessage();
        assertEquals(1, finished.getPlayermap().getYztag());
        assertEquals(0, finished.getPlayermap().getZjtag());
    }
}
