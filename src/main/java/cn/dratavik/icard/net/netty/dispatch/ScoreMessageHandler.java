/*
 * Acts on decoded socket messages according to the action ActionParser reads from them. SCORE,
 * PROFESSION_SCORE and UPDATE_SCORE_OK are parsed on the calling thread, then written to local
 * databases by tasks on ThreadPools.databasePool. SINGLE_LOGIN_OK is rebroadcast as an intent and
 * NOTICE_PUSH raises an unread count, both on the calling thread. Other actions are ignored. The
 * public userId tags stored rows and keys lookups, and each task reads it when it runs, not when
 * it is queued.
 */
package cn.dratavik.icard.net.netty.dispatch;

import android.content.Context;
import android.content.Intent;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.database.dao.ReadStatusDao;
import cn.dratavik.icard.database.dao.UnreadCountDao;
import cn.dratavik.icard.database.entity.BaseEntity;
import cn.dratavik.icard.database.entity.HoleScore;
import cn.dratavik.icard.database.entity.ScoreDetail;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.OfflineProScoreReqDao;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReq;
import cn.dratavik.icard.database.session.FairwayDatabaseHolder;
import cn.dratavik.icard.database.session.OfflineDatabaseHolder;
import cn.dratavik.icard.database.session.ScoreSyncHelper;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.notice.PushNotice;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.ProScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public final class ScoreMessageHandler implements MessageListener {

    ScoreSyncHelper scoreRepository;
    OfflineDatabaseHolder courseScoreRepository;
    OfflineProScoreReqDao daoSession;
    private Context appContext;
    private FairwayDatabaseHolder playerRepository;
    private UnreadCountDao noticeRepository;
    /**
     * Login player id written into stored rows and used in lookups; 0 until set from outside.
     */
    public int userId;

    public ScoreMessageHandler(Context context) {
        appContext = context;
        scoreRepository = new ScoreSyncHelper(context);
        courseScoreRepository = new OfflineDatabaseHolder(context);
        playerRepository = new FairwayDatabaseHolder(context);
        noticeRepository = new UnreadCountDao(context);
        // The DAO returned by GreenDaoManager.getDao(1000), cast for the offline
        // professional-score request lookups below.
        daoSession = (OfflineProScoreReqDao) GreenDaoManager.getDao(1000);
    }

    @Override
    public void onMessage(final String message) {
        final String action = ActionParser.parseAction(message);
        if ("SCORE".equals(action)) {
            final ScoreResp resp = (ScoreResp) ActionParser.parseResponse(message);
            ThreadPools.databasePool.execute(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // An unparsed, failed or empty response ends the
                                                     // task without touching the database.
                                                     if (resp == null || !resp.isSuccess()) {
                                                         return;
                                                     }
                                                     List<PlayerScoreBean> dataList = resp.getPlayerScores();
                                                     if (dataList == null || dataList.size() <= 0) {
                                                         return;
                                                     }
                                                     // 保存成绩数据到数据库
                                                     List<HoleScore> holeScoreList = new ArrayList<HoleScore>();
                                                     for (int i = 0, count = dataList.size(); i < count; i++) {
                                                         PlayerScoreBean bean = dataList.get(i);

                                                         // One row per player entry. Hole type, course score
                                                         // id and hole id come from the response, and score,
                                                         // player id, score id, group and the cumulate flag
                                                         // (true as 1, false as 0) come from the entry. Rows
                                                         // are stored as already synced and read, so a
                                                         // response with three player scores gives three rows
                                                         // sharing one hole id.
                                                         HoleScore score = new HoleScore();
                                                         score.holeType = resp.getHole_type();
                                                         score.courseScoreId = resp.getCourse_score_id();
                                                         score.holeId = resp.getHole_id();
                                                         score.loginPlayerId = userId;
                                                         score.synced = true;
                                                         score.isRead = true;
                                                         score.score = bean.getScore();
                                                         score.playerId = bean.getPlayer_id();
                                                         score.scoreId = bean.getId();
                                                         score.groupType = bean.getGroup();
                                                         score.isCumulate = bean.is_cumulate() ? 1 : 0;

                                                         holeScoreList.add(score);
                                                     }
                                                     // 同步成绩到数据库
                                                     scoreRepository.syncScores(holeScoreList);
                                                 }
                                             }

            );

        } else if ("PROFESSION_SCORE".equals(action)) {
            final ProScoreResp resp = (ProScoreResp) ActionParser.parseResponse(message);
            ThreadPools.databasePool.execute(new Runnable() {
                @Override
                public void run() {
                    if (resp == null || !resp.isSuccess()) {
                        return;
                    }
                    List<ProPlayerScore> dataList = resp.getPlayerScores();
                    if (dataList == null || dataList.size() <= 0) {
                        return;
                    }
                    // 标记对应的离线专业成绩请求已收到
                    OfflineProScoreReq req = daoSession.findScoreReq(userId, resp.getCourse_score_id(), resp.getHole_id());
                    // Only a request not yet synced is updated, so a repeated push writes nothing
                    // a second time; with no matching request nothing changes.
                    if (req != null && !req.isSync) {
                        req.isSync = true;
                        daoSession.offlineProScoreReqDao.update(req);
                    }

                    AppLogger.logInfo();
                }
            });
        } else if ("UPDATE_SCORE_OK".equals(action)) {
            final PushScoreUpdateOk ok = (PushScoreUpdateOk) ActionParser.parseResponse(message);
            ThreadPools.databasePool.execute(new Runnable() {
                @Override
                public void run() {
                    if (ok != null) {
                        // 记录球场成绩更新状态：已有记录则更新，否则插入
                        ScoreDetail detail = new ScoreDetail();
                        // userId goes into holeId and the course score id into playerId; that pair
                        // is the key queried below, and the row is stored with synced false.
                        detail.holeId = userId;
                        detail.synced = false;
                        detail.playerId = ok.getCourse_score_id();

                        OfflineDatabaseHolder holder = courseScoreRepository;
                        BaseEntity existing = holder.offlineDb.queryScoreDetail(detail.holeId, detail.playerId);
                        // Upsert: an existing row lends its id so saveScore overwrites it;
                        // otherwise a one-element list is inserted.
                        if (existing != null) {
                            detail.id = existing.id;
                            holder.offlineDb.saveScore(detail);
                        } else {
                            ReadStatusDao dao = holder.offlineDb;
                            List<ScoreDetail> detailList = new ArrayList<ScoreDetail>();
                            detailList.add(detail);
                            dao.insert(detailList);
                        }
                    }
                }
            });
        } else if ("SINGLE_LOGIN_OK".equals(action)) {
            // 广播单点登录消息
            Intent intent = new Intent("SINGLE_LOGIN_OK");
            BroadcastSender.send(appContext, intent);
        } else if ("NOTICE_PUSH".equals(action)) {
            PushNotice notice = (PushNotice) ActionParser.parseResponse(message);
            // Only types 1 and 3 reach noticeRepository, each passing its own type value; other
            // positive types and a null notice change nothing.
            if (notice != null && notice.getType() > 0) {
                if (notice.getType() == 1) {
                    noticeRepository.incrementUnread(userId, 1);
                } else if (notice.getType() == 3) {
                    noticeRepository.incrementUnread(userId, 3);
                }
            }
        }
    }
}
