package cn.dratavik.icard.module.moment.sync;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.module.moment.data.ScoreSubmission;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The setting of a moments run: a signed-in player, a round of 18 holes on the backend stand-in (as the
 * socket server would create it), the camera's picture, and the upload poll that LauncherActivity starts.
 * Robolectric gives each test a new Application, so the process-wide uploader is made afresh.
 */
public final class MomentRun {

    public final ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final JSONObject user;
    public final JSONObject round;
    public final int roundId;

    public MomentRun(String tel) throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        MomentUploader.instance = null;
        MomentUploader.pendingMoments = null;
        user = backend.newUser(tel);
        user.put("nickname", "Player " + tel.substring(7));
        app.setUser(JSON.parseObject(BackendServer.publicUser(user).toJSONString(), UserVO.class));
        roundId = backend.nextId();
        round = new JSONObject();
        round.put("id", roundId);
        round.put("end_time", 0);
        round.put("player_ids", new JSONArray().fluentAdd(user.getIntValue("player_id")));
        JSONArray halves = new JSONArray();
        for (int h = 0; h < 2; h++) {
            JSONArray holes = new JSONArray();
            for (int i = 1; i <= 9; i++) {
                holes.add(new JSONObject().fluentPut("id", h * 9 + i).fluentPut("holename", i + (h == 0 ? "A" : "B"))
                        .fluentPut("par", 4));
            }
            halves.add(new JSONObject().fluentPut("id", h + 1).fluentPut("name", h == 0 ? "East" : "West")
                    .fluentPut("holes", holes));
        }
        round.put("halfCourses", halves);
        backend.courseScores.put(roundId, round);
    }

    /** A hole of the round as the score screen holds it (ids 1-9 are "BEFORE", 10-18 "AFTER"). */
    public static HoleScoreInfo hole(int id) {
        HoleScoreInfo hole = new HoleScoreInfo();
        hole.setId(id);
        hole.setName(((id - 1) % 9 + 1) + (id <= 9 ? "A" : "B"));
        hole.setPar(4);
        hole.setType(id <= 9 ? "BEFORE" : "AFTER");
        return hole;
    }

    /** What the score screen hands the moments list, standing on the given hole. */
    public ScoreSubmission submission(int holeId) {
        ScoreSubmission submission = new ScoreSubmission();
        submission.par = roundId;
        submission.scoreInfo = hole(holeId);
        submission.holeName = "Lakeside";
        submission.holeId = "East";
        submission.holeType = "West";
        submission.players = new ArrayList<>();
        for (Object id : round.getJSONArray("player_ids")) {
            SimpleUserInfo player = new SimpleUserInfo();
            player.setPlayer_id((Integer) id);
            player.setNickname(backend.userByPlayer((Integer) id).getString("nickname"));
            submission.players.add(player);
        }
        return submission;
    }

    /** A picture as the camera leaves it. */
    public File photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** One round of the upload poll, as LauncherActivity schedules it every 5 s. */
    public void poll() {
        MomentUploader.getInstance(app).pollTask.run();
    }

    /** Hands a picture to the uploader as the photo screen does and waits for the server to have it. */
    public JSONObject upload(int holeId, File photo) throws Exception {
        int player = user.getIntValue("player_id");
        int before = moments().size();
        HoleScoreInfo hole = hole(holeId);
        MomentUploader.getInstance(app).addMoment(player, roundId, holeId, hole.getType(), hole.getName(), "",
                photo.getAbsolutePath(), UploadHelper.MediaType.IMAGE, 0);
        MomentRecordDao records = new MomentRecordDao(app);
        AppHost.waitFor(() -> records.findAutoUploadByPlayer(player).size() == 1);
        poll();
        AppHost.waitFor(() -> moments().size() == before + 1 && records.findByPlayerAndScore(player, roundId).isEmpty());
        return moments().getJSONObject(before);
    }

    /**
     * Lets the app's background work of a test end before the next test's app is made: the pools are
     * static, and a task of the old app that reaches the database while the new one is set up would open
     * it before the app has made its tables.
     */
    public static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ExecutorService pool : new ExecutorService[]{ThreadPools.commonPool, ThreadPools.databasePool}) {
                // two tasks that must run at once: each pool has two threads, so both are free again
                CyclicBarrier both = new CyclicBarrier(3);
                for (int i = 0; i < 2; i++) {
                    pool.execute(() -> {
                        try {
                            both.await(10, TimeUnit.SECONDS);
                        } catch (Exception ignored) {
                        }
                    });
                }
                try {
                    both.await(10, TimeUnit.SECONDS);
                } catch (TimeoutException | BrokenBarrierException ignored) {
                }
            }
        }
    }

    public JSONArray moments() {
        JSONArray moments = round.getJSONArray("moments");
        return moments == null ? new JSONArray() : moments;
    }
}
