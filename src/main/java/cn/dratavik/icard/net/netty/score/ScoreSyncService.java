/*
 * Uploads the logged-in player's unsynced scores in passes that are triggered by content-change
 * notifications. A change on ScoreUris.hasUnsyncUri makes changeObserver queue message 1000 on the
 * handler after a delay. The handler then runs syncCustomScore and then syncProScore on
 * ThreadPools.offlineSyncPool. Both methods group rows by course score, hole and hole type into
 * one request per hole, send through netSender, and notify hasUnsyncUri again, which queues the
 * next pass. NetworkReceiver moves a queued pass to 10 seconds out when connectivity returns.
 * playerId must be set before a pass runs, because every query filters on it.
 */
package cn.dratavik.icard.net.netty.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.database.dao.ScoreDao;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.OfflineProScoreReqDao;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReq;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReqEntityDao;
import cn.dratavik.icard.database.provider.contract.ScoreUris;
import cn.dratavik.icard.database.session.ScoreSyncHelper;
import cn.dratavik.icard.deprecated.PlayerGroupBuilder;
import cn.dratavik.icard.netty.action.bean.score.ScoreUpdateGroupReq;
import cn.dratavik.icard.net.netty.dispatch.ActionSender;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.ProScoreReq;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreReq;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScoreSyncService {

    static final String TAG = ScoreSyncService.class.getSimpleName();
    public Context context;

    ScoreSyncHelper scoreDbHelper;
    PlayerGroupBuilder groupStore;

    ActionSender netSender;
    public BroadcastReceiver netReceiver;

    /**
     * Adds jitter to the retry delay used while the network is available.
     */
    private Random random = new Random();

    /**
     * Holds the offline pro score rows that syncProScore reads; the constructor gets it from
     * GreenDaoManager.getDao(1000) and casts it.
     */
    OfflineProScoreReqDao daoSession;

    /**
     * Message code 1000 marks the single queued sync pass. The work is handed to offlineSyncPool,
     * so handleMessage returns at once and the queries and sends run on that pool.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                ThreadPools.offlineSyncPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncCustomScore();
                        syncProScore();
                    }
                });
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Delay in milliseconds before a queued pass. It grows while offline and resets once a
     * notification arrives online; changeObserver and NetworkReceiver both write it.
     */
    private int retryDelay = 10 * 1000;

    public int playerId;

    /**
     * Reacts only to hasUnsyncUri, and only when no pass is already queued, so a burst of
     * notifications collapses into one pass.
     */
    public final ContentObserver changeObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(ScoreUris.hasUnsyncUri) && !handler.hasMessages(1000)) {
                if (!AndroidUtils.isNetworkAvailable(context)) {
                    // Each notification that arrives while offline adds 3 s: 10000 becomes 13000,
                    // then 16000, and so on until one arrives online.
                    retryDelay += 3 * 1000;
                } else {
                    // nextInt(2) returns 0 or 1, so the online delay is either 10000 or 11000 ms.
                    retryDelay = 10 * 1000 + random.nextInt(2) * 1000;
                }
                handler.sendEmptyMessageDelayed(1000, retryDelay);
            }
        }
    };

    public ScoreSyncService(Context context, ActionSender netSender) {
        this.context = context;
        this.netSender = netSender;
        this.scoreDbHelper = new ScoreSyncHelper(context);
        this.groupStore = new PlayerGroupBuilder(context);
        this.netReceiver = new NetworkReceiver();

        daoSession = (OfflineProScoreReqDao) GreenDaoManager.getDao(1000);
    }

    /**
     * 同步职业杯分数到服务器
     */
    private void syncProScore() {
        // 查询离线的职业杯数据
        List<OfflineProScoreReq> offlineProScoreReqList = daoSession.offlineProScoreReqDao.queryBuilder().where(
                OfflineProScoreReqEntityDao.Properties.loginPlayerId.eq(playerId),
                OfflineProScoreReqEntityDao.Properties.isSync.eq(false)).build().list();
        // Rows are grouped under the key "courseScoreId_holeId_holeType". temp keeps the requests
        // in the order their first row was read, which the HashMap does not. Example: rows for
        // course score 7, hole 2 and the same type, for players 11 and 12, give one ProScoreReq
        // with two ProPlayerScore entries.
        Map<String, ProScoreReq> proScoreReqs = new HashMap<>();
        List<ProScoreReq> temp = new ArrayList<>();

        for (OfflineProScoreReq d : offlineProScoreReqList) {
            String key = String.valueOf(d.courseScoreId) + "_" + d.holeId + "_" + d.holeType;
            ProScoreReq req = null;
            if (!proScoreReqs.containsKey(key)) {
                req = new ProScoreReq();
                req.setCourse_score_id(d.courseScoreId);
                req.setHole_id(d.holeId);
                req.setHole_type(d.holeType);
                req.setHolename(d.holeName);
                // The request's player id is the logged-in player; each score entry below carries
                // the scored player's own id.
                req.setPlayer_id(d.loginPlayerId);

                proScoreReqs.put(key, req);
                temp.add(req);
            } else {
                req = proScoreReqs.get(key);
            }

            // Reuses the list already on the request or starts a new one; setting it back after
            // the add covers the new-list case.
            List<ProPlayerScore> scores = null;
            if (req.getPlayerScores() == null) {
                scores = new ArrayList<>();
            } else {
                scores = req.getPlayerScores();
            }

            ProPlayerScore score = new ProPlayerScore();
            score.setPlayer_id(d.playerId);
            score.setScore(d.score);
            score.setBrassie_type(d.brassieType);
            score.setFairway_direction(d.fairwayDirection);
            score.setId(d.scoreId);
            score.setIs_on(d.isOn);
            score.setIs_push(d.isPush);
            score.setOld_score(d.oldScore);
            score.setPenalty(d.penalty);
            score.setPush_score(d.pushScore);
            score.setSandball(d.sandball);
            score.setStart_distance(d.startDistance);

            scores.add(score);
            req.setPlayerScores(scores);
        }

        new StringBuilder("wait syncProScoreReq===count:").append(temp.size());
        AppLogger.debug();

        // Every grouped request is sent in one pass, unlike syncCustomScore, which sends at most
        // one score unit per pass.
        for (ProScoreReq req : temp) {
            netSender.send(req);
        }

        // This notification fires even when nothing was sent; changeObserver then queues another
        // pass unless one is already pending.
        context.getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);
    }

    /**
     * 同步自定义杯分数到服务器
     */
    private void syncCustomScore() {
        List<ScoreReq> syncUnits = new ArrayList<>();
        ScoreDao scoreDb = scoreDbHelper.scoreDb;

        // Rows waiting for upload are those of the logged-in player whose sync_status is
        // "failure".
        Cursor cursor = scoreDb.context.getContentResolver().query(ScoreUris.holeScoreUri, null,
                "login_player_id=? and sync_status=? ", new String[] {String.valueOf(playerId), "failure"}, null);

        // Column indexes are looked up once before the loop; getColumnIndex returns -1 for a
        // column the cursor lacks.
        int coursScoreIdPos = cursor.getColumnIndex("course_score_id");
        int scoreIdPos = cursor.getColumnIndex("score_id");
        int scorePos = cursor.getColumnIndex("score");
        int holeIdPos = cursor.getColumnIndex("hole_id");
        int playerIdPos = cursor.getColumnIndex("player_id");
        int holeTypePos = cursor.getColumnIndex("hole_type");
        int oldScorePos = cursor.getColumnIndex("old_score");
        int holeNamePos = cursor.getColumnIndex("hole_name");
        int loginPlayerIdPos = cursor.getColumnIndex("login_player_id");

        Map<String, ScoreReq> store = new HashMap<>();
        // Records each hole key the first time it is seen, so syncUnits follows cursor order.
        List<String> sortedHoles = new ArrayList<>();
        ScoreReq scoreReq;
        while (cursor.moveToNext()) {

            String holeType = cursor.getString(holeTypePos);
            int courseScoreId = cursor.getInt(coursScoreIdPos);
            int holeId = cursor.getInt(holeIdPos);
            String holeKey = String.valueOf(courseScoreId) + "_" + holeId + "_" + holeType;

            if (store.containsKey(holeKey)) {
                scoreReq = store.get(holeKey);
            } else {
                sortedHoles.add(holeKey);
                scoreReq = new ScoreReq();
                scoreReq.setHole_type(holeType);
                scoreReq.setCourse_score_id(courseScoreId);
                scoreReq.setHole_id(holeId);
                scoreReq.setHolename(cursor.getString(holeNamePos));
                // As in syncProScore, the request's player id comes from login_player_id, and each
                // PlayerScoreBean carries the scored player's id.
                scoreReq.setPlayer_id(cursor.getInt(loginPlayerIdPos));
                store.put(holeKey, scoreReq);
            }

            List<PlayerScoreBean> playerScores = null;
            if (scoreReq.getPlayerScores() != null) {
                playerScores = scoreReq.getPlayerScores();
            } else {
                playerScores = new ArrayList<>();
            }
            PlayerScoreBean psb = new PlayerScoreBean();
            psb.setId(cursor.getInt(scoreIdPos));
            psb.setPlayer_id(cursor.getInt(playerIdPos));
            psb.setScore(cursor.getInt(scorePos));
            psb.setOld_score(cursor.getInt(oldScorePos));

            playerScores.add(psb);
            scoreReq.setPlayerScores(playerScores);

        }
        // The cursor is closed before any request is sent.
        ScoreDao.closeCursor(cursor);

        for (String holdeKey : sortedHoles) {
            syncUnits.add(store.get(holdeKey));
        }

        // 在发送单独成绩同步之前，先检查是否有待同步的比赛设置
        Map<Integer, ScoreUpdateGroupReq> groupRequests = groupStore.buildRequests(playerId);

        if (syncUnits.size() > 0) {

            // When group requests are pending, units whose course score has a group request are
            // held back and only logged. The first unit without one is sent, and the loop stops.
            // Example: units for course scores 5, 5 and 8, with a group request for 5: both units
            // for 5 are logged and the unit for 8 is sent.
            if (groupRequests.size() != 0) {

                L: for (ScoreReq sr : syncUnits) {

                    ScoreUpdateGroupReq groupReq = groupRequests.get(sr.getCourse_score_id());
                    if (groupReq != null) {
                        AppLogger.logLongMessage(TAG, "----------------------------exist group setting  , scoreUpdateGroupReq----------------------------: " + groupReq);
                    } else {
                        netSender.send(sr);

                        AppLogger.logLongMessage(TAG, "----------------------------no group setting  , scoreReq----------------------------: " + sr);

                        break L;
                    }
                }
            } else {
                // Without group requests, only the first unit is sent in this pass; the rest wait
                // for later passes queued by the notifications below.
                ScoreReq sr = syncUnits.get(0);
                netSender.send(sr);

                context.getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);

                AppLogger.logLongMessage(TAG, "----------------------------no group setting , scoreReq----------------------------: " + sr);

            }
            context.getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);
        }

        // 发送比赛设置同步
        if (groupRequests.size() > 0) {

            Iterator<Integer> iter = groupRequests.keySet().iterator();

            while (iter.hasNext()) {
                int scoreid = iter.next();
                ScoreUpdateGroupReq groupReq = groupRequests.get(scoreid);
                netSender.send(groupReq);
                AppLogger.logLongMessage(TAG, "----------------------------sync group , scoreUpdateGroupReq----------------------------: " + groupReq);
            }

            context.getContentResolver().notifyChange(ScoreUris.hasUnsyncUri, null);
        }
    }

    /**
     * Acts only when the network is available and a pass is already queued. It drops that message
     * and queues it again 10 s out, which discards the offline backoff built up in retryDelay.
     */
    private final class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidUtils.isNetworkAvailable(context)) {
                if (handler.hasMessages(1000)) {
                    handler.removeMessages(1000);
                    retryDelay = 10 * 1000;
                    handler.sendEmptyMessageDelayed(1000, retryDelay);
                }
            }
        }

    }

}
