package cn.dratavik.icard.module.moment.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.module.live.model.custommessage.CMNetMedia;
import cn.dratavik.icard.net.upload.UploadHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.MomentEndpoints;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MomentUploaderTest {

    @After
    public void settle() throws Exception {
        MomentRun.settle();
    }

    /** Queues a picture for the hole of a round as the photo screen does and waits until it is in the queue. */
    static void queue(MomentRun run, int roundId, int holeId, int pending) throws Exception {
        MomentUploader.getInstance(run.app).addMoment(run.user.getIntValue("player_id"), roundId, holeId, "BEFORE",
                holeId + "A", "", run.photo("q" + roundId + "-" + holeId + ".jpg").getAbsolutePath(),
                UploadHelper.MediaType.IMAGE, 0);
        AppHost.waitFor(() -> records(run).size() == pending);
    }

    static List<MomentRecord> records(MomentRun run) {
        return new MomentRecordDao(run.app).findAutoUploadByPlayer(run.user.getIntValue("player_id"));
    }

    /** The upload states the uploader broadcasts. */
    static List<MomentRecord> broadcasts(MomentRun run) {
        List<MomentRecord> seen = new ArrayList<>();
        run.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add((MomentRecord) intent.getSerializableExtra("moment"));
            }
        }, new IntentFilter("moment_record_update_broadcast"));
        return seen;
    }

    @Test
    public void aMomentOfARoundWithALiveRoomIsPostedToItsGroup() throws Exception {
        MomentRun run = new MomentRun("13900000741");
        run.round.put("live_status", "BEGIN");
        JSONObject moment = run.upload(2, run.photo("live.jpg"));

        List<TIMMessage> posted = new ArrayList<>();
        AppHost.waitFor(() -> {
            TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(run.roundId))
                    .getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
                        public void onError(int code, String desc) {
                        }

                        public void onSuccess(List<TIMMessage> messages) {
                            posted.clear();
                            posted.addAll(messages);
                        }
                    });
            return !posted.isEmpty();
        });
        CMNetMedia media = JSON.parseObject(((TIMCustomElem) posted.get(0).getElement(0)).getData(), CMNetMedia.class);
        assertEquals(moment.getString("file_url"), media.getUrl());
        assertEquals(0, media.getFile_type());
        assertEquals(64, media.getWidth());
    }

    @Test
    public void anUploadTheUploadHostRefusesIsRetriedOnceThenMarkedFailed() throws Exception {
        MomentRun run = new MomentRun("13900000742");
        List<MomentRecord> seen = broadcasts(run);
        run.backend.moments.tokenLifetime = -1; // every token has expired when the file arrives
        try {
            queue(run, run.roundId, 4, 1);
            run.poll();
            AppHost.waitFor(() -> seen.size() == 1);
        } finally {
            run.backend.moments.tokenLifetime = 3600;
        }
        assertEquals(2, seen.get(0).autoUpload);
        assertEquals(2, run.backend.moments.upTokens.size()); // the first try and one retry
        assertTrue(records(run).isEmpty());
        assertEquals(0, run.moments().size());
    }

    @Test
    public void aMomentOverThePlayersQuotaIsSkippedAndTheNextOneUploaded() throws Exception {
        MomentRun run = new MomentRun("13900000743");
        JSONArray full = new JSONArray();
        for (int i = 0; i < MomentEndpoints.MOMENTS_PER_PLAYER_AND_ROUND; i++) {
            full.add(new JSONObject().fluentPut("id", run.backend.nextId()).fluentPut("hole_id", 1)
                    .fluentPut("hole_type", "BEFORE").fluentPut("player_id", run.user.getIntValue("player_id")));
        }
        run.round.put("moments", full);
        int secondRound = run.backend.nextId();
        run.backend.courseScores.put(secondRound, new JSONObject().fluentPut("id", secondRound));
        queue(run, run.roundId, 1, 1);
        queue(run, secondRound, 1, 2);

        run.poll();
        AppHost.waitFor(() -> records(run).size() == 1);
        assertEquals(run.roundId, records(run).get(0).courseScoreId); // still waiting
        assertEquals(1, run.backend.courseScores.get(secondRound).getJSONArray("moments").size());
    }

    @Test
    public void aMomentTheServerRefusesIsMarkedFailedAndTheQueueGoesOn() throws Exception {
        MomentRun run = new MomentRun("13900000744");
        List<MomentRecord> seen = broadcasts(run);
        queue(run, 999999, 1, 1); // a round the server no longer has
        queue(run, run.roundId, 6, 2);

        run.poll();
        AppHost.waitFor(() -> seen.size() == 2);
        assertEquals(2, seen.get(0).autoUpload);
        assertEquals(3, seen.get(1).autoUpload);
        assertEquals(6, run.moments().getJSONObject(0).getIntValue("hole_id"));
        assertTrue(records(run).isEmpty());
    }
}
